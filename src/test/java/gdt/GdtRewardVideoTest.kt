/*
 * Tests reward and full-screen video ads by loading, showing and closing them, then firing media
 * callbacks by hand. All events go to a sink and are checked by their code and keyed values.
 */
package gdt

import android.app.Activity
import android.os.Looper
import android.util.SparseArray
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.util.AdError
import gdtad.RewardAdLoader
import mediation.FullVideoAdBridge
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GdtRewardVideoTest {
    private val act = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = ArrayList<SparseArray<Any?>>()
    private val sink = Fn { events.add(it) }
    private fun codes() = events.map { it[-99999987] }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun reset() { GDTAdSdk.failNextLoad = false }

    @Test
    fun rewardVideoDeliversTheRewardMapWith60007() {
        val ad = RewardAdLoader().apply { callback = sink }.load(act, "r").interstitialAd!!
        idle()
        ad.show(); ad.close()
        idle()
        assertEquals(listOf(60008, 60007), codes())
        // The reward map under key 50010 carries the position id "r" as its transId.
        assertEquals("r", (events[1][50010] as Map<*, *>)["transId"])
    }

    @Test
    fun fullVideoReportsRewardCompletionAndVideoError() {
        // The reward amount and name set here come back under keys 8018 and 8019 of the second
        // event.
        val bridge = FullVideoAdBridge().apply { rewardAmount = 10; rewardName = "金币"; mGMAd = sink }
        val ad = bridge.load(act, "f").interstitialAd!!
        idle()
        ad.show(); ad.close()
        idle()
        val media = ad.javaClass.getDeclaredField("mediaListener").run { isAccessible = true; get(ad) } as UnifiedInterstitialMediaListener
        // A null error adds no event; only the real error's message and code are reported, under
        // keys 8015 and 8014.
        media.onVideoError(null)
        media.onVideoError(AdError(9, "坏"))
        assertEquals(listOf(1026, 1018, 1021), codes())
        assertEquals(listOf(true, 10, "金币"), listOf(8017, 8018, 8019).map { events[1][it] })
        assertEquals(listOf("坏", 9), listOf(events[2][8015], events[2][8014]))
        // With mGMAd cleared, a completed video reports nothing, so the count stays at three.
        bridge.mGMAd = null
        media.onVideoComplete()
        assertEquals(3, events.size)
    }
}
