/*
 * Robolectric tests of the first-launch path: the launcher opens the splash screen, which asks for
 * agreement before moving on to the splash ad and then the main screen with its home page. The
 * @Before step clears the stored preferences so every test begins as a first start. The agreement
 * flag written during the first test decides whether a later launch shows the dialog.
 */
package com.kq.bjmfdj

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.kq.bjmfdj.gnsdk.GnOpenAdActivity
import com.kq.bjmfdj.ui.home.HomeFragment
import com.kq.bjmfdj.ui.main.MainActivity
import com.kq.bjmfdj.ui.splash.SplashActivity
import com.sh.gddj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import storage.PreferenceStore
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun firstStart() {
        PreferenceStore.get("").preferences.edit().clear().commit()
    }

    @Test
    fun launcherAgreementSplashThenHome() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick() // 同意
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isAgreed)
        assertTrue(PreferenceStore.get("").preferences.getBoolean("preference_agreement_shown", false))
        // Accepting also starts the usage tracker, which leaves a positive start time.
        assertTrue(GnApplication.appUsageTracker.startTime > 0)

        // Each nextStartedActivity call removes the intent it returns, so later checks see only
        // activities started after this one.
        val ad = shadowOf(app).nextStartedActivity
        assertEquals(GnOpenAdActivity::class.java.name, ad.component!!.className)
        Robolectric.buildActivity(GnOpenAdActivity::class.java, ad).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8)) // the splash ends
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val home = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment)

        // A second launch skips the agreement and goes straight to the splash ad.
        ShadowDialog.reset()
        Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        // A null here means something only because the dialog record was reset just above.
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals(GnOpenAdActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun decliningTheAgreementFinishes() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Declining finishes the splash and starts nothing.
        assertTrue(splash.isFinishing)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
