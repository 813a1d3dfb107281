package com.kq.bjmfdj.ui.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import appcontext.AppContextHolder
import com.kq.bjmfdj.base.BaseActivity
import com.kq.bjmfdj.ui.home.HomeFragment
import com.kq.bjmfdj.ui.setting.SettingFragment
import com.kq.bjmfdj.ui.theater.TheaterFragment
import com.kq.bjmfdj.ui.welfare.WelfareFragment
import com.sh.gddj.R

/** Main screen: the tab content in home_content and a bottom tab bar (首页, 剧场, 福利, 我的). */
class MainActivity : BaseActivity() {
    private lateinit var tabBar: LinearLayout
    private val tabs = listOf<Pair<String, () -> Fragment>>(
        "首页" to ::HomeFragment, "剧场" to ::TheaterFragment, "福利" to ::WelfareFragment, "我的" to ::SettingFragment)
    var currentTab = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra("isFinish", false)) return finish()
        AppContextHolder.getInstance().mainActivity = this
        tabBar = LinearLayout(this).apply { setBackgroundColor(Color.WHITE) }
        tabs.forEachIndexed { i, (name, _) ->
            val cell = FrameLayout(this)
            cell.addView(TextView(this).apply { text = name; gravity = Gravity.CENTER; setPadding(0, 24, 0, 24) })
            // Red dot on the welfare tab, hidden once its rewards are taken.
            if (i == 2) cell.addView(View(this).apply { id = R.id.welfareNew; setBackgroundColor(Color.RED) }, FrameLayout.LayoutParams(16, 16, Gravity.END))
            cell.setOnClickListener { selectTab(i) }
            tabBar.addView(cell, LinearLayout.LayoutParams(0, -2, 1f))
        }
        val content = FrameLayout(this).apply { id = R.id.home_content }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(content, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(tabBar, LinearLayout.LayoutParams(-1, -2))
        })
        if (savedInstanceState == null) selectTab(0)
    }

    fun selectTab(i: Int) {
        currentTab = i
        supportFragmentManager.beginTransaction().replace(R.id.home_content, tabs[i].second()).commitNow()
        homeTabs()
    }

    /** Shows the tab bar and marks the current tab. */
    fun homeTabs() {
        setBottomVisible(true)
        for (i in 0 until tabBar.childCount) ((tabBar.getChildAt(i) as FrameLayout).getChildAt(0) as TextView)
            .setTextColor(if (i == currentTab) Color.RED else Color.DKGRAY)
    }

    fun setBottomVisible(visible: Boolean) {
        tabBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        if (AppContextHolder.getInstance().mainActivity === this) AppContextHolder.getInstance().mainActivity = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getBooleanExtra("isFinish", false)) finish()
    }
}
