/*
 * Sets up the novel reader and its ad hooks. init stores the activity in both holders and queues a
 * DispatchTask to run once AdSdkManager is ready. runAfterInit queues work and starts the SDKs
 * while sdkInitialized is false. openReader builds a reader config with custom reward ads. Its
 * unlock, reader, middle-page and banner providers all share readerHolder. It then records the
 * story in DramaState and opens it.
 */
package app.ads

import app.adapter.ForwardingCallback
import app.adn.AdnCallbackAdapter
import app.feed.dispatch.DispatchTask
import com.bytedance.sdk.nov.api.NovSdk
import com.bytedance.sdk.nov.api.model.NovStory
import com.bytedance.sdk.nov.api.params.NovReaderConfig
import com.bytedance.sdk.nov.api.params.NovWidgetReaderParams
import com.kq.bjmfdj.GnApplication
import com.kq.bjmfdj.base.BaseActivity

class NovelReaderManager() {

    companion object {
        val instance: NovelReaderManager by lazy { NovelReaderManager() }
    }

    val readerHolder = ActivityHolder()
    val activityHolder = DramaActivityHolder()
    var sdkInitialized = false
    var initStarted = false

    fun init(activity: BaseActivity) {
        readerHolder.activity = activity
        activityHolder.gnActivity = activity
        // SDK 就绪后执行的任务
        AdSdkManager.instance.runWhenReady(DispatchTask(27, this))
        initStarted = true
    }

    /**
     * The runnable is queued before initSdk, so it cannot be missed if the start finishes right
     * away.
     */
    fun runAfterInit(runnable: Runnable) {
        AdSdkManager.instance.runWhenReady(runnable)
        // initSdk has its own sdkStarted guard, so calling it again does not restart the SDKs.
        if (!sdkInitialized) {
            AdSdkManager.instance.initSdk(GnApplication.appContext)
        }
    }

    fun openReader(story: NovStory) {
        val config = NovReaderConfig()
        config.setRewardCodeId("104098105")
        config.setRewardAdMode(NovReaderConfig.NovRewardAdMode.MODE_CUSTOM)
        config.setUnlockListener(ReaderUnlockListener(readerHolder))
        config.setReaderListener(ReaderListener(readerHolder))
        config.setMiddlePageAdProvider(ForwardingCallback(2, readerHolder))
        config.setBannerViewAdProvider(AdnCallbackAdapter(29, readerHolder))
        config.setEndPageRecSize(5)
        config.setEndPageCardStyle(NovReaderConfig.NovEndPageCardStyle.STYLE_MIX)

        val params = NovWidgetReaderParams(story, config)
        state.DramaState.instance.value.save(ContentType.Story, story.id)
        // If factory() returns null, no reader opens, but the story has already been saved.
        NovSdk.factory()?.openReader(params)
    }
}
