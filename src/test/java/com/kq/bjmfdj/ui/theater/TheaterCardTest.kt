package com.kq.bjmfdj.ui.theater

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.adn.AdnCallbackAdapter
import app.bridge.MultiTypeHandler
import app.common.ContinueItem
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.kq.bjmfdj.gnsdk.GnDJPlayActivity
import com.kq.bjmfdj.ui.continue_watch.glideUrl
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
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    private fun shown() = main.supportFragmentManager.findFragmentById(R.id.home_content)!!

    @Test
    fun continueCardFillsOnceOpensAndCloses() {
        main.selectTab(1)
        val f = shown() as TheaterFragment
        val card = f.binding!!.layoutContinue.continueView
        fun text(id: Int) = card.findViewById<TextView>(id).text.toString()
        val item = ContinueItem("http://127.0.0.1:1/c.png", "剧", "都市", "已看至3/9集")
            .apply { drama = DJXDrama().apply { id = 7; index = 3 } }
        AdnCallbackAdapter(23, f).onDataUpdated(item)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals(listOf("剧", "都市", "已看至3/9集"), listOf(text(R.id.tv_title), text(R.id.tv_type), text(R.id.tv_des)))
        assertEquals(item.imageUrl, glideUrl(card.findViewById(R.id.img_icon)))
        for (v in listOf(R.id.tv_resume, R.id.tv_title, R.id.tv_type, R.id.tv_des, R.id.img_icon).map { card.findViewById<View>(it) } + card) {
            v.performClick()
            val play = shadowOf(main).nextStartedActivity
            assertEquals(GnDJPlayActivity::class.java.name, play.component!!.className)
            assertEquals(7L to 3, play.getLongExtra("DJFlag_id", 0) to play.getIntExtra("DJFlag_Index", 0))
        }
        AdnCallbackAdapter(23, f).onDataUpdated(ContinueItem(null, "新", "", ""))
        assertEquals("剧", text(R.id.tv_title))
        card.findViewById<View>(R.id.img_close).performClick()
        assertEquals(View.GONE, card.visibility)
        assertNull(f.continueItem)
    }

    private fun onScreen(text: String) = ArrayList<View>().also { main.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    @Test
    fun teenagerListShowsLoadedDramas() {
        DJXSdk.init(main)
        main.selectTab(3)
        onScreen("青少年模式")[0].performClick()
        idle()
        val f = shown() as TeenagerManagerFragment
        MultiTypeHandler(0, f).onDramasLoaded(emptyList<Any>())
        idle()
        assertEquals(4, f.mTeenagerListAdapter.itemCount)
        assertEquals(1, onScreen("山村小神医").size)
    }
}
