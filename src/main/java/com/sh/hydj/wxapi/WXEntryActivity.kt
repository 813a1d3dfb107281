package com.sh.hydj.wxapi

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import app.ui.bridge.AdCallbackBridge
import com.kq.bjmfdj.ui.login.LoginFragment

/** WeChat answers here: an auth "code" extra goes on to the login screen; no code shows the failure dialog. */
class WXEntryActivity : Activity() {
    var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val code = intent.getStringExtra("code")
        val login = LoginFragment.current?.get()
        if (!code.isNullOrEmpty() && login != null) {
            AdCallbackBridge(0, login).onResult(code)
            finish()
        } else {
            AdCallbackBridge(17, this).onResult(false)
        }
    }
}
