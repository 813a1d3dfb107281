/*
 * Stores the signed-in user's token and id in the private user_sp preferences. Absent values read
 * as 0 and an empty token, and clear() removes every key.
 */
package com.kq.bjmfdj.utils

import android.content.Context
import com.kq.bjmfdj.GnApplication

/** Signed-in user's token and id, kept in SharedPreferences "user_sp". */
class UserSPUtils {
    companion object {
        private val sp get() = GnApplication.appContext.getSharedPreferences("user_sp", Context.MODE_PRIVATE)
        fun getUserId(): Long = sp.getLong("user_id", 0L)
        fun getToken(): String = sp.getString("token", "") ?: ""
        fun save(token: String, userId: Long) = sp.edit().putString("token", token).putLong("user_id", userId).apply()
        fun clear() = sp.edit().clear().apply()
    }
}
