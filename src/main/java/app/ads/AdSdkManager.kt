/*
 * Holds tasks in pendingTasks until isInitialized is true; after that, runWhenReady runs each task
 * at once on the calling thread. initSdk starts analytics and the ad SDK, handing this manager to
 * SdkStartCallback.
 */
package app.ads

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.umeng.commonsdk.UMConfigure

class AdSdkManager() {

    companion object {
        val instance: AdSdkManager by lazy { AdSdkManager() }
    }

    var listeners = ArrayList<Any>()
    var pendingTasks = ArrayList<Runnable>()
    var isInitialized = false

    var sdkStarted = false
    var sdkReady = false
    var splashResumed = false

    fun runWhenReady(runnable: Runnable) {
        if (isInitialized) {
            runnable.run()
        } else {
            pendingTasks.add(runnable)
        }
    }

    /**
     * The sdkStarted flag makes repeated calls start both SDKs only once.
     */
    fun initSdk(context: Context) {
        if (!sdkStarted) {
            UMConfigure.init(context, "YOUR_UMENG_APPKEY", AppConstants.appChannel, 1, "")
            TTAdSdk.start(SdkStartCallback(this))
            sdkStarted = true
        }
    }
}
