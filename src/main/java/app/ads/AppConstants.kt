/*
 * Exposes app-wide strings, read from GnApplication when the object is first accessed.
 */
package app.ads

import com.kq.bjmfdj.GnApplication
import com.sh.gddj.R

object AppConstants {
    val appChannel: String = GnApplication.appChannel
    val configCode: String = "1000110"
    val appName: String = GnApplication.appContext.getString(R.string.app_name)
}
