/*
 * Builds the 我的 tab as a status line and a column of buttons that open other screens or replace
 * this fragment. Each resume calls MultiTypeHandler(0, this).notifyLoginUpdate(). The handler here
 * rewrites the status line only for messages whose arg1 is 1. Sign-out clears stored user data
 * after a confirm dialog.
 */
package com.kq.bjmfdj.ui.setting

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ads.SocialAuthHelper
import app.bridge.MultiTypeHandler
import app.ui.bridge.AdCallbackBridge
import com.kq.bjmfdj.GnApplication
import com.kq.bjmfdj.ui.continue_watch.page.ContinuePageFragment
import com.kq.bjmfdj.ui.income.InComeActivity
import com.kq.bjmfdj.ui.login.LoginActivity
import com.kq.bjmfdj.ui.main.MainActivity
import com.kq.bjmfdj.ui.setting.logout.LogoutFragment
import com.kq.bjmfdj.ui.teenager.TeenagerManagerFragment
import com.kq.bjmfdj.ui.userInfo.UserinfoActivity
import com.kq.bjmfdj.utils.UserSPUtils
import com.kq.bjmfdj.utils.button
import com.kq.bjmfdj.utils.column
import com.kq.bjmfdj.utils.confirm
import com.kq.bjmfdj.utils.text

/** "我的" tab: login state, profile, income, teenager mode, sign-out and account removal. */
class SettingFragment : Fragment() {
    /**
     * This stays null until the view is built.
     */
    private var state: TextView? = null

    /** A message with arg1 == 1 means the login state changed. */
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Reads GnApplication.isLoggedIn and the stored user id at the moment the message
            // arrives, not when it was sent.
            if (msg.arg1 == 1) state?.text = if (GnApplication.isLoggedIn) "已登录 (ID ${UserSPUtils.getUserId()})" else "未登录"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        state = ctx.text("")
        return ctx.column(state!!,
            ctx.button("登录") { LoginActivity.start(requireActivity()) },
            ctx.button("支付宝授权") { (SocialAuthHelper.lazyInstance.value as SocialAuthHelper).startAlipayAuth(requireActivity() as MainActivity, false, null) },
            ctx.button("个人资料") { startActivity(Intent(ctx, UserinfoActivity::class.java)) },
            ctx.button("我的收益") { startActivity(Intent(ctx, InComeActivity::class.java).putExtra("type", "gold")) },
            ctx.button("继续观看") { open(ContinuePageFragment()) },
            ctx.button("青少年模式") { open(TeenagerManagerFragment()) },
            ctx.button("退出登录") { signOut(AdCallbackBridge(16, requireActivity())) },
            ctx.button("注销账号") { open(LogoutFragment()) }).apply { setPadding(0, 80, 0, 0) }
    }

    override fun onResume() {
        super.onResume()
        update()
    }

    private fun update() = MultiTypeHandler(0, this).notifyLoginUpdate()

    /**
     * On confirm, stored user data is cleared first and update() runs last. On cancel, only the
     * bridge's onDialogButton is called.
     */
    private fun signOut(b: AdCallbackBridge) = requireContext().confirm("退出登录", "确定退出登录？", "确定", "取消",
        { UserSPUtils.clear(); b.onCodeSubmitted(""); update() }, { b.onDialogButton("") })

    /**
     * Replaces whatever is in this fragment's own container id and adds to the back stack, so Back
     * returns to this tab.
     */
    private fun open(f: Fragment) = parentFragmentManager.beginTransaction().replace(id, f).addToBackStack(null).commit()
}
