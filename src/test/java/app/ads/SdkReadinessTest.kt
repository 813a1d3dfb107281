/*
 * Tests AdSdkManager's readiness queue, ModelFactory's factory lambdas and AppConstants. Blocks
 * passed to runWhenReady wait until initSdk's start succeeds on the main looper. They then run
 * once, in the order they were queued, and any later block runs immediately. A second initSdk
 * configures nothing again. The factory test first lets SplashActivity fetch the backend config,
 * so that AppActions.appConfig holds the interval used to place ad slots.
 */
package app.ads

import android.os.Looper
import app.common.AppActions
import backend.BackendServer
import com.kq.bjmfdj.GnApplication
import com.kq.bjmfdj.ui.splash.SplashActivity
import com.sh.gddj.R
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.PreferenceStore

@RunWith(RobolectricTestRunner::class)
class SdkReadinessTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun queuedTasksRunOnceInOrderWhenTheSdkStarts() {
        // A fresh manager rather than the shared instance, so its queue and flags start empty.
        val sdk = AdSdkManager()
        val ran = mutableListOf<Int>()
        sdk.runWhenReady { ran += 1 }
        sdk.runWhenReady { ran += 2 }
        // Clearing appKey lets the test see whether a call configures UMConfigure; after the
        // second initSdk it stays null.
        UMConfigure.appKey = null
        sdk.initSdk(app)
        assertEquals(AppConstants.appChannel, UMConfigure.channel)
        assertEquals(emptyList<Int>(), ran) // not ready until the start succeeds
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 2), ran)
        sdk.runWhenReady { ran += 3 } // ready: runs at once
        assertEquals(listOf(1, 2, 3), ran)
        UMConfigure.appKey = null
        sdk.initSdk(app) // second call starts nothing, reruns nothing
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(UMConfigure.appKey)
        assertEquals(listOf(1, 2, 3), ran)
    }

    @Test
    fun factoriesAndConstants() {
        BackendServer.start()
        BackendServer.config.put("play_ad_interval", 3)
        PreferenceStore.get("").preferences.edit().putBoolean("preference_agreement_shown", true).commit()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The config fetch finishes off the main looper, so the loop makes up to 100 rounds of a
        // 50 ms sleep followed by an idle until the interval reads 3.
        repeat(100) { if (AppActions.appConfig.play_ad_interval != 3) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        // The server value changes after the fetch, yet the slots below still use 3, which shows
        // that the factory reads AppActions.appConfig rather than the server.
        BackendServer.config.put("play_ad_interval", 5)
        val slots = (ModelFactory.AD_RANGE_FACTORY() as DrawAdConfig).positions
        // With an interval of 3 there are 100 positions, 3, 6, … up to 3 * 100 = 300.
        assertEquals(listOf(3, 6, 300, 100), listOf(slots[0], slots[1], slots.last(), slots.size))
        AppActions.appConfig.play_ad_interval = 0
        // An interval of 0 is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { ModelFactory.AD_RANGE_FACTORY() }
        AppActions.appConfig.play_ad_interval = 5
        // Each remaining factory returns its model in an empty or default state.
        assertEquals("", (ModelFactory.ROOT_FACTORY() as TrackInfo).category)
        assertTrue((ModelFactory.LIST_FACTORY() as DramaCache).dramas.isEmpty())
        (ModelFactory.TIMED_FACTORY() as UnlockConfig).run { assertEquals(-1, lockTime); assertTrue(enabled) }
        (ModelFactory.DEFAULT_FACTORY() as AdSdkManager).run { assertFalse(isInitialized); assertTrue(pendingTasks.isEmpty()) }
        assertEquals(GnApplication.appChannel, AppConstants.appChannel)
        assertEquals("1000110", AppConstants.configCode)
        assertEquals(app.getString(R.string.app_name), AppConstants.appName)
    }
}
