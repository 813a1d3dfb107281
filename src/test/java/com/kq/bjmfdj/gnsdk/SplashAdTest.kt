/*
 * Robolectric tests of the splash ad screen. A rendered ad shows once and later closes into the
 * main screen, while a load failure, a timeout or a render failure ends the splash. The tests read
 * the shared ad loader's fields to replay listener callbacks. wentToMain checks that the activity
 * is finishing and consumes the next started intent, expecting the main screen.
 */
package com.kq.bjmfdj.gnsdk

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import adlog.AdLog
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.kq.bjmfdj.ui.main.MainActivity
import com.sh.gddj.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashAdTest {
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val loader get() = AdLog.getAdLoader()
    private fun box(a: Activity) = a.findViewById<FrameLayout>(R.id.ad_content)
    private fun wentToMain(a: Activity) = a.isFinishing &&
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className == MainActivity::class.java.name

    @Test
    fun renderedAdShowsOnceThenClosesIntoMain() {
        TTAdSdk.failNextLoad = false
        val a = Robolectric.buildActivity(GnOpenAdActivity::class.java).setup().get()
        looper.idle()
        assertEquals("广告", (box(a).getChildAt(0) as TextView).text)
        assertTrue(loader.timeoutJob!!.isCancelled)
        box(a).removeAllViews()
        loader.splashListener!!.onSplashRenderSuccess(loader.splashAd!!) // a later result is ignored
        // The box stays empty and the screen stays open, so the repeated success was dropped.
        assertEquals(0, box(a).childCount)
        assertFalse(a.isFinishing)
        looper.idleFor(Duration.ofSeconds(3)) // the ad closes
        assertTrue(wentToMain(a))
    }

    @Test
    fun loadFailureTimeoutAndRenderFailureEndTheSplash() {
        TTAdSdk.failNextLoad = true
        val a = Robolectric.buildActivity(GnOpenAdActivity::class.java).setup().get()
        looper.idle()
        assertEquals(0, box(a).childCount)
        assertTrue(wentToMain(a))

        // Never on screen, so never shown: the timeout ends it.
        val b = Robolectric.buildActivity(GnOpenAdActivity::class.java).create().get()
        // Polls in real time, not looper time, every 50 ms for up to 9 s. The timeout must take
        // longer than 6.5 s and still end in the main screen.
        val t = System.currentTimeMillis()
        while (!b.isFinishing && System.currentTimeMillis() - t < 9000) { Thread.sleep(50); looper.idle() }
        assertTrue(System.currentTimeMillis() - t > 6500)
        assertTrue(wentToMain(b))

        val c = Robolectric.buildActivity(GnOpenAdActivity::class.java).create().get()
        // The loader now holds the state of the latest activity, so this failure reaches c.
        loader.splashListener!!.onSplashRenderFail(loader.splashAd!!, CSJAdError(1, "render"))
        looper.idle()
        assertEquals(0, box(c).childCount) // its own render success came too late
        assertTrue(wentToMain(c))
    }
}
