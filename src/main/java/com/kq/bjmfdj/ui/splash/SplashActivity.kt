package com.kq.bjmfdj.ui.splash

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import app.ads.AdSdkManager
import app.adn.AdnCallbackAdapter
import app.common.AppActions
import com.kq.bjmfdj.base.BaseActivity
import com.kq.bjmfdj.data.GnThePostViewModel
import com.kq.bjmfdj.gnsdk.GnOpenAdActivity
import com.kq.bjmfdj.utils.confirm
import com.kq.bjmfdj.utils.text
import com.sh.gddj.R
import storage.PreferenceStore

/** Launcher: asks for the user agreement once, then opens the splash ad screen. */
class SplashActivity : BaseActivity() {
    var isAgreed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(text(getString(R.string.app_name), 24f).apply { gravity = Gravity.CENTER })
        isAgreed = PreferenceStore.get("").preferences.getBoolean("preference_agreement_shown", false)
        if (isAgreed) {
            initAfterAgreement()
            startNext()
            return
        }
        // The callback's negative click is "agree", its positive click is "disagree" (AdnCallbackAdapter kind 18).
        val cb = AdnCallbackAdapter(18, this)
        confirm("用户协议与隐私政策", "请阅读并同意《用户协议》和《隐私政策》后使用本应用。", "同意", "不同意",
            { cb.onNegativeClick("同意") }, { cb.onPositiveClick("不同意") })
    }

    /** Work allowed only once the user has agreed: start the SDKs and report the launch. */
    fun initAfterAgreement() {
        AdSdkManager.instance.initSdk(applicationContext)
        GnThePostViewModel().report("app_start")
        AppActions.loadConfig()
    }

    fun startNext() {
        startActivity(Intent(this, GnOpenAdActivity::class.java))
        finish()
    }
}
