/*
 * Robolectric tests of the main screen's home tab. They cover its padding and search entry, the
 * drama feed that appears only once the ad SDK has started, replay of the last drama or story on
 * launch, and the offline page with its refresh button. setUp returns the SDK singletons to an
 * uninitialised state and opens a fresh main screen before each test. forget clears the saved last
 * drama afterwards so the next test does not replay it.
 */
package com.kq.bjmfdj.ui.home

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.ads.ContentType
import app.ads.AdSdkManager
import app.ads.NovelReaderManager
import com.bytedance.sdk.djx.Catalog
import com.bytedance.sdk.djx.DrawFragment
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
    private val shown get() = act.supportFragmentManager.findFragmentById(R.id.container)
    private val feed get() = act.supportFragmentManager.findFragmentById(R.id.home_content)
    private val content get() = act.findViewById<View>(R.id.home_content)
    private val tabBar get() = (content.parent.parent as ViewGroup).getChildAt(1)
    /**
     * Consumes the next started intent and gives its class name, or null.
     */
    private fun started() = shadowOf(app).nextStartedActivity?.component?.className
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    @Before
    fun setUp() {
        DJXSdk.appContext = null
        NovelAccess.readerManager().drawHelper.drawWidget = null
        AdSdkManager.instance.run { isInitialized = false; sdkStarted = false; pendingTasks.clear() }
        act = main()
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
        // The listener goes into a singleton's list, so it is removed at the end of the test.
        AdManager.instance().listeners.add(l)
        act.setBottomVisible(false)
        AdSdkManager.instance.isInitialized = true
        // Setting the initialised flag alone builds no feed: a new main screen shows none and
        // sends no event.
        assertNull(main().supportFragmentManager.findFragmentById(R.id.home_content))
        assertEquals(emptyList<Int>(), events)
        AdSdkManager.instance.isInitialized = false
        assertNull(feed)

        // Starting the SDK builds the feed in the existing screen and brings back the tab bar that
        // was hidden above. The single event 6 shows the feed is built once.
        AdSdkManager.instance.initSdk(app)
        idle()
        assertTrue(feed is DrawFragment)
        assertTrue(shown is HomeFragment)
        assertEquals(View.VISIBLE, tabBar.visibility)
        assertEquals(listOf(6), events)
        act.selectTab(1)
        // Other tabs hide the feed container, and the home tab shows it again.
        assertEquals(View.GONE, content.visibility)
        act.selectTab(0)
        assertEquals(View.VISIBLE, content.visibility)
        AdManager.instance().listeners.remove(l)
    }

    @Test
    fun lastDramaOrStoryIsReplayedFirst() {
        DJXSdk.init(app)
        BackendServer.start()
        AdSdkManager.instance.isInitialized = true
        Robolectric.buildActivity(GnDJPlayActivity::class.java, Intent(app, GnDJPlayActivity::class.java).putExtra("DJFlag_id", 1002L)).setup()
        main()
        // Polls the fake backend up to 100 times, 50 ms apart, for the report of the played drama.
        val held = { BackendServer.reports.any { it.optString("name") == "playDrama,sss" } }
        repeat(100) { if (!held()) Thread.sleep(50) }
        assertTrue(held())
        // The new main screen replays drama 1002, the last one played.
        val play = shadowOf(app).nextStartedActivity
        assertEquals(GnDJPlayActivity::class.java.name, play.component!!.className)
        assertEquals(1002L, play.getLongExtra("DJFlag_id", 0))
        NovelReaderManager.instance.openReader(Catalog.stories()[0])
        // Discards the reader intent that openReader started, so the next check sees only the new
        // screen's intent.
        started()
        main()
        // After a story, the new main screen reopens the story's reader instead.
        assertEquals(NovReaderActivity::class.java.name, started())
    }

    @Test
    fun offlineHomeShowsNoNetAndItsRefreshRetries() {
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // With no active network, the home tab shows the no-network page.
        cm.setActiveNetworkInfo(null)
        act.selectTab(0)
        fun refresh() = (shown as NoNetFragment).requireView().findViewById<View>(R.id.btnNetRefresh).performClick()
        // A refresh while still offline keeps that page, which the second refresh relies on when
        // it looks the page up again.
        refresh()
        cm.setActiveNetworkInfo(online)
        refresh()
        assertTrue(shown is HomeFragment)
    }
}
