package app.welfare

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.*
import androidx.lifecycle.MutableLiveData
import app.adapter.ForwardingCallback
import app.adn.AdnCallbackAdapter
import app.bridge.MultiTypeHandler
import app.feed.dispatch.DispatchTask
import app.ui.bridge.AdCallbackBridge
import appstate.AppActions
import backend.BackendServer
import com.bumptech.glide.c
import com.kq.bjmfdj.data.*
import com.kq.bjmfdj.ui.income.*
import com.kq.bjmfdj.ui.main.MainActivity
import com.kq.bjmfdj.ui.welfare.*
import com.kq.bjmfdj.ui.welfare.order.OrderTaskFragment
import com.kq.bjmfdj.utils.UserSPUtils
import com.sh.gddj.R
import com.yy.mobile.rollingtextview.RollingTextView
import gold.ResultEvent
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Assert.assertEquals as eq
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import widget.*

@RunWith(RobolectricTestRunner::class)
class WelfareTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val user get() = BackendServer.users[0]
    private val gold get() = user.getInt("gold")
    private val done get() = BackendServer.done[user.getLong("id")]
    private val cardTask get() = AppActions.goldTask as MutableLiveData<Any?>
    private var opened: org.robolectric.android.controller.ActivityController<*>? = null

    @Before
    fun setUp() {
        BackendServer.run { start(); done.clear(); cards.clear(); reports.clear(); tokens["tw"] = user }
        UserSPUtils.save("tw", user.getLong("id"))
        c.q().busy = false
        cardTask.value = null
        AppActions.userInfo.refresh()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    }

    @After
    fun leave() {
        opened?.pause()?.stop()?.destroy()
        settle()
    }

    private fun settle(until: (() -> Boolean)? = null) =
        repeat(if (until == null) 40 else 200) { shadowOf(Looper.getMainLooper()).idle(); if (until?.invoke() == true) return; Thread.sleep(25) }

    private fun page(): WelfareFragment {
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened = it }.get()
        act.selectTab(2)
        settle { TaskHolder.lazyInstance.value.loaded && cardTask.value != null }
        settle()
        return act.supportFragmentManager.findFragmentById(R.id.container) as WelfareFragment
    }

    private fun card(schedule: Int, hundreds: CardDigit?) = GoldTask(3, detail = GoldTask103(schedule, CardTask(hundreds = hundreds)))

    @Test
    fun welfarePage() {
        val f = page()
        val act = f.requireActivity() as MainActivity
        val b = f.binding!!
        eq("金币加成卡生效中，剩余时间为23:59:00", b.goldBoostBar.tvBoostTime.text)
        eq(1, user.getInt("base_id"))
        assertNotNull((b.taskPanel.rvDailyBi.adapter as DailyBiAdapter).onItemClick)

        val badge = act.findViewById<View>(R.id.welfareNew).apply { visibility = VISIBLE }
        b.rewardPanel.btnClaimGold.visibility = GONE
        shared.AppActions.sTaskFamilyPerTimeStatus.value = 1
        eq(VISIBLE, badge.visibility)
        b.rewardPanel.btnClaimLevel.visibility = GONE
        shared.AppActions.sTaskFamilyPerTimeStatus.value = 2
        eq(GONE, badge.visibility)
        AppActions.userInfo.value = UserInfoEntity()
        eq(GONE, b.goldBoostBar.layoutBoost.visibility)

        val bar = badge.parent.parent as View
        val shown = tasks.TaskState(act.supportFragmentManager, R.id.container)
        act.setBottomVisible(false)
        DispatchTask(24, shown).run()
        eq(GONE, bar.visibility)
        f.permissionPending = true
        DispatchTask(24, shown).run()
        eq(VISIBLE, bar.visibility)
    }

    @Test
    fun cardFlipRules() {
        c.q().busy = true
        val f = page()
        fun flip(task: GoldTask, busy: Boolean = false, until: (() -> Boolean)? = null) {
            c.q().busy = true
            cardTask.value = task
            c.q().busy = busy
            f.binding!!.taskPanel.btnTurnCard.performClick()
            settle(until)
        }
        var g = gold
        flip(card(0, null), true)
        f.turnCardAdapter!!.isIdle = false
        flip(card(0, null))
        eq(g, gold)
        f.turnCardAdapter!!.isIdle = true
        flip(card(0, null), until = { gold > g })
        g = gold
        flip(card(321, CardDigit(3, 0, true)), until = { gold > g }) // waits for an ad
        assertNull(done)
        flip(card(321, CardDigit(3, 1, true)), until = { done != null }) // to the helper
        eq(setOf(3), done)
    }

    @Test
    fun cardResultAndShareDialog() {
        cardTask.value = card(0, null)
        AppActions.userInfo.value = UserInfoEntity(gold_ratio = 20)
        var got: Any? = null
        val host = object : HostCallback { override fun onActionResult(result: Any?) { got = result } }
        val state = reward.BannerState(RollingTextView(ctx), RollingTextView(ctx), true, ForwardingCallback(5, host))
        fun texts() = listOf(state.goldText!!.text.toString(), state.ratioText!!.text.toString())
        AdnCallbackAdapter(25, state).onDataUpdated(CardTask(CardDigit(1), CardDigit(2), CardDigit(3), CardDigit(4)))
        eq(4321, (AppActions.goldTask.value!!.detail as GoldTask103).schedule)
        eq(listOf("4321", "+864金币"), texts())
        AppActions.userInfo.value = UserInfoEntity()
        AdnCallbackAdapter(25, state).onDataUpdated(CardTask())
        eq(listOf("0", ""), texts())
        // 重新翻卡 went to the share dialog's positive button: 103
        settle { BackendServer.reports.size == 2 }
        eq(listOf(103, 103), BackendServer.reports.map { it.getInt("code") })
        state.callback!!.onNegativeClick("")
        settle { got != null }
        eq(103, (got as JSONObject).getInt("action"))

        val d = GoldDisplay(RollingTextView(ctx)).apply { goldText = "88" }
        eq(listOf("", "88"), listOf(false, true).map { d.showing = it; AdCallbackBridge(0, d).updateTextView(null); "${d.rollingTextView!!.text}" })
    }

    @Test
    fun taskRewardsSignInOrderTask() {
        AppActions.userInfo.value = UserInfoEntity(gold_ratio = 20)
        var refreshed: GoldTask? = null
        val state = TaskState(ctx, null, "100") { refreshed = it }
        val awards = listOf(Award(1, 100), Award(2, 150, true), Award(3, 200))
        val signIn = GoldTask(1, detail = GoldTask100(2, 0, awards))
        val mth = MultiTypeHandler(30, state)
        mth.onRewardResult(ResultEvent(false, signIn))
        assertNull(refreshed)
        mth.onRewardResult(ResultEvent(true, signIn))
        eq("恭喜你获得100金币+20额外金币（加成卡）", ShadowToast.getTextOfLatestToast())
        assertSame(signIn, refreshed)
        assertTrue(state.musicPlayer!!.isPlaying)
        AppActions.userInfo.value = UserInfoEntity()
        mth.onRewardResult(ResultEvent(true, GoldTask(2)))
        eq("恭喜你获得100金币", ShadowToast.getTextOfLatestToast())

        AdCallbackBridge(24, state).onResult(true)
        settle { done != null }
        eq(setOf(1), done)
        state.task = GoldTask(2, detail = GoldTask100(1, 0, awards))
        AdCallbackBridge(24, state).onResult(true)
        assertTrue(state.taskSubmitted)
        settle { done!!.size == 2 }
        eq(setOf(1, 2), done)

        val order = OrderTaskFragment()
        app.common.AppActions.goldTaskLiveData.value = signIn
        val log = analytics.Analytics.getInstance("").counts
        val logged = log["add_calendar_id_order"] ?: 0
        ForwardingCallback(5, order).onResult(ResultEvent(true))
        eq(4, order.adapter.items.size)
        eq(logged + 1, log["add_calendar_id_order"])
        settle { BackendServer.reports.isNotEmpty() }
        eq(112, BackendServer.reports[0].getInt("code"))
    }

    @Test
    fun incomeOnce() {
        val a = Robolectric.buildActivity(InComeActivity::class.java, Intent(ctx, InComeActivity::class.java).putExtra("type", "gold")).setup()
        a.recreate()
        val fm = a.get().supportFragmentManager
        eq(1, fm.fragments.size)
        eq("gold", (fm.findFragmentById(R.id.container) as InComeFragment).requireArguments().getString("type"))
    }
}
