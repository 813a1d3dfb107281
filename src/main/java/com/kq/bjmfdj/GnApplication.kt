/*
 * Application entry point. It publishes itself and its context through companion fields and reads
 * the install channel from manifest metadata. At startup it restores the login state from the
 * stored token.
 */
package com.kq.bjmfdj

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.kq.bjmfdj.ui.login.LoginViewModel
import com.kq.bjmfdj.utils.UserSPUtils

class GnApplication : Application() {

    /** Usage time is counted from startTime, stamped when the user accepts the agreement. */
    class AppUsageTracker {
        var startTime = 0L
    }

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so that code reading appContext, such as Backend.baseUrl,
        // finds it initialised.
        instance = this
        appContext = this
        // Missing metadata, a missing CHANNEL key or a failed lookup all fall back to "official".
        appChannel = runCatching {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.getString("CHANNEL")
        }.getOrNull() ?: "official"
        // Any non-empty stored token counts as logged in, and only then is the drama login
        // started.
        isLoggedIn = UserSPUtils.getToken().isNotEmpty()
        if (isLoggedIn) LoginViewModel.loginDrama()
    }

    companion object {
        lateinit var instance: GnApplication
        lateinit var appContext: Context
        var appChannel: String = "official"
        val appUsageTracker = AppUsageTracker()
        var isLoggedIn = false
    }
}
