/*
 * Hosts LoginFragment in a FrameLayout built in code with a generated id. start opens this screen
 * from any activity.
 */
package com.kq.bjmfdj.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.kq.bjmfdj.base.BaseActivity

class LoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val box = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(box)
        // The fragment is added only on first creation, because after a recreate the fragment
        // manager restores the existing LoginFragment.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(box.id, LoginFragment()).commitNow()
    }

    companion object {
        fun start(activity: Activity) = activity.startActivity(Intent(activity, LoginActivity::class.java))
    }
}
