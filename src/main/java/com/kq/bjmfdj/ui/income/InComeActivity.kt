/*
 * Hosts a single InComeFragment in the container of the search layout. The layout is drawn
 * full-screen behind a transparent status bar, with dark status-bar icons and a white navigation
 * bar. The launching intent's "type" string is passed on as the fragment's "type" argument.
 */
package com.kq.bjmfdj.ui.income

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window

import com.kq.bjmfdj.base.BaseActivity
import com.sh.gddj.R

class InComeActivity : BaseActivity() {

    private var incomeFragment: InComeFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_search)
        findViewById<View>(R.id.container).systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.statusBarColor = getColor(R.color.transparent)
        window.navigationBarColor = Color.WHITE
        // This assignment replaces the decor view's flags rather than adding to them, so only the
        // light status bar flag is set on it.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // The fragment is created only on a first launch. After recreation the fragment manager
        // restores it, and incomeFragment stays null.
        if (savedInstanceState == null) {
            // This is null when the intent has no such extra, and the null is passed on to the
            // fragment.
            val type = intent.getStringExtra("type")
            val fragment =
                InComeFragment().apply {
                    arguments = Bundle().apply { putString("type", type) }
                }
            incomeFragment = fragment
            // commitNow runs the transaction synchronously, so the fragment is attached before
            // onCreate returns.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commitNow()
        }
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
