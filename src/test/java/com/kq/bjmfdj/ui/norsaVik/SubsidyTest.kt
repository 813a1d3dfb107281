/*
 * Robolectric tests of the subsidy page. They cover its layout and card list, the sound played
 * from a card, closing the page, calendar reminders that need calendar permissions, and claiming
 * meal subsidies by local time of day against the fake backend. setUp installs a calendar content
 * provider whose tables the tests read directly, clears the stored preferences and lets the media
 * player accept any source. open hosts a fresh fragment in its own activity and runs posted work.
 */
package com.kq.bjmfdj.ui.norsaVik

import android.Manifest.permission.*
import android.content.pm.PackageManager.*
import android.os.Looper
import android.provider.CalendarContract
import android.view.View.*
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import app.norsavik.*
import backend.BackendServer
import com.android.providers.calendar.CalendarProvider2
import com.kq.bjmfdj.data.*
import com.kq.bjmfdj.utils.UserSPUtils
import com.sh.gddj.R
import org.junit.Assert.*
import org.junit.Assert.assertEquals as eq
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import prefs.PrefStore
import java.time.Duration
import java.util.*

@RunWith(RobolectricTestRunner::class)
class SubsidyTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PrefStore.getInstance("").prefs
    // Preference keys holding the calendar event id stored for each of the four meal reminders.
    private val keys = listOf("breakfast", "lunch", "dinner", "night").map { "add_calendar_id_$it" }
    private lateinit var calendar: CalendarProvider2
    private val events get() = calendar.tables["events"].orEmpty().values

    @Before
    fun setUp() {
        calendar = Robolectric.setupContentProvider(CalendarProvider2::class.java, CalendarContract.AUTHORITY)
        prefs.edit().clear().commit()
        // Answers every media source with default info so the player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    }

    private fun open() = NorsaVikFragment().also {
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun subsidyPage() {
        CardDataSource.cardList.apply { clear(); add("早餐") }
        val f = open()
        val b = f.binding
        assertTrue(b.clRoot.paddingTop > 0)
        eq(4, (b.cyCardList.layoutManager as GridLayoutManager).spanCount)
        eq(listOf("早餐"), f.cardAdapter.items)
        assertFalse(f.cardAdapter.largeFont)
        eq(VISIBLE, b.flAD.visibility)
        b.tvCardBnt.performClick()
        assertTrue(f.mediaPlayer!!.isPlaying)
        b.imgClose.performClick()
        assertTrue(f.requireActivity().isFinishing)
        f.parentFragmentManager.beginTransaction().remove(f).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // After the fragment is removed, the shared event value is 105.
        eq(105, actions.AppActions.events.value)

        RuntimeEnvironment.setFontScale(1.3f)
        assertTrue(open().cardAdapter.largeFont)
    }

    @Test
    fun calendarReminders() {
        val perms = arrayOf<String?>(READ_CALENDAR, WRITE_CALENDAR)
        fun toast(id: Int) = eq(app.getString(id), ShadowToast.getTextOfLatestToast())
        // ask opens a new page and expects the switch to start opposite to on, then flips it. When
        // grants are given, it delivers them as a permission result with request code 10 for on
        // and 11 for off. The permission panel must be hidden afterwards.
        fun ask(on: Boolean, vararg grants: Int) = open().apply {
            eq(!on, binding.switchRemind.isChecked)
            binding.switchRemind.isChecked = on
            if (grants.isNotEmpty()) onRequestPermissionsResult(if (on) 10 else 11, perms, grants)
            eq(GONE, binding.conPermission.visibility)
        }
        shadowOf(app).denyPermissions(READ_CALENDAR, WRITE_CALENDAR)
        val f = open()
        val panel = f.binding.conPermission
        f.binding.linSwitch.performClick()
        eq(GONE, panel.visibility)
        // The permission panel appears only after a delay: it is still hidden right after the
        // click and shown by 800 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        eq(VISIBLE, panel.visibility)
        // One denied permission is enough to refuse. The panel hides, a toast shows, and the
        // switch stays off, as the next ask expects.
        f.onRequestPermissionsResult(10, perms, intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED))
        eq(GONE, panel.visibility)
        toast(R.string.open_calendar_premiss)

        ask(true, PERMISSION_GRANTED, PERMISSION_GRANTED)
        toast(R.string.open_calendar_success_fb)
        val cal = Calendar.getInstance()
        // Four reminders are created, starting at 7, 11, 17 and 21 o'clock local time, and their
        // ids are stored under the four keys.
        eq(listOf(7, 11, 17, 21), events.map { cal.timeInMillis = it.getAsLong("dtstart"); cal.get(Calendar.HOUR_OF_DAY) })
        assertTrue(events.all { it.getAsString("title").startsWith("【短剧小说】领取") })
        eq(events.map { it.getAsLong("_id") }.toSet(), keys.map { prefs.getLong(it, 0) }.toSet())
        // With both permissions denied, turning off only shows a toast; the next page still starts
        // switched on.
        ask(false, PERMISSION_DENIED, PERMISSION_DENIED)
        toast(R.string.close_calendar_premiss)

        shadowOf(app).grantPermissions(READ_CALENDAR, WRITE_CALENDAR)
        // With permissions already granted no request is made. Turning off deletes every event and
        // key, and a new page starts unchecked.
        ask(false)
        toast(R.string.close_calendar_success_fb)
        assertTrue(events.isEmpty())
        assertTrue(keys.none { prefs.contains(it) })
        assertFalse(open().binding.switchRemind.isChecked)
    }

    @Test
    fun subsidyCallback() {
        // Takes the first fake user, clears the claims and maps the token "ts" to that user, which
        // UserSPUtils then stores with the user's id.
        val user = BackendServer.run { start(); claims.clear(); users[0].also { tokens["ts"] = it } }
        UserSPUtils.save("ts", user.getLong("id"))
        val f = Robolectric.buildActivity(NorsaVikActivity::class.java).setup().get().page
        // Polls up to 200 times, 25 ms apart, running posted work each round.
        fun wait(until: () -> Boolean) = repeat(200) { if (!until()) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle() } }
        wait { f.cardAdapter.items.isNotEmpty() }
        eq(listOf("第1天 200金币", "第2天 200金币"), f.cardAdapter.items.map { "$it" })
        NorsaVikCallback(f, 0)(GoldTask(4))
        val tz = TimeZone.getDefault()
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        fun at(h: Int, prefix: String, text: String, open: String) {
            // Sets the default zone so that the local hour is h, using offset (h - utc + 36) mod
            // 24 - 12, which stays in -12..+11. With utc 5 and h 9 this gives 40 mod 24 - 12 = 4,
            // so GMT+4. With utc 20 it gives 25 mod 24 - 12 = -11, so GMT-11.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT%+d".format((h - utc + 36) % 24 - 12)))
            NorsaVikCallback(f, 1)(prefix)
            eq(text, f.binding.claimButton.text)
            eq(open, f.binding.openTimeText.text)
        }
        // The default zone is JVM-wide, so it is restored in finally.
        try {
            at(9, "", "看视频补领一次补贴", "午餐补贴于11:00-13:00开启") // breakfast missed: the next window
            at(11, "", "领午餐补贴200金币", "午餐补贴于11:00-13:00开启")
            val g = user.getInt("gold")
            f.binding.claimButton.performClick()
            wait { f.binding.claimButton.text.startsWith("17") }
            // The lunch claim adds 240 to the user's gold and moves the page to the dinner window.
            eq(listOf(g + 240, "17:00后领取晚餐补贴", "晚餐补贴于17:00-19:00开启"), listOf(user.getInt("gold"), "${f.binding.claimButton.text}", "${f.binding.openTimeText.text}"))
            at(3, "03:00", "03:00后领取早餐补贴", "早餐补贴于6:00-8:00开启")
            eq(f.accentColor, f.binding.claimButton.currentTextColor)
        } finally { TimeZone.setDefault(tz) }
    }
}
