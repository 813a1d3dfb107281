package com.kq.bjmfdj.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.ads.NovelReaderManager

/** Base screen: draws under a transparent status bar; subclasses pad by statusBarHeight. */
open class BaseActivity : FragmentActivity() {

    val statusBarHeight: Int
        get() = resources.getIdentifier("status_bar_height", "dimen", "android")
            .let { if (it > 0) resources.getDimensionPixelSize(it) else 0 }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NovelReaderManager.instance.init(this) // the ad and unlock holders follow the newest screen
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}
