/*
 * Tests the profile screen, whose fragment reads and writes the user JSON that BackendServer holds
 * for token "ui-token". Because the server edits that same object on POST, the tests can check
 * saves by reading user directly. Choosing a sex and then leaving either saves it or drops it,
 * depending on the leave dialog's button. UserInfoCallback's kinds are exercised one by one.
 */
package com.kq.bjmfdj.ui.userInfo

import android.app.AlertDialog
import android.os.Looper
import android.view.*
import android.widget.TextView
import app.userinfo.UserInfoCallback
import backend.BackendServer
import com.kq.bjmfdj.ui.main.MainActivity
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
    private lateinit var act: UserinfoActivity
    private lateinit var f: UserinfoFragment
    private val b get() = f.binding!!
    /**
     * Polls up to 200 times, 25 ms apart, for the sex text, then asserts it, so a timeout fails
     * here.
     */
    private fun shows(sex: String) = repeat(200) {
        if (b.tvSex.text != sex) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle() }
    }.also { assertEquals(sex, b.tvSex.text) }

    @Before
    fun open() {
        BackendServer.start()
        BackendServer.tokens["ui-token"] = user
        UserSPUtils.save("ui-token", 30001L)
        open(null)
    }

    private fun open(intent: android.content.Intent?) {
        act = Robolectric.buildActivity(UserinfoActivity::class.java, intent).setup().get()
        f = act.supportFragmentManager.fragments.single() as UserinfoFragment
        // A user with no sex saved shows "暂不选择".
        shows(user.optString("sex", "暂不选择"))
    }

    private fun View.click(t: String): Boolean = if (this is TextView && text == t) performClick()
        else this is ViewGroup && (0 until childCount).any { getChildAt(it).click(t) }
    /**
     * The sex dialog's negative button gives "女", as the check after it shows. Back then opens a
     * leave dialog: -1 saves and -2 discards, and the activity finishes either way.
     */
    private fun pickAndLeave(button: Int) {
        b.tvSex.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(-2).performClick()
        shows("女")
        act.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(act.isFinishing)
    }

    @Test
    fun profileFromSettingsSavesOnLeaving() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.selectTab(3)
        main.window.decorView.click("个人资料")
        // Reopens with the intent that tapping 个人资料 started, so the screen runs as launched from
        // settings.
        open(shadowOf(main).nextStartedActivity)
        pickAndLeave(-1)
        assertFalse(main.isFinishing)
        // The save reaches the server asynchronously, so this waits until user has a sex before
        // reopening shows it.
        repeat(200) { if (!user.has("sex")) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle() } }
        open(null)
    }

    @Test
    fun leavingUnsavedDropsTheChoice() {
        pickAndLeave(-2)
        assertFalse(user.has("sex"))
    }

    @Test
    fun callbackKinds() {
        // Kind 0 with null shows the default avatar. In the steps below, 2 sets the sex, and 3
        // sets the birthday and hides its hint.
        UserInfoCallback(f, 0).invoke(null)
        assertEquals(R.mipmap.default_avatar, shadowOf(b.ivAvatar.drawable).createdFromResId)
        UserInfoCallback(f, 2).invoke("男")
        shows("男")
        UserInfoCallback(f, 3).invoke("2000-01-01")
        assertEquals("2000-01-01", b.tvBirthday.text)
        assertEquals(View.GONE, b.tvBirthdayHint.visibility)
        // Written straight into the server's user, so kind 1 must reload it; sex is still unset
        // there, so "暂不选择" comes back.
        user.put("birthday", "1999-09-09")
        UserInfoCallback(f, 1).invoke(null)
        repeat(200) { if (b.tvBirthday.text != "1999-09-09") { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle() } }
        shows("暂不选择")
        assertEquals("1999-09-09", b.tvBirthday.text)
        // Kind 4 with false leaves the activity open, while kind 9 with true finishes it.
        UserInfoCallback(f, 4).invoke(false)
        assertFalse(act.isFinishing)
        UserInfoCallback(f, 9).invoke(true)
        assertTrue(act.isFinishing)
    }
}
