/*
 * Robolectric tests for the novel reader. NovelReaderManager holds queued work until the ad SDK
 * answers, then opens the reader with a config that carries ad providers and listeners. Page and
 * banner ad views fill themselves through posted main-looper work. DialogShowActivity checks a
 * novel id before it opens the novel. Each test calls idle() so that posted callbacks run. @Before
 * resets the shared AdSdkManager singleton and the SDK failure flags, so no test depends on
 * another's leftovers.
 */
package app.ads

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.adapter.ForwardingCallback
import app.adn.AdnCallbackAdapter
import com.bytedance.sdk.djx.Catalog
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.nov.api.NovSdk
import com.bytedance.sdk.nov.api.NovWidgetFactory
import com.bytedance.sdk.nov.api.params.NovReaderConfig
import com.bytedance.sdk.nov.core.reader.NovReaderActivity
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.kq.bjmfdj.base.BaseActivity
import com.kq.bjmfdj.gnsdk.GnAdPageView
import com.kq.bjmfdj.gnsdk.GnBannerView
import com.sh.gddj.R
import fileutils.AdLogStore
import novel.DialogShowActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class NovelReaderTest {
    /**
     * JUnit makes a new test instance for each test method, so each test lazily builds its own
     * BaseActivity on first use.
     */
    private val act by lazy { Robolectric.buildActivity(BaseActivity::class.java).setup().get() }
    /**
     * Posted work waits in the main looper until this runs every task that is queued at the time
     * of the call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun reset() {
        // Without this reset, runAfterInit would find the shared manager already initialized and
        // run its block at once, which would defeat the assertion on the next test's queueing.
        AdSdkManager.instance.run { isInitialized = false; sdkStarted = false; pendingTasks.clear() }
        DJXSdk.appContext = null
        TTAdSdk.failNextLoad = false
    }

    @Test
    fun initStartsSdkThenOpensReaderWithProvidersAndAds() {
        val mgr = NovelReaderManager()
        mgr.init(act)
        assertSame(act, mgr.readerHolder.activity)
        assertSame(act, mgr.activityHolder.gnActivity)
        var ran = false
        mgr.runAfterInit { ran = true }
        // The ad SDK's start answer arrives through posted work, so straight after init neither
        // the flag nor the queued block has run.
        assertFalse(mgr.sdkInitialized || ran) // queued until the ad SDK answers
        idle()
        // One idle pass delivers the start callback, which sets both flags and runs the queued
        // block.
        assertTrue(mgr.sdkInitialized && ran && AdSdkManager.instance.isInitialized)

        val story = Catalog.stories()[0]
        mgr.openReader(story)
        // NovWidgetFactory.pending keeps the last story and config handed over for display, so the
        // test can read the config that openReader built.
        val c = NovWidgetFactory.pending!!.config
        assertSame(story, NovWidgetFactory.pending!!.story)
        assertEquals("104098105", c.rewardCodeId)
        assertEquals(NovReaderConfig.NovRewardAdMode.MODE_CUSTOM, c.rewardAdMode)
        assertEquals(5, c.endPageRecSize)
        assertEquals(NovReaderConfig.NovEndPageCardStyle.STYLE_MIX, c.endPageCardStyle)
        assertTrue(c.middlePageAdProvider is ForwardingCallback && c.bannerViewAdProvider is AdnCallbackAdapter)
        assertTrue(c.unlockListener is ReaderUnlockListener && c.readerListener is ReaderListener)
        // The reader is started through the application, and nextStartedActivity pops that intent
        // so it can be built as a real activity.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NovReaderActivity::class.java.name, started.component!!.className)
        val reader = Robolectric.buildActivity(NovReaderActivity::class.java, started).setup()
        idle()
        val banner = mgr.readerHolder.bannerView as GnBannerView // the reader shows the holder's banner
        assertNotNull(banner.parent)
        reader.destroy()
        assertNull(banner.parent) // closing the reader detaches it
        // realMeasureHeight keeps its 162 px value after the view is detached.
        assertEquals(162, banner.realMeasureHeight)
    }

    @Test
    fun middlePageAdEveryThreePagesAndBanner() {
        val holder = ActivityHolder().apply { activity = act }
        val mid = ForwardingCallback(2, holder)
        // Type 2 builds the middle-page provider, and its pageInterval of 3 is the spacing named
        // in the test's title.
        assertEquals(3, mid.pageInterval)
        val page = mid.view as GnAdPageView
        assertSame(page.findViewById<FrameLayout>(R.id.fl_ad_container), page.adContainer)
        assertEquals(0, page.adContainer.childCount) // posted, not inline
        // Idling twice also runs any work that the first pass posts in turn, before the
        // container's child is read.
        idle(); idle()
        val ad = page.adContainer.getChildAt(0) as GnBannerView
        assertEquals("广告", (ad.findViewById<FrameLayout>(R.id.fl_banner_container).getChildAt(0) as android.widget.TextView).text)

        // Type 29 builds the banner provider and also records its view as holder.bannerView, which
        // is where the reader looks for it.
        val banner = AdnCallbackAdapter(29, holder).view as GnBannerView
        assertSame(banner, holder.bannerView)
        val fl = banner.findViewById<FrameLayout>(R.id.fl_banner_container)
        idle()
        assertEquals(162, fl.getChildAt(0).minimumHeight) // 300:45 express size of 1080 px
        banner.loadBannerAd()
        idle()
        // A second loadBannerAd on a banner that already has content inflates nothing more.
        assertEquals(1, banner.childCount) // inflated once

        // A banner with no activity, code id or adEnabled flag loads nothing, so both its child
        // count and its measured height stay 0.
        val off = GnBannerView(act, null).apply { loadBannerAd() }
        assertEquals(0, off.childCount + off.realMeasureHeight)
        // failNextLoad makes the next ad load fail, and a banner whose load fails hides itself
        // with GONE.
        TTAdSdk.failNextLoad = true
        val failed = GnBannerView(act, null).apply { activity = act; adCodeId = "x"; adEnabled = true; loadBannerAd() }
        idle()
        assertEquals(View.GONE, failed.visibility)
    }

    @Test
    fun novelOpensThroughCheck() {
        // The shared manager starts out uninitialized, and the check path must still reach the
        // reader.
        NovelReaderManager.instance.sdkInitialized = false
        // check opens DialogShowActivity with the given id and index 2, idles so the check
        // completes, and returns the activity so its checked flag can be read.
        fun check(id: Long) = Robolectric.buildActivity(DialogShowActivity::class.java,
            Intent(act, DialogShowActivity::class.java).putExtra("id", id).putExtra("index", 2)).setup().get().also { idle() }
        val a = check(2002)
        // A known id passes. The activity finishes, and the story passed to the reader is the same
        // object stored in AdLogStore.selectedNovel, carrying id 2002 and index 2.
        assertTrue(a.checked == true && a.isFinishing)
        assertSame(AdLogStore.selectedNovel, NovWidgetFactory.pending!!.story)
        assertEquals(2002L to 2, AdLogStore.selectedNovel!!.run { id to index })
        // An unknown id fails with a toast, and the activity still finishes.
        val b = check(9)
        assertTrue(b.checked == false && b.isFinishing)
        assertEquals("该内容已下架", ShadowToast.getTextOfLatestToast())
        // When the novel SDK request fails, even the known id 2001 ends up unchecked.
        NovSdk.failNextRequest = true
        assertEquals(false, check(2001).checked)
    }
}
