/*
 * Tests SearchFragment against BackendServer and the SDKs. It covers drama results and paging, the
 * empty-state text for each tab, novel results that open DialogShowActivity, and a failed novel
 * request. It also checks that the marquee hint stops and hides once used, and that
 * TheaterFragment's marquee opens SearchActivity. Results arrive off the main thread, so waitFor
 * alternates real sleeps with advancing looper time.
 */
package app.search

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.FragmentActivity
import app.ads.NovelReaderManager
import backend.BackendServer
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.nov.api.NovSdk
import com.bytedance.sdk.nov.api.model.NovStory
import com.kq.bjmfdj.base.BaseActivity
import com.kq.bjmfdj.ui.search.SearchActivity
import com.kq.bjmfdj.ui.search.SearchFragment
import com.kq.bjmfdj.ui.theater.TheaterFragment
import com.sh.gddj.R
import novel.DialogShowActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private lateinit var f: SearchFragment
    private val b get() = f._binding!!
    /**
     * Maps the adapter's current items to their titles for comparison.
     */
    private val titles get() = f.controller.adapter!!.items.map { (it as DJXDrama).title }

    private fun waitFor(ok: () -> Boolean) {
        // Each of up to 300 rounds sleeps 10 ms and then advances looper time by 20 ms, so delayed
        // posts also run; the test fails if the condition never holds.
        repeat(300) { if (ok()) return; Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        fail("timed out")
    }

    private fun search(word: String) {
        b.etSearch.setText(word)
        // Submits through the IME search action, the same path as the keyboard's search key.
        b.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { !f.controller.loading }
    }

    @Before
    fun open() {
        BackendServer.start()
        DJXSdk.init(RuntimeEnvironment.getApplication())
        NovSdk.failNextRequest = false
        val a = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        f = a.supportFragmentManager.findFragmentById(R.id.container) as SearchFragment
    }

    @Test
    fun searchDramasAndNovelsEmptyViewAndPaging() {
        search("千金")
        assertEquals(listOf("归来的千金"), titles)
        assertEquals(View.VISIBLE, b.resultLayout.visibility)
        // Scrolling to the end of the list loads page 2, and its results are appended, which here
        // adds no new title.
        waitFor { f.controller.page == 2 && !f.controller.loading } // the list's end asks for page 2, appended
        assertEquals(listOf("归来的千金"), titles)
        assertEquals(View.GONE, b.emptyLayout.visibility)

        search("没有这部")
        assertTrue(titles.isEmpty())
        assertEquals(View.VISIBLE, b.emptyLayout.visibility)
        // On the drama tab the empty text names dramas.
        assertEquals("没有找到相关短剧，换个关键词搜索其他短剧吧", b.emptyText.text.toString())

        ((b.root as ViewGroup).getChildAt(2) as ViewGroup).getChildAt(1).performClick() // 小说 tab
        waitFor { !f.controller.loading }
        // After switching tabs, the empty text names novels.
        assertEquals("没有找到相关小说，换个关键词搜索其他小说吧", b.emptyText.text.toString())
        search("雨夜")
        assertTrue(f.controller.adapter!!.items.single() is NovStory)
        assertEquals(listOf("雨夜来信"), titles)
        // Another activity is created and destroyed here, yet opening a novel must still bind the
        // reader holder to the search activity.
        Robolectric.buildActivity(BaseActivity::class.java).setup().destroy() // a later screen, closed
        ArrayList<View>().also { f.requireView().findViewsWithText(it, "雨夜来信", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        assertSame(f.requireActivity(), NovelReaderManager.instance.readerHolder.activity) // owns the unlock dialog
        val open = shadowOf(f.requireActivity()).nextStartedActivity
        // Clicking the novel starts DialogShowActivity with the story's id of 2001.
        assertEquals(DialogShowActivity::class.java.name to 2001L, open.component!!.className to open.getLongExtra("id", 0))
        NovSdk.failNextRequest = true
        // When the novel request fails, the results are cleared and the empty text is shown.
        search("雨夜")
        assertTrue(titles.isEmpty())
        assertEquals(View.VISIBLE, b.emptyText.visibility)
    }

    @Test
    fun marqueeHintAndTheaterOpensSearch() {
        // The marquee fills with 4 hint words before it is used.
        waitFor { f.marqueeView.childCount == 4 }
        f.marqueeView.displayedChild = 1
        // A click copies the displayed word into the search hint, then hides the marquee and stops
        // its flipping.
        f.marqueeView.performClick()
        assertEquals("山村小神医", b.etSearch.hint.toString())
        assertEquals(View.GONE, f.marqueeView.visibility)
        assertFalse(f.marqueeView.isFlipping)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val t = TheaterFragment()
        // TheaterFragment is hosted in a plain FragmentActivity; a click on its marquee starts
        // SearchActivity.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, t).commitNow()
        waitFor { t.marqueeView.childCount > 0 }
        t.marqueeView.performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, next.component!!.className)
    }
}
