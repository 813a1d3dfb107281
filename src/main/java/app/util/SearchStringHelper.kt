/*
 * Resolves string resources through the application context, so no activity is needed.
 */
package app.util

import com.kq.bjmfdj.GnApplication

object SearchStringHelper {
    fun getString(resId: Int): String = GnApplication.appContext.getString(resId)
}
