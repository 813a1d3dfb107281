/*
 * Tests interstitial, native and express ads through several loaders, with every event landing in
 * a sink as a keyed SparseArray. Listener fields are reached by reflection to fire clicks, media
 * events and exposures by hand. Errors arrive as an AdErrorWrapper under key 50006. failNextLoad
 * fails only the next load, so it is set again before each load that should fail.
 */
package gdt

import action.ClickAction
import android.app.Activity
import android.os.Looper
import android.util.SparseArray
import app.ui.bridge.AdCallbackBridge
import adn.AdnNativeItem
import adn.InterstitialAdHolder
import adn.NativeAdHolder
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.util.AdError
import gdtad.AdListenerTarget
import gdtad.AdnNativeLoader
import gdtad.UnifiedNativeAdLoader
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GdtInterstitialNativeTest {
    private val act = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = ArrayList<SparseArray<Any?>>()
    private val sink = Fn { events.add(it) }
    private fun codes() = events.map { it[-99999987] }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    @Suppress("UNCHECKED_CAST")
    private fun <T> listener(o: Any, f: String = "listener") = o.javaClass.getDeclaredField(f).run { isAccessible = true; get(o) } as T
    private fun error(i: Int) = (events[i][50006] as AdErrorWrapper).code

    @Before
    fun reset() { GDTAdSdk.failNextLoad = false }

    @Test
    fun holderInterstitialMakesItsHolderOnceAndRelaysEvents() {
        // Only the first of the two loads fails.
        GDTAdSdk.failNextLoad = true
        val failed = InterstitialAdHolder.load(act, "i", sink)
        val holder = InterstitialAdHolder.load(act, "i", sink)
        idle()
        listener<UnifiedInterstitialADListener>(failed.interstitialAd!!).onADClicked()
        val ad = holder.interstitialAd!!
        // The holder is made by the receive; its bridge is aimed at the sink so the events after
        // it arrive.
        val made = holder.interstitialHolder!!.apply { bridge = sink }
        listener<UnifiedInterstitialADListener>(ad).run { onADReceive(); ad.show(); onADClicked(); onADLeftApplication() }
        ad.close()
        idle()
        // The failed ad's click adds nothing: after 60001 come only the good ad's codes, and its
        // receive keeps the same holder.
        assertEquals(listOf(60001, 60008, 60008, 60011, 60009, 60004, 60012, 60006), codes())
        assertEquals(5004, error(0)); assertSame(made, holder.interstitialHolder)
        assertSame(ad, made.interstitialAd); assertSame(made, events[2][50005])
    }

    @Test
    fun adnLoaderInterstitialHandsOverTheAdAndRelaysItsEvents() {
        val loader = AdnAdLoader().apply { callback = sink }
        loader.load(act, "i")
        idle()
        // The target handed over on load gets the sink as its callback, so the cached, click and
        // close events reach it.
        val ad = (events[0][50005] as AdListenerTarget).apply { callback = sink }
        val gdt = loader.interstitialAd!!
        listener<UnifiedInterstitialADListener>(gdt).run { onVideoCached(); gdt.show(); onADClicked() }
        gdt.close()
        GDTAdSdk.failNextLoad = true
        loader.load(act, "i")
        idle()
        assertEquals(listOf(60008, 60003, 60009, 60004, 60006, 60001), codes())
        // The failure is the sixth event, which is why its error is read at index 5.
        assertSame(ad, events[1][50005]); assertEquals(5004, error(5))
    }

    @Test
    fun nativeLoadsTurnListsIntoItemsAndRelayMediaEvents() {
        // All three loaders succeed here, each sending 60000, with lists under key 50015 or one
        // item under key 50005.
        NativeAdHolder().apply { bridge = sink }.load(act, "n", 2)
        UnifiedNativeAdLoader().apply { callback = sink }.load(act, "n", 2)
        AdnNativeLoader().apply { callback = sink }.loadNative(act, "n")
        idle()
        val a = events[0][50015] as List<adn.NativeAdItem>
        val b = events[1][50015] as List<gdtad.NativeAdItem>
        val c = events[2][50005] as AdnNativeItem
        assertEquals(listOf(60000, 60000, 60000), codes())
        // Each item in a list gets its own listener or adapter, and none starts out destroyed,
        // shown or ready.
        assertTrue(a[0].listener is ClickAction && a[0].listener !== a[1].listener && !a[0].destroyed)
        assertTrue(b[0].eventAdapter !== b[1].eventAdapter && b[1].adData != null && !b[0].shown)
        assertTrue(c.listener is AdCallbackBridge && c.adData != null && !c.ready)
        c.bridge = sink
        (c.listener as NativeADMediaListener).run { onVideoStart(); onVideoPause(); onVideoResume(); onVideoCompleted(); onVideoError(AdError(3, "e")) }
        assertEquals(listOf(60018, 60019, 60020, 60005, 60010), codes().drop(3)); assertEquals(3, error(7))
        b[0].apply { callback = sink; ad!!.callback = sink }
        // Reads the ad data's private "events" listener; exposure reports 1008 and a click reports
        // 60004.
        listener<NativeADEventListener>(b[0].adData!!, "events").run { onADExposed(); onADClicked() }
        assertEquals(listOf(1008, 60004), codes().drop(8))
        events.clear()
        for (load in listOf({ NativeAdHolder().apply { bridge = sink }.load(act, "n", 1) },
                { UnifiedNativeAdLoader().apply { callback = sink }.load(act, "n", 1) },
                { AdnNativeLoader().apply { callback = sink }.loadNative(act, "n") })) {
            GDTAdSdk.failNextLoad = true; load()
        }
        idle()
        assertEquals(listOf(60001, 60001, 60001), codes()); assertEquals(5004, error(2))
    }

    @Test
    fun expressVideoEvents() {
        // The view can be read straight after load; no looper run is needed.
        val loader = AdnExpressLoader().apply { callback = sink }
        loader.load(act)
        val view = loader.view!!
        listener<NativeExpressMediaListener>(view, "mediaListener").run { onVideoComplete(view); onVideoError(view, AdError(7, "v")) }
        assertEquals(listOf(60005, 60010), codes()); assertEquals(7, error(1))
    }
}
