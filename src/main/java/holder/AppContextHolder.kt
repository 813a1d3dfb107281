package holder

import android.content.Context
import app.ads.AdSdkManager

// App-wide entry points; adSdkManager().init starts the ad and analytics SDKs (once).
object AppContextHolder {
    fun adSdkManager() = this

    fun init(context: Context) = AdSdkManager.instance.initSdk(context.applicationContext ?: context)
}
