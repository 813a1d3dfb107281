/*
 * Robolectric tests of the drama player's ads and unlock flow, run against the in-process
 * BackendServer and stubbed SDKs. Before each test, start() brings up the server, initialises
 * DJXSdk and empties the DramaCache singleton so that no items carry over from another test.
 * play() opens GnDJPlayActivity for drama 1001 at an episode index, and text() flattens a view
 * tree into the text it shows. until() polls for results that arrive from server threads.
 */
package app.ads

import android.app.AlertDialog
import android.content.DialogInterface.*
import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.TextView
import androidx.room.DeferredAction
import app.feed.dispatch.DispatchTask
import app.user.UserInfo
import backend.BackendServer
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.kq.bjmfdj.data.GnTheGetViewModel
import com.kq.bjmfdj.gnsdk.GnDJPlayActivity
import com.sh.gddj.R
import drama.DramaCallback
import drama.DramaManager
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DramaAdsUnlockTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Unlike idleFor, this runs only tasks that are already due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Runs up to 100 rounds of a 50 ms sleep plus idle (about 5 s), and stops sleeping once ok
     * holds; it then asserts ok a final time.
     */
    private fun until(ok: () -> Boolean) = repeat(100) { if (!ok()) { Thread.sleep(50); idle() } }.also { assertTrue(ok()) }
    /**
     * Walks the tree depth-first and joins leaf texts with ", ". Leaves that are not text give "",
     * so a group holding a TextView "广告" and an ImageView yields "广告, ".
     */
    private fun text(v: View): String =
        if (v is ViewGroup) (0 until v.childCount).joinToString { text(v.getChildAt(it)) } else "${(v as? TextView)?.text ?: ""}"
    private fun play(index: Int) = Robolectric.buildActivity(GnDJPlayActivity::class.java, Intent(app, GnDJPlayActivity::class.java)
        .putExtra("DJFlag_id", 1001L).putExtra("DJFlag_Index", index)).setup().get().also { idle() }

    @Before
    fun start() {
        BackendServer.start()
        DJXSdk.init(app)
        DramaCache.instance.items.clear()
    }

    @Test
    fun playerBannerAndDrawAds() {
        play(1)
        assertEquals("广告", text(NovelReaderManager.instance.activityHolder.bannerView!!))
        val p = DramaManager.getInstance().djxHelper.createDetailConfig().adCustomProvider as DramaAdProvider
        assertNull(p.getDrawBoxAdBannerView())
        // Draw ads go every 5th episode from 5 to 500: 100 positions.
        assertEquals((5..500 step 5).toList(), p.getDetailDrawAdPositions())
        val draw = p.getDetailAdDrawView() as DrawAdView
        idle()
        assertEquals("广告", text(draw.view))
        // This makes the next ad load fail, so the new draw view must stay without children.
        TTAdSdk.failNextLoad = true
        assertEquals(0, (p.getDetailAdDrawView() as DrawAdView).view.also { idle() }.childCount)
    }

    @Test
    fun unlockByAdThroughDialog() {
        UserInfo.current.unlock_num = 2
        // Child 0 of the fragment's root holds the episode body and child 1 is the next-episode
        // button.
        val root = play(4).supportFragmentManager.findFragmentById(R.id.dj_content)!!.requireView() as ViewGroup
        fun answer(button: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick().also { idle() }
        fun next() = root.getChildAt(1).performClick().also { idle() } // 下一集
        fun body() = text(root.getChildAt(0))
        // With unlock_num at 2, accepting the dialog for episode 4 must show that episode's
        // content.
        answer(BUTTON_POSITIVE)
        assertTrue(body().contains("第4集"))
        next() // ep 5, unlocked too, is a draw-ad slot
        assertEquals("广告", body())
        until { UserInfo.current.unlock_num == 1 } // UnlockConfig refreshed
        next()
        // Declining the unlock dialog leaves the body on the ad.
        answer(BUTTON_NEGATIVE)
        assertEquals("广告", body())
    }

    @Test
    fun historyAndDramaLists() {
        val d1 = DJXDrama().apply { id = 1001 }
        val d2 = DJXDrama()
        // Variant 26 stores the list, including a null, for variant 23 to load into the view
        // model.
        DispatchTask(26, listOf(d1, null, d2)).run()
        val vm = GnTheGetViewModel()
        DispatchTask(23, vm).run()
        until { vm._csjList.value == listOf(d1, d2) } // the cache: nulls dropped, order kept
        var got: List<*>? = null
        // Variant 6 gets a mixed list of an id (1003) and a drama; only onDramaListLoaded is
        // recorded, so an error leaves got null and until fails.
        DeferredAction(6, null, arrayListOf(1003L, d1), object : DramaCallback {
            override fun onError(m: String) {}
            override fun onResult(s: Boolean) {}
            override fun onDramaListLoaded(l: List<*>) { got = l }
        }).run()
        until { got?.map { (it as DJXDrama).title } == listOf("重生之逆袭人生", "归来的千金") }
    }
}
