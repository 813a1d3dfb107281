/*
 * Builds the main screen from a content area with two stacked frames and a bar of four tab cells,
 * each of which calls selectTab. selectTab makes a new fragment from the tab's factory, puts it in
 * container, shows home_content only for a HomeFragment and recolours the bar. While alive, the
 * activity registers itself in AppContextHolder and hands itself to a DrawHolder task that runs
 * once the ad SDK is ready. An isFinish extra closes it, both at creation and on a new intent.
 */
package com.kq.bjmfdj.ui.main

import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ads.AdSdkManager
import app.ads.DrawHolder
import app.ads.ModelFactory
import app.feed.dispatch.DispatchTask
import appcontext.AppContextHolder
import com.kq.bjmfdj.base.BaseActivity
import com.kq.bjmfdj.ui.home.HomeFragment
import com.kq.bjmfdj.ui.home.NoNetFragment
import com.kq.bjmfdj.ui.setting.SettingFragment
import com.kq.bjmfdj.ui.theater.TheaterFragment
import com.kq.bjmfdj.ui.welfare.WelfareFragment
import com.sh.gddj.R

/** Main screen: the recommend feed in home_content under the tab content and a bottom tab bar (首页, 剧场, 福利, 我的). */
class MainActivity : BaseActivity() {
    private lateinit var tabBar: LinearLayout
    /**
     * The list holds factories, not instances, so every selection gets a new fragment and 首页
     * checks the network at that moment through home().
     */
    private val tabs = listOf<Pair<String, () -> Fragment>>(
        "首页" to ::home, "剧场" to ::TheaterFragment, "福利" to ::WelfareFragment, "我的" to ::SettingFragment)
    var currentTab = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // return finish() leaves onCreate before tabBar is set, so nothing else here runs for such
        // an intent.
        if (intent.getBooleanExtra("isFinish", false)) return finish()
        AppContextHolder.getInstance().mainActivity = this
        tabBar = LinearLayout(this).apply { setBackgroundColor(Color.WHITE) }
        tabs.forEachIndexed { i, (name, _) ->
            val cell = FrameLayout(this)
            cell.addView(TextView(this).apply { text = name; gravity = Gravity.CENTER; setPadding(0, 24, 0, 24) })
            // Red dot on the welfare tab, hidden once its rewards are taken.
            if (i == 2) cell.addView(View(this).apply { id = R.id.welfareNew; setBackgroundColor(Color.RED) }, FrameLayout.LayoutParams(16, 16, Gravity.END))
            cell.setOnClickListener { selectTab(i) }
            // A width of 0 with weight 1 splits the bar evenly among the four cells, and -2 is
            // WRAP_CONTENT.
            tabBar.addView(cell, LinearLayout.LayoutParams(0, -2, 1f))
        }
        val content = FrameLayout(this).apply {
            // home_content is added first and container second, so the tab fragment's frame is
            // drawn above it.
            addView(FrameLayout(context).apply { id = R.id.home_content })
            addView(FrameLayout(context).apply { id = R.id.container })
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(content, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(tabBar, LinearLayout.LayoutParams(-1, -2))
        })
        // This runs only on first creation: the first tab is shown and the DrawHolder task is
        // queued once.
        if (savedInstanceState == null) {
            selectTab(0)
            AdSdkManager.instance.runWhenReady(DispatchTask(28, (ModelFactory.EVENT_FACTORY() as DrawHolder).apply { mMainActivity = this@MainActivity }))
        }
    }

    // Without an active network 首页 shows NoNetFragment, whose refresh tries 首页 again.
    private fun home(): Fragment = if ((getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true) HomeFragment()
        else NoNetFragment().apply { refreshClickListener = View.OnClickListener { selectTab(0) } }

    fun selectTab(i: Int) {
        currentTab = i
        val f = tabs[i].second()
        supportFragmentManager.beginTransaction().replace(R.id.container, f).commitNow()
        // For example, 剧场 gives a TheaterFragment and hides home_content, and 首页 while offline
        // gives NoNetFragment, which also hides it.
        findViewById<View>(R.id.home_content).visibility = if (f is HomeFragment) View.VISIBLE else View.GONE
        homeTabs()
    }

    /** Shows the tab bar and marks the current tab. */
    fun homeTabs() {
        setBottomVisible(true)
        // Each cell's first child is its TextView, so the red dot on cell 2 is not recoloured.
        for (i in 0 until tabBar.childCount) ((tabBar.getChildAt(i) as FrameLayout).getChildAt(0) as TextView)
            .setTextColor(if (i == currentTab) Color.RED else Color.DKGRAY)
    }

    fun setBottomVisible(visible: Boolean) {
        tabBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // The holder is cleared only if it still points at this activity, so a newer MainActivity
        // registered meanwhile keeps its place.
        if (AppContextHolder.getInstance().mainActivity === this) AppContextHolder.getInstance().mainActivity = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getBooleanExtra("isFinish", false)) finish()
    }
}
