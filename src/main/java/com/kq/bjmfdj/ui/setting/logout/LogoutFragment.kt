/*
 * Builds the account-removal page: a code field whose right label sends an SMS code and starts a
 * 60-second CodeTimer, and a confirm button handed to AdCallbackBridge(15, this). The timer writes
 * the seconds left into the label and makes it clickable again when it ends. confirmLogout shows a
 * dialog whose confirm passes the typed code to the same bridge kind.
 */
package com.kq.bjmfdj.ui.setting.logout

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.ui.bridge.AdCallbackBridge
import com.kq.bjmfdj.ui.login.LoginViewModel
import com.kq.bjmfdj.utils.UserSPUtils
import com.kq.bjmfdj.utils.button
import com.kq.bjmfdj.utils.column
import com.kq.bjmfdj.utils.confirm
import com.kq.bjmfdj.utils.edit.CustomizeEditText
import com.kq.bjmfdj.utils.text

/** Account removal: an SMS code (60 s resend timer) confirms it. */
class LogoutFragment : Fragment() {
    class CodeTimer(private val edit: CustomizeEditText) : CountDownTimer(60_000L, 1000L) {
        var remainingMillis = 60_000L
        /**
         * ms is the time left, so 59000 shows 59s.
         */
        override fun onTick(ms: Long) {
            remainingMillis = ms
            edit.rightTv?.text = "${ms / 1000}s"
        }

        override fun onFinish() {
            remainingMillis = 0L
            edit.rightTv?.text = "重新发送"
            edit.rightTv?.isClickable = true
        }
    }

    /**
     * Wraps the code field so sendCode and confirmLogout reach it through viewHolder.
     */
    class ViewHolder(private val code: CustomizeEditText) {
        fun codeEdit(): CustomizeEditText? = code
    }

    var countDownTimer: CodeTimer? = null
    var viewHolder: ViewHolder? = null
    var reCodeDialog: Dialog? = null
    val mLoginViewModel: LoginViewModel by lazy { ViewModelProvider(this)[LoginViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val code = CustomizeEditText(ctx).apply { editText.hint = "验证码" }
        code.setRight("发送验证码") { sendCode() }
        viewHolder = ViewHolder(code)
        return ctx.column(ctx.text("注销账号", 18f), code,
            ctx.button("确认注销") { AdCallbackBridge(15, this).onDialogButton("0") }).apply { setPadding(0, 80, 0, 0) }
    }

    fun sendCode() {
        val edit = viewHolder?.codeEdit() ?: return
        // Clickability is cleared here and set again only by CodeTimer.onFinish.
        edit.rightTv?.isClickable = false
        // The SMS request is sent with the stored user id, and its result is ignored.
        mLoginViewModel.sendCode(UserSPUtils.getUserId().toString()) {}
        // Any running timer is cancelled first, so two countdowns never write the label at the
        // same time.
        countDownTimer?.cancel()
        countDownTimer = CodeTimer(edit).also { it.start() }
    }

    override fun onDestroyView() {
        AdCallbackBridge(15, this).onDialogButton("1")
        super.onDestroyView()
    }

    companion object {
        fun confirmLogout(f: LogoutFragment) = f.requireContext().confirm("注销账号", "注销后账号数据将被清除，确定注销？", "确定", "取消",
            { AdCallbackBridge(15, f).onCodeSubmitted(f.viewHolder?.codeEdit()?.text ?: "") }, {})
    }
}
