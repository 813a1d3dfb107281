// Stand-in for EasyFloat: a headless fragment that asks for the overlay permission and reports the answer.
package com.lzf.easyfloat.permission

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.feed.dispatch.DispatchTask

class PermissionFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + requireContext().packageName)), 199)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The system settles the permission a moment after returning: DispatchTask kind 0 calls a(this).
        Handler(Looper.getMainLooper()).postDelayed(DispatchTask(0, this), 500)
    }

    companion object {
        private var listener: ((Boolean) -> Unit)? = null

        fun request(activity: FragmentActivity, onResult: (Boolean) -> Unit) {
            listener = onResult
            activity.supportFragmentManager.beginTransaction().add(PermissionFragment(), "permission").commitAllowingStateLoss()
        }

        /** Reports whether the overlay permission is granted now, then removes the fragment. */
        @JvmStatic
        fun a(f: PermissionFragment) {
            val activity = f.activity ?: return
            listener?.invoke(Settings.canDrawOverlays(activity))
            listener = null
            activity.supportFragmentManager.beginTransaction().remove(f).commitAllowingStateLoss()
        }
    }
}
