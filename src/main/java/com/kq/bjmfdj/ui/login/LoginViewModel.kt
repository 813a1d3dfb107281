package com.kq.bjmfdj.ui.login

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.room.DeferredAction
import app.ads.AdSdkManager
import app.ads.NovelReaderManager
import com.kq.bjmfdj.GnApplication
import com.kq.bjmfdj.data.UserInfoEntity
import com.kq.bjmfdj.net.Backend
import com.kq.bjmfdj.utils.UserSPUtils
import loaders.DownloadCallback

class LoginViewModel : ViewModel() {
    val user = MutableLiveData<UserInfoEntity?>()

    /** type 1: phone + SMS code (phone in [phone]); type 2: WeChat auth code. The backend checks the code. */
    fun login(deviceId: String, code: String, phone: String, activity: FragmentActivity, type: Int) =
        Backend.post("api/login", mapOf("device_id" to deviceId, "code" to code, "phone" to phone, "type" to type)) {
            val d = it?.optJSONObject("data")
            if (d == null) {
                Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show()
                return@post
            }
            val u = UserInfoEntity.from(d.optJSONObject("user") ?: d)
            UserSPUtils.save(d.optString("token"), u.id)
            loginDrama()
            GnApplication.isLoggedIn = true
            user.value = u
            appstate.AppActions.userInfo.refresh()
            activity.finish()
        }

    fun sendCode(phone: String, cb: (Boolean) -> Unit) = Backend.post("api/sms", mapOf("phone" to phone)) { cb(it != null) }

    /** Removes the account once the backend accepts the SMS code, then signs out and closes the screen. */
    fun cancelAccount(code: String, activity: FragmentActivity) = Backend.post("api/user/cancel", mapOf("code" to code)) {
        Toast.makeText(activity, if (it != null) "账号已注销" else "验证码错误", Toast.LENGTH_SHORT).show()
        if (it != null) {
            logout()
            activity.finish()
        }
    }

    fun logout() {
        UserSPUtils.clear()
        GnApplication.isLoggedIn = false
        user.value = null
    }

    companion object {
        /** Signs the drama SDK in with the user's token once it has started (androidx.room.DeferredAction kind 7). */
        fun loginDrama() = AdSdkManager.instance.runWhenReady(DeferredAction(7, NovelReaderManager.instance, UserSPUtils.getToken(), DownloadCallback {}))
    }
}
