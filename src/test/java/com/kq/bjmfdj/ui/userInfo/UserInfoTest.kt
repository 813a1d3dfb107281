package com.kq.bjmfdj.ui.userInfo

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.ui.bridge.AdCallbackBridge
import app.userinfo.UserInfoCallback
import backend.BackendServer
import com.kq.bjmfdj.utils.UserSPUtils
import com.sh.gddj.R
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UserInfoTest {
    private val user = JSONObject().put("id", 30001L)
    private lateinit var act: FragmentActivity
    private lateinit var f: UserinfoFragment
    private val b get() = f.binding!!
    private fun shows(sex: String) = repeat(200) {
        if (b.tvSex.text != sex) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle() }
    }.also { assertEquals(sex, b.tvSex.text) }

    @Before
    fun open() {
        BackendServer.start()
        BackendServer.tokens["ui-token"] = user
        UserSPUtils.save("ui-token", 30001L)
        act = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        f = UserinfoFragment()
        act.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        shows("暂不选择")
    }

    @Test
    fun pickSexSavesAndShowsIt() {
        b.tvSex.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(-2).performClick()
        shows("女")
        assertEquals("女", user.optString("sex"))
    }

    @Test
    fun callbackKinds() {
        UserInfoCallback(f, 0).invoke(null)
        assertEquals(R.mipmap.default_avatar, shadowOf(b.ivAvatar.drawable).createdFromResId)
        UserInfoCallback(f, 2).invoke("男")
        shows("男")
        UserInfoCallback(f, 3).invoke("2000-01-01")
        assertEquals("2000-01-01", b.tvBirthday.text)
        assertEquals(View.GONE, b.tvBirthdayHint.visibility)
        user.put("birthday", "1999-09-09")
        UserInfoCallback(f, 1).invoke(null)
        repeat(200) { if (b.tvBirthday.text != "1999-09-09") { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle() } }
        shows("暂不选择")
        assertEquals("1999-09-09", b.tvBirthday.text)
        UserInfoCallback(f, 4).invoke(false)
        assertFalse(act.isFinishing)
        UserInfoCallback(f, 9).invoke(true)
        assertTrue(act.isFinishing)
    }

    @Test
    fun confirmDialogSavesOrReloads() {
        f.mUserinfoViewModel.inputText.value = "男"
        AdCallbackBridge(3, f).onDialogButton("")
        assertTrue(f.confirmed)
        shows("男")
        f.mUserinfoViewModel.inputText.value = "女"
        b.tvSex.text = ""
        AdCallbackBridge(3, f).onCodeSubmitted("")
        assertFalse(f.confirmed)
        shows("男")
        assertEquals("男", user.optString("sex"))
    }
}
