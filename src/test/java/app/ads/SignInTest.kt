package app.ads

import android.content.Intent
import android.content.pm.*
import android.net.Uri
import android.os.*
import androidx.room.e
import app.adn.AdnCallbackAdapter
import app.bridge.MultiTypeHandler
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
import loaders.DownloadCallback
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun weChatSignIn() {
        BackendServer.start()
        GnApplication.isLoggedIn = false
        WXAPIFactory.sentRequests.clear()
        val act = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val login = act.supportFragmentManager.fragments.single() as LoginFragment
        // No WeChat: the check dialog.
        AdnCallbackAdapter(1, login).onPositiveClick("")
        val dialog = login.wxDialog!!
        assertEquals(app.getString(R.string.wx_check_install), dialog.tv!!.text)
        MultiTypeHandler(1, login).onRewardResult(false)
        assertSame(dialog, login.wxDialog)
        assertEquals(app.getString(R.string.wx_check_version), dialog.tv!!.text)

        val wx = "com.tencent.mm"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = wx; applicationInfo = ApplicationInfo().apply { packageName = wx } })
        LoginFragment.onConfirm(login)
        assertEquals("snsapi_userinfo", (WXAPIFactory.sentRequests.single() as SendAuth.Req).scope)

        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, Intent().putExtra("code", "wx-1")).setup().get()
        repeat(200) { if (!GnApplication.isLoggedIn) { Thread.sleep(25); looper.idle() } }
        assertTrue(GnApplication.isLoggedIn && entry.isFinishing && act.isFinishing)
        // No code: a dialog.
        val failed = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        failed.dialog!!.dismiss()
        looper.idle()
        assertTrue(failed.isFinishing)
    }

    @Test
    fun alipaySignIn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val helper = SocialAuthHelper.lazyInstance.value as SocialAuthHelper
        val got = ArrayList<Any?>()
        val cb = object : ResultCallback { override fun onResult(p1: Any?) { got += p1 } }
        // Within 3 s (inclusive): only the repeat message.
        AlipayTask.sLastAuthTime = SystemClock.elapsedRealtime() - 3000
        helper.startAlipayAuth(main, false, cb)
        looper.idle()
        assertEquals(listOf<Any?>(false), got)
        assertEquals("3s 内重复授权", ShadowToast.getTextOfLatestToast())

        // No client: the H5 page.
        AlipayTask.sLastAuthTime -= 1
        helper.startAlipayAuth(main, false, cb)
        val h5 = shadowOf(main).nextStartedActivity
        assertEquals(H5OpenAuthActivity::class.java.name, h5.component!!.className)
        val name = AlipayTask.sPendingAuths.keys.single()
        assertTrue(name.matches(Regex("[A-Za-z0-9]{32}")))
        assertTrue(Uri.decode(h5.getStringExtra("url")).contains("mqpNotifyName=$name"))
        assertTrue(CacheHolder.callbacks.containsKey(h5.getSerializableExtra("i_uuid_b_c") as UUID))
    }

    @Test
    fun dramaSdkLogin() {
        Catalog::class.java.getDeclaredField("user").apply { isAccessible = true }.set(null, null)
        val got = ArrayList<Boolean>()
        val run = { e(7, NovelReaderManager(), "token", DownloadCallback { got += it }).run(); looper.idle() }
        DJXSdk.appContext = null
        run() // not started: false, which the adapter drops
        DJXSdk.init(app)
        run()
        run() // logged in already: no second login
        assertEquals(listOf(true), got)
    }

    @Test
    fun helpers() {
        val c = { v: String -> SocialAuthHelper.compareVersion(v) }
        assertEquals(listOf(0, 1, -1, 0, 1, -1), listOf("8.0.44", "8.1.0", "8.0.9", "8.0.44.0.0", "8.0.44.1", "8").map(c))
        assertEquals("a+b%26c%3D%E4%B8%AD", SocialAuthHelper.urlEncode("a b&c=中"))
    }
}
