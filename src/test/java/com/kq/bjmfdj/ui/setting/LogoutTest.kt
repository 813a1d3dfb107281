/*
 * Tests the settings screen's sign-out and the account-removal page against BackendServer, signed
 * in before each test as user 40001. Sign-out is checked for both dialog answers and for the later
 * return to MainActivity. Account removal goes through the send-code countdown, the re-code
 * dialog, and then a wrong code and a right code. It ends with the user's server data cleared and
 * a fresh sign-up getting an id of its own.
 */
package com.kq.bjmfdj.ui.setting

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.TextView
import app.bridge.MultiTypeHandler
import app.ui.bridge.AdCallbackBridge
import backend.BackendServer
import com.kq.bjmfdj.GnApplication
import com.kq.bjmfdj.net.Backend
import com.kq.bjmfdj.ui.login.LoginActivity
import com.kq.bjmfdj.ui.main.MainActivity
import com.kq.bjmfdj.ui.setting.logout.LogoutFragment
import com.kq.bjmfdj.utils.UserSPUtils
import com.sh.gddj.R
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Checks done up to 200 times, sleeping 25 ms and running the main looper between checks, so
     * it waits about 5 seconds. It never fails by itself; the assertion after it does.
     */
    private fun await(done: () -> Boolean) = repeat(200) { if (!done()) { Thread.sleep(25); looper.idle() } }
    /**
     * Depth-first search that clicks the first TextView whose text equals t exactly and returns
     * true, or returns false when nothing matches.
     */
    private fun View.click(t: String): Boolean = if (this is TextView && text == t) performClick()
        else this is ViewGroup && (0 until childCount).any { getChildAt(it).click(t) }
    /**
     * -1 is AlertDialog.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE. The looper runs afterwards so
     * the button's posted work is done before the next check.
     */
    private fun confirm(button: Int = -1) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick().also { looper.idle() }

    @Before
    fun signIn() {
        BackendServer.start()
        // The server finds the user by the token header, so this entry alone makes requests act as
        // user 40001.
        BackendServer.tokens["lo-token"] = JSONObject().put("id", 40001L)
        UserSPUtils.save("lo-token", 40001L)
        GnApplication.isLoggedIn = true
    }

    @Test
    fun settingsUpdateAndLeave() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.selectTab(3)
        val s = MultiTypeHandler(0, main.supportFragmentManager.findFragmentById(R.id.container))
        val state = ((s.target as SettingFragment).view as ViewGroup).getChildAt(0) as TextView
        assertEquals("已登录 (ID 40001)", state.text)
        // 退出登录 through type 16: cancel keeps the main screen, confirm signs out to the login screen.
        main.window.decorView.click("退出登录")
        confirm(-2)
        // Cancelling must neither finish MainActivity nor start any activity.
        assertFalse(main.isFinishing || shadowOf(main).nextStartedActivity != null)
        main.window.decorView.click("退出登录")
        confirm()
        // nextStartedActivity removes the intent from Robolectric's queue, so the later read sees
        // only what navigateToMain starts.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(state.text == "未登录" && UserSPUtils.getToken() == "" && !main.isFinishing)
        s.navigateToMain()
        val i = shadowOf(main).nextStartedActivity
        assertEquals(MainActivity::class.java.name, i.component!!.className)
        // flags is compared with ==, so CLEAR_TOP must be the only flag set.
        assertTrue(i.getBooleanExtra("isFinish", false) && i.flags == Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    @Test
    fun logoutByCode() {
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        act.selectTab(3)
        act.window.decorView.click("注销账号")
        looper.idle()
        val f = act.supportFragmentManager.findFragmentById(R.id.container) as LogoutFragment
        // The account is an older one: a newer phone signs up before it goes.
        BackendServer.users += BackendServer.tokens["lo-token"]!!
        val today = "40001/${java.time.LocalDate.now()}"
        // Seeds today's task, welfare claim and card under the "id/date" and id keys that
        // api/user/cancel clears, so their removal can be checked at the end.
        BackendServer.run { done[today] = mutableSetOf(1); claims[today] = mutableSetOf("5"); cards[40001L] = JSONObject() }
        val newer = signUp("13400007777")
        val send = f.viewHolder!!.codeEdit()!!.rightTv!!
        val bridge = AdCallbackBridge(15, f)
        // No countdown: confirm; a wrong code fails.
        bridge.onDialogButton("0")
        confirm()
        await { ShadowToast.shownToastCount() > 0 }
        assertEquals("注销失败，请检查验证码", ShadowToast.getTextOfLatestToast())
        assertTrue(GnApplication.isLoggedIn)
        // "1" stops a running countdown.
        send.performClick()
        bridge.onDialogButton("1")
        assertNull(f.countDownTimer)
        assertTrue(send.text == "发送验证码" && send.isClickable)
        // Countdown at 0: the re-code dialog resends.
        send.performClick()
        // Moves the clock past 61 seconds so the countdown started by the click has run out.
        looper.idleFor(Duration.ofSeconds(61))
        bridge.onDialogButton("0")
        val re = f.reCodeDialog!!
        // A second "0" while the dialog is showing must reuse it rather than open another.
        bridge.onDialogButton("0")
        assertTrue(re.isShowing && re === f.reCodeDialog)
        // Cleared so the wait below passes only once the resend reaches the server.
        BackendServer.smsCodes.clear()
        re.window!!.decorView.click("重新获取")
        // With no phone in the request, api/sms stores the code under the caller's user id.
        await { "40001" in BackendServer.smsCodes }
        // A wrong code keeps the sent one; the right code then removes the account and signs out.
        f.viewHolder!!.codeEdit()!!.editText.setText("x")
        bridge.onDialogButton("0")
        confirm()
        await { ShadowToast.shownToastCount() > 1 }
        // The server deletes the code only when a cancel succeeds, so the stored code is still
        // accepted after the wrong try.
        f.viewHolder!!.codeEdit()!!.editText.setText(BackendServer.smsCodes["40001"])
        bridge.onDialogButton("0")
        confirm()
        await { !GnApplication.isLoggedIn }
        assertTrue(!GnApplication.isLoggedIn && !act.isFinishing && UserSPUtils.getToken() == "")
        assertTrue(BackendServer.run { today !in done && today !in claims && 40001L !in cards }) // its data is cleared
        assertEquals(LoginActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        // The removal page is left for 我的, and the next new phone gets an id of its own.
        looper.idle()
        assertTrue(act.supportFragmentManager.findFragmentById(R.id.container) is SettingFragment)
        // The newer account stays in users, so the next id is above it and cannot repeat it.
        assertNotEquals(newer, signUp("13400009999"))
    }

    /**
     * Stores code "1" for the phone so login type 1 accepts it, posts the login, and waits for the
     * callback to set the id. It returns 0 if no answer comes within the wait.
     */
    private fun signUp(phone: String): Long {
        var id = 0L
        BackendServer.smsCodes[phone] = "1"
        Backend.post("api/login", mapOf("type" to 1, "phone" to phone, "code" to "1")) { id = it!!.getJSONObject("data").getJSONObject("user").getLong("id") }
        await { id > 0 }
        return id
    }
}
