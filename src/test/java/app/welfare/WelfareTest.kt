/*
 * End-to-end tests of the welfare page against BackendServer. They cover the boost bar, the gold
 * and level claims, daily sign-in through an ad, and a new user's three-day sign-in run. They also
 * cover card flipping and its result dialog, task reward toasts, the order task's calendar
 * permission flow, and InComeActivity keeping a single fragment. setUp clears the server's stores
 * and logs in the first server user through the token "tw". It also clears goldTask and gives
 * MediaPlayer a media info so reward sounds can play. settle idles the main looper in rounds with
 * short sleeps, and leave closes whatever page() opened.
 */
package app.welfare

import android.Manifest.permission.*
import android.content.Intent
import android.provider.CalendarContract
import android.os.Looper
import android.view.View
import android.view.View.*
import androidx.lifecycle.MutableLiveData
import app.adn.AdnCallbackAdapter
import app.bridge.MultiTypeHandler
import app.feed.dispatch.DispatchTask
import app.ui.bridge.AdCallbackBridge
import appstate.AppActions
import backend.BackendServer
import com.android.providers.calendar.CalendarProvider2
import com.bumptech.glide.WelfareRefresher
import com.kq.bjmfdj.data.*
import com.kq.bjmfdj.ui.income.*
import com.kq.bjmfdj.ui.login.LoginViewModel
import com.kq.bjmfdj.ui.main.MainActivity
import com.kq.bjmfdj.ui.norsaVik.NorsaVikActivity
import com.kq.bjmfdj.ui.welfare.*
import com.kq.bjmfdj.ui.welfare.order.OrderTaskFragment
import com.kq.bjmfdj.utils.UserSPUtils
import com.sh.gddj.R
import com.yy.mobile.rollingtextview.RollingTextView
import gold.ResultEvent
import org.junit.Assert.*
import org.junit.Assert.assertEquals as eq
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import widget.*
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class WelfareTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * user is the first server account, and gold reads its balance straight from the server
     * record.
     */
    private val user get() = BackendServer.users[0]
    private val gold get() = user.getInt("gold")
    private val today = "${LocalDate.now()}"
    /**
     * done is the server's set of completed task ids for this user and today's date, or null if
     * none are done.
     */
    private val done get() = BackendServer.done["${user.getLong("id")}/$today"]
    /**
     * Cast to MutableLiveData so tests can put a card task directly.
     */
    private val cardTask get() = AppActions.goldTask as MutableLiveData<Any?>
    private var opened: org.robolectric.android.controller.ActivityController<*>? = null

    @Before
    fun setUp() {
        // tokens["tw"] maps the token saved below to this user, so app requests resolve to them.
        BackendServer.run { start(); done.clear(); cards.clear(); claims.clear(); reports.clear(); tokens["tw"] = user }
        UserSPUtils.save("tw", user.getLong("id"))
        WelfareRefresher.getInstance().busy = true
        cardTask.value = null
        AppActions.userInfo.refresh()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    }

    @After
    fun leave() {
        opened?.pause()?.stop()?.destroy()
        settle()
    }

    /**
     * With no condition it makes 40 rounds. With a condition it makes up to 200 and stops once the
     * condition holds. Each round idles and then sleeps 25 ms.
     */
    private fun settle(until: (() -> Boolean)? = null) =
        repeat(if (until == null) 40 else 200) { shadowOf(Looper.getMainLooper()).idle(); if (until?.invoke() == true) return; Thread.sleep(25) }

    private fun page(): WelfareFragment {
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened = it }.get()
        act.selectTab(2)
        // Waits until the task list has loaded and a card task exists, then settles once more so
        // follow-up posts finish.
        settle { TaskHolder.lazyInstance.value.loaded && cardTask.value != null }
        settle()
        return act.supportFragmentManager.findFragmentById(R.id.container) as WelfareFragment
    }

    /**
     * Builds a type 3 task whose 103 detail carries the given schedule and hundreds digit.
     */
    private fun card(schedule: Int, hundreds: CardDigit?) = GoldTask(3, detail = GoldTask103(schedule, CardTask(hundreds = hundreds)))

    @Test
    fun welfarePage() {
        val f = page()
        val act = f.requireActivity() as MainActivity
        val b = f.binding!!
        // The boost bar shows the time left on the boost card.
        eq("金币加成卡生效中，剩余时间为23:59:00", b.goldBoostBar.tvBoostTime.text)
        eq(1, user.getInt("base_id"))
        assertNotNull((b.taskPanel.rvDailyBi.adapter as DailyBiAdapter).onItemClick)

        val badge = act.findViewById<View>(R.id.welfareNew)
        val g = gold
        b.rewardPanel.btnClaimGold.performClick()
        settle { b.rewardPanel.btnClaimGold.visibility == GONE }
        eq(VISIBLE, badge.visibility)
        b.rewardPanel.layoutGoldReward.performClick() // once a day
        b.rewardPanel.btnClaimLevel.performClick()
        settle { badge.visibility == GONE }
        // The gold claim and the level claim together raise the balance by 360, and the badge
        // hides once both are taken.
        eq(listOf(g + 360, GONE), listOf(gold, b.rewardPanel.btnClaimLevel.visibility))

        val rows = b.taskPanel.rvDailyBi
        settle { rows.childCount == 4 }
        eq("每日签到 +150金币", "${(rows.adapter as DailyBiAdapter).items[0]}") // day 2's award
        rows.getChildAt(0).performClick() // 每日签到, today by ad
        settle { done != null }
        settle { "${(rows.adapter as DailyBiAdapter).items[0]}".endsWith("(已完成)") }
        eq("恭喜你获得150金币+30额外金币（加成卡）", ShadowToast.getTextOfLatestToast())
        // The day 2 award of 150 plus the boost's 30 adds 180, on top of the earlier 360.
        eq(g + 360 + 180, gold) // day 2's 150, boosted
        rows.getChildAt(3).performClick()
        // The fourth task row starts NorsaVikActivity.
        eq(NorsaVikActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)

        BackendServer.smsCodes["13900000001"] = "1"
        // Logging in by SMS code switches to a new user, and that user has no boost bar.
        LoginViewModel().login("", "1", "13900000001", act, 1)
        settle { AppActions.userInfo.value!!.id != user.getLong("id") }
        eq(GONE, b.goldBoostBar.layoutBoost.visibility)
        val id = AppActions.userInfo.value!!.id
        for (day in 1..3) { // the new user's rewards wait; sign-in day 1 without an ad, then days 2 and 3 (the last award) by ad
            // Moving every done key back one day makes today's tasks count as undone again.
            BackendServer.done.run { keys.toList().forEach { put(it.replace(today, "${LocalDate.now().minusDays(1)}"), remove(it)!!) } } // the next day
            act.selectTab(2)
            val r = (act.supportFragmentManager.findFragmentById(R.id.container) as WelfareFragment).binding!!.taskPanel.rvDailyBi
            settle { badge.visibility == VISIBLE && r.childCount == 4 }
            // The badge returns each day, and the sign-in task's day counts 1, 2, 3.
            eq(listOf(VISIBLE, day), listOf(badge.visibility, (((r.adapter as DailyBiAdapter).items[0] as GoldTask).detail as GoldTask100).day))
            r.getChildAt(0).performClick()
            settle { BackendServer.done["$id/$today"] != null }
        }
        // Over the three days the new user earns 100 + 150 + 200 = 450, with no boost bonus in the
        // last toast.
        eq(listOf(450, "恭喜你获得200金币"), listOf(BackendServer.users.first { it.getLong("id") == id }.getInt("gold"), ShadowToast.getTextOfLatestToast()))
    }

    @Test
    fun cardFlipRules() {
        val f = page()
        // The card task is set while the refresher is busy, then busy is set as requested before
        // the turn button is clicked.
        fun flip(task: GoldTask, busy: Boolean = false, until: (() -> Boolean)? = null) {
            WelfareRefresher.getInstance().busy = true
            cardTask.value = task
            WelfareRefresher.getInstance().busy = busy
            f.binding!!.taskPanel.btnTurnCard.performClick()
            settle(until)
        }
        var g = gold
        // A flip while the refresher stays busy pays nothing.
        flip(card(0, null), true)
        f.turnCardAdapter!!.isIdle = false
        flip(card(0, null))
        // A flip while the adapter is not idle also leaves gold unchanged.
        eq(g, gold)
        f.turnCardAdapter!!.isIdle = true
        flip(card(0, null), until = { gold > g })
        g = gold
        flip(card(321, CardDigit(3, 0, true)), until = { gold > g }) // waits for an ad
        // This digit pays only after an ad, so nothing is marked done yet.
        assertNull(done)
        flip(card(321, CardDigit(3, 1, true)), until = { done != null }) // to the helper
        // This digit is marked done on the server as task 3.
        eq(setOf(3), done)
    }

    @Test
    fun cardResultAndShareDialog() {
        WelfareRefresher.getInstance().busy = false
        val f = page()
        assertNull(BackendServer.cards[user.getLong("id")]) // opening draws and pays nothing
        val g0 = gold
        f.binding!!.taskPanel.btnTurnCard.performClick()
        settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val won = BackendServer.cards[user.getLong("id")]!!
        val schedule = won.getInt("schedule")
        eq(schedule, (AppActions.goldTask.value!!.detail as GoldTask103).schedule)
        val texts = shadowOf(dialog).view as android.view.ViewGroup
        // The first text is the schedule. The second is "+schedule/5金币", or empty when the
        // schedule is below 5.
        eq(listOf("$schedule", if (schedule < 5) "" else "+${schedule / 5}金币"), (0..1).map { "${(texts.getChildAt(it) as android.widget.TextView).text}" })
        // Only the last two digits pay at once: for a schedule of 321, 21 * 6 / 5 = 25 in integer
        // math.
        eq(g0 + schedule % 100 * 6 / 5, gold) // once, the ad digit not yet
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick() // 分享
        settle { BackendServer.reports.size == 2 } // and the flip's 重新翻卡
        // Both reports carry code 103.
        eq(listOf(103, 103), BackendServer.reports.map { it.getInt("code") })
        val g = gold
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick() // 重新翻卡: the digit waiting for an ad
        settle { gold != g }
        // The hundreds digit pays 120 each once its ad is done; for 321 that is 3 * 120 = 360.
        eq(g + schedule / 100 * 120, gold)
        AppActions.userInfo.value = UserInfoEntity()
        val state = reward.BannerState(RollingTextView(ctx), RollingTextView(ctx), true)
        AdnCallbackAdapter(25, state).onDataUpdated(CardTask())
        // With an empty user and card task, the type 25 adapter shows "0" and an empty ratio.
        eq(listOf("0", ""), listOf(state.goldText!!.text.toString(), state.ratioText!!.text.toString()))

        val d = GoldDisplay(RollingTextView(ctx)).apply { goldText = "88" }
        // The view shows goldText only while showing is true, and is empty otherwise.
        eq(listOf("", "88"), listOf(false, true).map { d.showing = it; AdCallbackBridge(0, d).updateTextView(null); "${d.rollingTextView!!.text}" })
    }

    @Test
    fun taskRewardsSignInOrderTask() {
        // A gold_ratio of 20 adds 20 to a 100 award, as the toast below shows.
        AppActions.userInfo.value = UserInfoEntity(gold_ratio = 20)
        var refreshed: GoldTask? = null
        val state = TaskState(ctx, null, "100") { refreshed = it }
        val awards = listOf(Award(1, 100), Award(2, 150, true), Award(3, 200))
        val signIn = GoldTask(1, detail = GoldTask100(2, 0, awards))
        val mth = MultiTypeHandler(30, state)
        // A failed result neither toasts nor refreshes.
        mth.onRewardResult(ResultEvent(false, signIn))
        assertNull(refreshed)
        mth.onRewardResult(ResultEvent(true, signIn))
        eq("恭喜你获得100金币+20额外金币（加成卡）", ShadowToast.getTextOfLatestToast())
        assertSame(signIn, refreshed)
        // A successful result also starts the reward sound.
        assertTrue(state.musicPlayer!!.isPlaying)
        AppActions.userInfo.value = UserInfoEntity()
        mth.onRewardResult(ResultEvent(true, GoldTask(2)))
        // Without a ratio the toast shows the bare award.
        eq("恭喜你获得100金币", ShadowToast.getTextOfLatestToast())

        state.task = GoldTask(2, detail = GoldTask100(1, 0, awards))
        // The type 24 bridge submits the task on success, and the server then marks task 2 as
        // done.
        AdCallbackBridge(24, state).onResult(true)
        assertTrue(state.taskSubmitted)
        settle { done != null }
        eq(setOf(2), done)

        Robolectric.setupContentProvider(CalendarProvider2::class.java, CalendarContract.AUTHORITY)
        val perms = arrayOf(READ_CALENDAR, WRITE_CALENDAR)
        // The calendar provider is registered, but its permissions start denied.
        shadowOf(ctx).denyPermissions(*perms)
        val f = page()
        val act = f.requireActivity() as MainActivity
        val order = f.childFragmentManager.findFragmentById(R.id.order_task) as OrderTaskFragment
        val bar = act.findViewById<View>(R.id.welfareNew).parent.parent as View
        act.setBottomVisible(false)
        DispatchTask(24, tasks.TaskState(act.supportFragmentManager, R.id.container)).run()
        // Dispatch type 24 leaves the bottom bar hidden.
        eq(GONE, bar.visibility)
        val log = analytics.Analytics.getInstance("").counts
        val logged = log["add_calendar_id_order"] ?: 0
        (order.view as android.view.ViewGroup).getChildAt(0).performClick()
        // Clicking without permission marks the request as pending and shows the bar.
        eq(listOf(true, VISIBLE), listOf(f.permissionPending, bar.visibility))
        shadowOf(ctx).grantPermissions(*perms)
        // Request code 12 with both permissions granted clears the pending flag and fills the
        // adapter with 4 items.
        order.onRequestPermissionsResult(12, perms, intArrayOf(0, 0))
        eq(listOf(false, 4), listOf(f.permissionPending, order.adapter.items.size))
        // The calendar event is logged once and then reported to the server with code 112.
        eq(logged + 1, log["add_calendar_id_order"])
        settle { BackendServer.reports.isNotEmpty() }
        eq(112, BackendServer.reports.last().getInt("code"))
    }

    @Test
    fun incomeOnce() {
        val a = Robolectric.buildActivity(InComeActivity::class.java, Intent(ctx, InComeActivity::class.java).putExtra("type", "gold")).setup()
        // After recreate there is still exactly one fragment, and it keeps its "gold" type
        // argument.
        a.recreate()
        val fm = a.get().supportFragmentManager
        eq(1, fm.fragments.size)
        eq("gold", (fm.findFragmentById(R.id.container) as InComeFragment).requireArguments().getString("type"))
    }
}
