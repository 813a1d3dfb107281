/*
 * Shows activity_search with SearchFragment in its container, padded down by the status bar
 * height. The fragment is added only on first creation, since a recreate restores it.
 */
package com.kq.bjmfdj.ui.search

import android.os.Bundle
import com.kq.bjmfdj.base.BaseActivity
import com.sh.gddj.R

class SearchActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        findViewById<android.view.View>(R.id.container)?.setPadding(0, statusBarHeight, 0, 0)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.container, SearchFragment()).commitNow()
    }
}
