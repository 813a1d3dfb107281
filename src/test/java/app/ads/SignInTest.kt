/*
 * Tests WeChat and Alipay sign-in, together with SocialAuthHelper's version comparison and URL
 * encoding. The WeChat flow goes through LoginFragment's checks: first a missing app, then a
 * version below 8.0.44, then a sent SendAuth request. After that, WXEntryActivity with a code
 * signs in through BackendServer, and starting the drama SDK logs it in as well. The Alipay flow
 * checks the 3 s repeat guard kept in AlipayTask.sLastAuthTime. With no client installed, it also
 * checks the H5 auth intent, whose URL carries the pending notify name and whose extra carries a
 * cached callback id.
 */
package app.ads

import android.content.Intent
import android.content.pm.*
import android.net.Uri
import android.os.*
import android.view.*
import android.widget.TextView
import app.adn.AdnCallbackAdapter
import authcache.CacheHolder
import authtask.AlipayTask
import backend.BackendServer
import com.alipay.sdk.auth.H5OpenAuthActivity
import com.bytedance.sdk.djx.*
import com.kq.bjmfdj.GnApplication
import com.kq.bjmfdj.ui.login.*
import com.kq.bjmfdj.ui.main.MainActivity
import com.sh.gddj.R
import com.sh.hydj.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.util.UUID
import widget.DialogFactory

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun weChatSignIn() {
        BackendServer.start()
        GnApplication.isLoggedIn = false
        WXAPIFactory.sentRequests.clear()
        // The drama catalog's static user is cleared by reflection so that isLogin starts out
        // false.
        Catalog::class.java.getDeclaredField("user").apply { isAccessible = true }.set(null, null)
        val act = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val login = act.supportFragmentManager.fragments.single() as LoginFragment
        // No WeChat: the check dialog.
        AdnCallbackAdapter(1, login).onPositiveClick("")
        val dialog = login.wxDialog!!
        assertEquals(app.getString(R.string.wx_check_install), dialog.tv!!.text)
        // WeChat older than 8.0.44: the version text.
        val wx = { v: String -> shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; versionName = v; applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" } }) }
        wx("8.0.43")
        LoginFragment.onConfirm(login)
        // The dialog already shown is reused and only its text is switched.
        assertSame(dialog, login.wxDialog)
        assertEquals(app.getString(R.string.wx_check_version), dialog.tv!!.text)
        assertTrue(WXAPIFactory.sentRequests.isEmpty())

        wx("8.0.44")
        LoginFragment.onConfirm(login)
        // Once the version is accepted, exactly one auth request goes out, with scope
        // snsapi_userinfo.
        assertEquals("snsapi_userinfo", (WXAPIFactory.sentRequests.single() as SendAuth.Req).scope)

        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, Intent().putExtra("code", "wx-1")).setup().get()
        // The login finishes off the main looper, so this polls up to 200 rounds of 25 ms.
        repeat(200) { if (!GnApplication.isLoggedIn) { Thread.sleep(25); looper.idle() } }
        assertTrue(GnApplication.isLoggedIn && entry.isFinishing && act.isFinishing)
        // The drama SDK signs in once it has started.
        SdkStartCallback(AdSdkManager.instance).success()
        looper.idle()
        assertTrue(DJXSdk.service().isLogin)
        // No code: a dialog.
        val failed = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        assertEquals("微信登录失败，请重试", (failed.dialog as DialogFactory).tv!!.text.toString())
        failed.dialog!!.dismiss()
        looper.idle()
        assertTrue(failed.isFinishing)
    }

    /**
     * Searches the view tree depth-first for a TextView with exactly this text and clicks the
     * first one it finds; returns false if there is none.
     */
    private fun View.click(t: String): Boolean = if (this is TextView && text == t) performClick()
        else this is ViewGroup && (0 until childCount).any { getChildAt(it).click(t) }

    @Test
    fun alipaySignIn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.selectTab(3)
        // Within 3 s (inclusive): only the repeat message.
        AlipayTask.sLastAuthTime = SystemClock.elapsedRealtime() - 3000
        main.window.decorView.click("支付宝授权")
        looper.idle()
        assertEquals("3s 内重复授权", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)

        // No client: the H5 page.
        AlipayTask.sLastAuthTime -= 1
        main.window.decorView.click("支付宝授权")
        val h5 = shadowOf(main).nextStartedActivity
        assertEquals(H5OpenAuthActivity::class.java.name, h5.component!!.className)
        val name = AlipayTask.sPendingAuths.keys.single()
        // The only pending auth is keyed by a 32-character alphanumeric name, and the same name
        // appears as mqpNotifyName in the decoded URL.
        assertTrue(name.matches(Regex("[A-Za-z0-9]{32}")))
        assertTrue(Uri.decode(h5.getStringExtra("url")).contains("mqpNotifyName=$name"))
        // The UUID extra is the key under which CacheHolder keeps the callback for the H5 result.
        assertTrue(CacheHolder.callbacks.containsKey(h5.getSerializableExtra("i_uuid_b_c") as UUID))
    }

    @Test
    fun helpers() {
        val c = { v: String -> SocialAuthHelper.compareVersion(v) }
        // Versions are compared with 8.0.44 part by part as numbers. 8.1.0 is higher because 1 >
        // 0, and 8.0.9 is lower because 9 < 44. Trailing zero parts are equal, an extra nonzero
        // part is higher, and a bare 8 is lower.
        assertEquals(listOf(0, 1, -1, 0, 1, -1), listOf("8.0.44", "8.1.0", "8.0.9", "8.0.44.0.0", "8.0.44.1", "8").map(c))
        // Form-style encoding turns the space into +, escapes & and =, and writes the character as
        // its three UTF-8 bytes.
        assertEquals("a+b%26c%3D%E4%B8%AD", SocialAuthHelper.urlEncode("a b&c=中"))
    }
}
