package com.kq.bjmfdj.ui.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.ads.ContentType
import app.ads.DrawHolder
import app.feed.dispatch.DispatchTask
import backend.BackendServer
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.nov.core.reader.NovReaderActivity
import com.kq.bjmfdj.gnsdk.GnDJPlayActivity
import com.kq.bjmfdj.ui.main.MainActivity
import com.kq.bjmfdj.ui.search.SearchActivity
import com.sh.gddj.R
import novel.NovelAccess
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import state.DramaState
import util.AdManager

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var act: MainActivity
    private val shown get() = act.supportFragmentManager.findFragmentById(R.id.home_content)
    private val tabBar get() = (act.findViewById<View>(R.id.home_content).parent as ViewGroup).getChildAt(1)
    private fun started() = shadowOf(app).nextStartedActivity?.component?.className
    private fun feed() = DrawHolder().apply { mMainActivity = act }
        .also { DispatchTask(28, it).run(); shadowOf(Looper.getMainLooper()).idle() }

    @Before
    fun setUp() {
        DJXSdk.appContext = null
        NovelAccess.readerManager().drawHelper.drawWidget = null
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun forget() = DramaState.instance.value.save(ContentType.DJ, 0)

    @Test
    fun homeIsPaddedAndSearchOpensSearch() {
        val v = (shown as HomeFragment).requireView()
        assertEquals(act.statusBarHeight, v.findViewById<View>(R.id.cl).paddingTop)
        v.findViewById<View>(R.id.home_search).performClick()
        assertEquals(SearchActivity::class.java.name, started())
    }

    @Test
    fun feedNeedsTheDramaSdkAndIsBuiltOnce() {
        val events = mutableListOf<Int>()
        val l: (callbacks.CallbackArgs) -> Unit = { events += it.code }
        AdManager.instance().listeners.add(l)
        act.setBottomVisible(false)
        assertNull(feed().fragment)
        assertTrue(shown is HomeFragment)
        assertEquals(View.GONE, tabBar.visibility)
        assertEquals(emptyList<Int>(), events)

        DJXSdk.init(app)
        val f = feed().fragment!!
        assertSame(f, shown)
        assertEquals(View.VISIBLE, tabBar.visibility)
        assertEquals(listOf(6), events)
        assertSame(f, feed().fragment)
        AdManager.instance().listeners.remove(l)
    }

    @Test
    fun lastDramaOrStoryIsReplayedFirst() {
        DJXSdk.init(app)
        BackendServer.start()
        DramaState.instance.value.save(ContentType.DJ, 1002)
        feed()
        val held = { BackendServer.reports.any { it.optString("name") == "playDrama,sss" } }
        repeat(100) { if (!held()) Thread.sleep(50) }
        assertTrue(held())
        val play = shadowOf(app).nextStartedActivity
        assertEquals(GnDJPlayActivity::class.java.name, play.component!!.className)
        assertEquals(1002L, play.getLongExtra("DJFlag_id", 0))
        DramaState.instance.value.save(ContentType.Story, 2001)
        feed()
        assertEquals(NovReaderActivity::class.java.name, started())
    }

    @Test
    fun noNetRefreshRunsTheHostListener() {
        var clicks = 0
        val f = NoNetFragment().apply { refreshClickListener = View.OnClickListener { clicks++ } }
        act.supportFragmentManager.beginTransaction().replace(R.id.home_content, f).commitNow()
        f.requireView().findViewById<View>(R.id.btnNetRefresh).performClick()
        assertEquals(1, clicks)
    }
}
