/*
 * Robolectric test of the drama player activity: whether it runs without the SDK, which episode it
 * opens from stored history or from the requested index, its speed controls, and keeping the
 * screen on. play launches the activity with the id extra and an optional index extra, then runs
 * posted work. episode reads the index the detail fragment was given.
 */
package com.kq.bjmfdj.gnsdk

import android.content.Intent
import android.os.Looper
import android.view.*
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DramaDetailFragment
import com.kq.bjmfdj.ui.theater.play_speed.SpeedListAdapter
import com.sh.gddj.R
import drama.DramaManager
import loader.ImageLoader
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DramaPlayTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun play(id: Long, index: Int? = null) = Robolectric.buildActivity(GnDJPlayActivity::class.java,
        Intent(app, GnDJPlayActivity::class.java).putExtra("DJFlag_id", id).apply { index?.let { putExtra("DJFlag_Index", it) } })
        .setup().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun episode(a: GnDJPlayActivity) = (a.supportFragmentManager.findFragmentById(R.id.dj_content) as DramaDetailFragment).params!!.index

    @Test
    fun playFromHistoryElseIndex() {
        DJXSdk.appContext = null
        // Without an SDK context the player finishes at once.
        assertTrue(play(1002).get().isFinishing)
        DJXSdk.init(app)
        val w = play(1002)
        // Two taps on the next-episode button move from episode 1 to episode 3. Destroying the
        // activity afterwards leaves that progress stored.
        repeat(2) { ArrayList<View>().also { w.get().window.decorView.findViewsWithText(it, "下一集", View.FIND_VIEWS_WITH_TEXT) }[0].performClick() }
        w.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        val panel = View(app)
        ImageLoader.speedPanel = panel
        ImageLoader.speedAdapter = SpeedListAdapter().apply { selectedPosition = 1 }
        val c = play(1002, 2)
        val a = c.get()
        // History wins over the requested index: the extra asks for episode 2, but episode 3
        // reopens.
        assertEquals(3, episode(a))
        // Opening the player moves the shared speed selection from 1 to 4.
        assertEquals(4, ImageLoader.speedAdapter!!.selectedPosition)
        assertEquals(a.statusBarHeight, a.findViewById<View>(R.id.flDjSpeed).paddingTop)
        val speed = a.findViewById<View>(R.id.dj_speed)
        speed.performClick()
        // While a panel is registered, the speed button hides it instead of opening a dialog.
        assertEquals(View.GONE, panel.visibility)
        ImageLoader.speedPanel = null
        // With no panel, the button opens a dialog whose third option is picked below.
        speed.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(2).performClick() // 1.5X
        val djx = DramaManager.getInstance().djxHelper
        assertEquals(1.5f, djx.speed)
        // Keep-screen-on is set while the player is resumed, cleared on pause and set again on
        // resume.
        assertNotEquals(0, a.window.attributes.flags and FLAG_KEEP_SCREEN_ON)
        c.pause()
        assertEquals(0, a.window.attributes.flags and FLAG_KEEP_SCREEN_ON)
        c.resume() // back to watching
        assertNotEquals(0, a.window.attributes.flags and FLAG_KEEP_SCREEN_ON)
        c.pause().stop().destroy()
        assertNull(djx.dramaWidget)
        // Drama 1003 has no history, so the index extra decides; without one, episode 1 opens.
        assertEquals(2, episode(play(1003, 2).get()))
        assertEquals(1, episode(play(1003).get()))
    }
}
