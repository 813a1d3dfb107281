/*
 * Shows the splash ad on a screen that hides the system bars. The shared ad loader gets this
 * screen's action callback and new splash and show listeners, and it starts a timeout coroutine
 * before the splash request is made. The request is sized to the full display.
 */
package com.kq.bjmfdj.gnsdk

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.kq.bjmfdj.base.BaseActivity
import com.sh.gddj.R
import display.WindowHelper
import java.time.LocalDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import adlog.AdLog
import app.ads.ActionCallback
import app.ads.SplashAdListener
import core.SplashShowListener
import core.SplashTimeoutTask

class GnOpenAdActivity : BaseActivity() {

    companion object {

        const val defaultFlag: Int = 0

        init {
            LocalDateTime.now()
        }
    }

    /**
     * Made once per instance and placed on the shared loader in onCreate.
     */
    private val adListener = ActionCallback(3, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad)
        val sdkInt = Build.VERSION.SDK_INT
        window.run {
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = getColor(R.color.dark_bg)
            // On API 30 and above the insets controller hides the navigation bar. Older versions
            // overwrite the systemUiVisibility set just above with hide-navigation, fullscreen and
            // immersive-sticky flags.
            if (sdkInt >= Build.VERSION_CODES.R) {
                WindowHelper.configureWindow(this)
                insetsController?.hide(WindowInsets.Type.navigationBars())
                insetsController?.let { WindowHelper.configureInsetsController(it) }
            } else {
                decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        }

        AdLog.getAdLoader().actionCallback = adListener
        val adLoader = AdLog.getAdLoader()
        val widthPixels = applicationContext.resources.displayMetrics.widthPixels
        val builder = AdSlot.Builder().setCodeId("SPLASH_AD_CODE_ID")
        val slot = builder.setImageAcceptedSize(
            widthPixels,
            applicationContext.resources.displayMetrics.heightPixels
        ).build()
        adLoader.splashListener = SplashAdListener(adLoader)
        adLoader.showListener = SplashShowListener(adLoader)
        // The job runs on a new scope with its own Job on the Default dispatcher, not on a scope
        // bound to this screen. The loader keeps it as timeoutJob.
        adLoader.timeoutJob = CoroutineScope(Dispatchers.Default + Job()).launch(block = SplashTimeoutTask(adLoader))
        // The load reads adLoader.splashListener, so the assignment above must come first.
        TTAdSdk.getAdManager().createAdNative(this).loadSplashAd(slot, adLoader.splashListener, 7000)
    }
}
