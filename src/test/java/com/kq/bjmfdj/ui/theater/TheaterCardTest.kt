/*
 * Checks the theater tab's continue-watching card and the teenager-mode list. Each player session
 * is run through its whole lifecycle with a drama id and episode index, and the card must then
 * show that drama's progress. Every part of the card must reopen the player at the last drama and
 * episode, and the close button must hide the card and clear the fragment's item.
 */
package com.kq.bjmfdj.ui.theater

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.adn.AdnCallbackAdapter
import app.ads.DramaCache
import app.bridge.MultiTypeHandler
import app.common.ContinueItem
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.kq.bjmfdj.gnsdk.GnDJPlayActivity
import com.kq.bjmfdj.ui.main.MainActivity
import com.kq.bjmfdj.ui.teenager.TeenagerManagerFragment
import com.sh.gddj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TheaterCardTest {
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Moves the main looper forward 100 ms, so delayed posts within that window run too.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    private fun shown() = main.supportFragmentManager.findFragmentById(R.id.container)!!

    @Test
    fun continueCardShowsTheLastWatchedDramaOpensAndCloses() {
        DJXSdk.init(main)
        DramaCache.instance.items.clear()
        main.selectTab(1) // 剧场 is on screen while the player plays and closes
        // Runs GnDJPlayActivity from setup to destroy with the two extras, one full viewing
        // session.
        fun play(id: Long, index: Int) = Robolectric.buildActivity(GnDJPlayActivity::class.java, Intent(main, GnDJPlayActivity::class.java)
            .putExtra("DJFlag_id", id).putExtra("DJFlag_Index", index)).setup().pause().stop().destroy()
        play(1001L, 2)
        idle()
        val f = shown() as TheaterFragment
        val card = f.binding!!.layoutContinue.continueView
        fun text(id: Int) = card.findViewById<TextView>(id).text.toString()
        // Polls up to 100 times, 50 ms apart, because the card fills in asynchronously.
        repeat(100) { if (card.visibility != View.VISIBLE) { Thread.sleep(50); idle() } }
        assertEquals("已看至2/60集", text(R.id.tv_des))
        play(1002L, 3) // a second drama: the card names it
        repeat(100) { if (text(R.id.tv_des) != "已看至3/80集") { Thread.sleep(50); idle() } }
        assertEquals(listOf("山村小神医", "乡村", "已看至3/80集"), listOf(text(R.id.tv_title), text(R.id.tv_type), text(R.id.tv_des)))
        // Each view and the card itself are clicked in turn. nextStartedActivity consumes each
        // intent, so every pass checks only its own click.
        for (v in listOf(R.id.tv_resume, R.id.tv_title, R.id.tv_type, R.id.tv_des, R.id.img_icon).map { card.findViewById<View>(it) } + card) {
            v.performClick()
            val play = shadowOf(main).nextStartedActivity
            assertEquals(GnDJPlayActivity::class.java.name, play.component!!.className)
            assertEquals(1002L to 3, play.getLongExtra("DJFlag_id", 0) to play.getIntExtra("DJFlag_Index", 0))
        }
        // An update whose first field is null must leave the card's title as it was.
        AdnCallbackAdapter(23, f).onDataUpdated(ContinueItem(null, "新", "", ""))
        assertEquals("山村小神医", text(R.id.tv_title))
        card.findViewById<View>(R.id.img_close).performClick()
        assertEquals(View.GONE, card.visibility)
        assertNull(f.continueItem)
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
     */
    private fun onScreen(text: String) = ArrayList<View>().also { main.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    @Test
    fun teenagerListShowsLoadedDramas() {
        DJXSdk.init(main)
        main.selectTab(3)
        onScreen("青少年模式")[0].performClick()
        idle()
        val f = shown() as TeenagerManagerFragment
        // Even when it is handed an empty list, the adapter must end with four items.
        MultiTypeHandler(0, f).onDramasLoaded(emptyList<Any>())
        idle()
        assertEquals(4, f.mTeenagerListAdapter.itemCount)
        assertEquals(1, onScreen("山村小神医").size)
    }
}
