package com.kq.bjmfdj.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import ads.AdManager
import app.adn.AdnCallbackAdapter
import app.ads.SocialAuthHelper
import app.bridge.MultiTypeHandler
import com.kq.bjmfdj.utils.button
import com.kq.bjmfdj.utils.column
import com.kq.bjmfdj.utils.confirm
import com.kq.bjmfdj.utils.edit.CustomizeEditText
import com.kq.bjmfdj.utils.text
import java.lang.ref.WeakReference
import widget.DialogFactory

/** Sign-in by phone + SMS code, or by WeChat (its auth code comes back through WXEntryActivity). */
class LoginFragment : Fragment() {
    val mLoginViewModel: LoginViewModel by lazy { ViewModelProvider(this)[LoginViewModel::class.java] }
    var wxDialog: DialogFactory? = null
    private lateinit var agree: CheckBox

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        current = WeakReference(this)
        val phone = CustomizeEditText(ctx).apply { editText.hint = "手机号" }
        val code = CustomizeEditText(ctx).apply { editText.hint = "验证码" }
        code.setRight("发送验证码") {
            mLoginViewModel.sendCode(phone.text) { Toast.makeText(ctx, if (it) "验证码已发送" else "发送失败", Toast.LENGTH_SHORT).show() }
        }
        agree = CheckBox(ctx).apply { text = "我已阅读并同意《用户协议》和《隐私政策》" }
        return ctx.column(ctx.text("登录", 22f), phone, code, agree,
            ctx.button("登录") {
                if (!agree.isChecked) Toast.makeText(ctx, "请先同意用户协议", Toast.LENGTH_SHORT).show()
                else mLoginViewModel.login(AdManager.getDeviceId(ctx), code.text, phone.text, requireActivity(), 1)
            },
            ctx.button("微信登录") {
                // Kind 1: the dialog's positive click confirms the agreement and goes on with onConfirm.
                val cb = AdnCallbackAdapter(1, this)
                if (agree.isChecked) onConfirm(this)
                else ctx.confirm("用户协议与隐私政策", "登录前请阅读并同意《用户协议》和《隐私政策》", "同意", "取消",
                    { agree.isChecked = true; cb.onPositiveClick("同意") }, { cb.onNegativeClick("取消") })
            }).apply { setPadding(32, 120, 32, 0) }
    }

    companion object {
        /** The fragment that WXEntryActivity hands the WeChat auth code to. */
        var current: WeakReference<LoginFragment>? = null

        /** Agreement given: ask WeChat for an auth code; MultiTypeHandler(1) shows why when WeChat is missing or older than 8.0.44. */
        fun onConfirm(f: LoginFragment) {
            val version = runCatching { f.requireContext().packageManager.getPackageInfo("com.tencent.mm", 0).versionName }.getOrNull()
            if (version != null && SocialAuthHelper.compareVersion(version) < 0) MultiTypeHandler(1, f).onResult(false)
            else SocialAuthHelper.loginWeChat(f.requireActivity(), MultiTypeHandler(1, f))
        }
    }
}
