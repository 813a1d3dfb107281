/*
 * Tests banner loading through BannerLoader, AdnNativeLoader and AdHostDialog. Each path reports
 * events as SparseArrays to a sink, and the checks read the code stored under key -99999987 plus
 * other keyed values. The banner views' private listener fields are read by reflection so that
 * later callbacks can be fired by hand. GDTAdSdk.failNextLoad makes a load fail with error 5004
 * and is reset before every test.
 */
package gdt

import android.app.Activity
import android.os.Looper
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import app.bridge.MultiTypeHandler
import app.ui.bridge.AdCallbackBridge
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.util.AdError
import com.sh.gddj.R
import gdtad.AdListenerTarget
import gdtad.AdnNativeLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import widget.AdHostDialog

@RunWith(RobolectricTestRunner::class)
class GdtBannerTest {
    private val act = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = ArrayList<SparseArray<Any?>>()
    private val sink = Fn { events.add(it) }
    private fun codes() = events.map { it[-99999987] }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Reads the private "listener" field of a banner view by reflection.
     */
    private fun listener(o: Any) =
        o.javaClass.getDeclaredField("listener").run { isAccessible = true; get(o) } as UnifiedBannerADListener

    @Before
    fun reset() { GDTAdSdk.failNextLoad = false }

    @Test
    fun bridgeBannerReportsFirstResultOnceWithBidAndRelaysEvents() {
        val bid = ArrayList<Any?>()
        val bridge = BannerLoader(1, sink).load(act, "b", Fn { bid.add(it[-99999987]) })
        idle()
        val l = listener(bridge.bannerView)
        l.onNoAD(AdError(1, "x")); l.onADClosed(); l.onADLeftApplication()
        bridge.bannerView.performClick()
        assertEquals(listOf(60008), codes()); assertSame(bridge, events[0][50005])
        assertEquals(100.0, bridge.cpm, 0.0)
        assertEquals(listOf(1008, 1014, 1016, 1009), bid)
        // Type 2 gives cpm level "A" and a cpm of 0.0. The failed load reports code 60001 with
        // 5004 under key 8014 and its message under key 8015.
        val multi = BannerLoader(2, sink).load(act, "b", null)
        GDTAdSdk.failNextLoad = true
        val failed = BannerLoader(1, sink).load(act, "b", null)
        idle()
        // A receive after the failure adds no event, since the sink still holds three codes.
        listener(failed.bannerView).onADReceive()
        assertEquals("A", multi.cpmLevel); assertEquals(0.0, multi.cpm, 0.0)
        assertEquals(listOf(60008, 60008, 60001), codes())
        assertEquals(5004, events[2][8014]); assertEquals("没有广告", events[2][8015]); assertEquals(0.0, failed.cpm, 0.0)
        // A negative ECPM from the view drops the bridge's preset cpm of 7.0 to 0.0 on receive.
        val low = object : UnifiedBannerView(act, "b", l) { override fun getECPM() = -5 }
        val lowBridge = GdtBannerBridge(low, AdLoaderConfig(BannerLoader(1))).apply { cpm = 7.0 }
        AdCallbackBridge(4, lowBridge).onADReceive()
        assertEquals(0.0, lowBridge.cpm, 0.0)
    }

    @Test
    fun nativeLoaderBannerHandsOverTheAdThenItsEvents() {
        val loader = AdnNativeLoader()
        // On load, the callback points the handed-over target at the sink, so that target's later
        // events arrive there too.
        loader.loadCallback = Fn { events.add(it); (it[50005] as? AdListenerTarget)?.callback = sink }
        loader.loadBanner(act, "b")
        idle()
        val l = listener(loader.bannerView!!)
        loader.bannerView!!.performClick(); l.onADClosed(); l.onADLeftApplication()
        assertSame(loader.bannerView, (events[0][50005] as AdListenerTarget).bannerView)
        // The load, the click, the close and the leave together produce the five codes in this
        // order.
        assertEquals(listOf(60008, 60009, 60004, 60006, 60012), codes())
        events.clear(); GDTAdSdk.failNextLoad = true
        loader.loadBanner(act, "b")
        idle()
        assertEquals(listOf(60001), codes()); assertEquals(5004, (events[0][50006] as AdErrorWrapper).code)
    }

    @Test
    fun adHostDialogShowsTheAdOnLoadAndHidesItOnNoAd() {
        val dialog = AdHostDialog(act).apply { show() }
        val host = MultiTypeHandler(0, dialog)
        val loader = AdnNativeLoader()
        // Any code other than 60008 hides the ad. A 60008 puts the banner into the dialog's
        // container and shows it.
        loader.loadCallback = Fn {
            if (it[-99999987] != 60008) host.hideAdView()
            else { (dialog.adContainer as FrameLayout).addView(loader.bannerView); host.showAdView(it[50005]) }
        }
        GDTAdSdk.failNextLoad = true
        loader.loadBanner(act, "b")
        idle()
        val close = dialog.findViewById<View>(R.id.imgAdClose)
        // A failed load must hide both the container and the close button.
        assertEquals(listOf(View.GONE, View.GONE), listOf(dialog.adContainer!!.visibility, close.visibility))
        loader.loadBanner(act, "b")
        idle()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(dialog.adContainer!!.visibility, close.visibility))
        assertSame(loader.bannerView, (dialog.adContainer as FrameLayout).getChildAt(0))
    }
}
