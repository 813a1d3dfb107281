package app.welfare

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import app.adapter.ForwardingCallback
import app.adn.AdnCallbackAdapter
import app.ads.ResultCallback
import app.ui.bridge.AdCallbackBridge
import com.kq.bjmfdj.data.CardTask
import com.kq.bjmfdj.net.Backend
import com.kq.bjmfdj.ui.income.InComeActivity
import com.kq.bjmfdj.utils.column
import com.yy.mobile.rollingtextview.RollingTextView
import reward.BannerState
import widget.GoldDisplay

private fun WelfarePresenter.toast(text: String) {
    if (mFragment.isAdded) Toast.makeText(mFragment.requireContext(), text, Toast.LENGTH_SHORT).show()
}

// Welfare page buttons. 0: income details; 9: flip cards; 2-8 (task status, fortune brief, user fortune,
// gold reward, level reward, daily coins, lottery) go to "welfare/claim" (kind).
class WelfareClickListener(val p: WelfarePresenter, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> p.mFragment.startActivity(Intent(p.mFragment.requireContext(), InComeActivity::class.java))
            9 -> p.doGetData()
            else -> Backend.post("welfare/claim", mapOf("kind" to kind)) { r ->
                p.toast(if (r?.optInt("code") == 1) "领取成功" else "暂时无法领取")
                ViewModelHolder.instance.refresh()
            }
        }
    }
}

// Welfare LiveData. 0: gold-boost bar; 2: new-welfare badge (a Boolean also shows or hides the gold reward's claim); 6: fortune brief text; 5 (ad state, set by the
// card run itself) and 7: nothing to redraw here; others (task data, animation, repository state) re-run the card task.
class PresenterObserver(val p: WelfarePresenter, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> WelfarePresenter.updateGoldBoostStatus(p)
            2 -> {
                if (value is Boolean) p.mFragment.binding!!.rewardPanel.btnClaimGold.visibility = if (value) View.VISIBLE else View.GONE
                WelfarePresenter.hideNewWelfareBadge(p)
            }
            6 -> if (value is CharSequence) (p.mFragment.binding!!.taskPanel.btnFortuneBrief as? TextView)?.text = value
            5, 7 -> {}
            else -> p.doGetData()
        }
    }
}

// Level reward waiting (true/1): shows its claim button, wired to l.
class PresenterCallback(val p: WelfarePresenter, val l: WelfareClickListener) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val btn = p.mFragment.binding!!.rewardPanel.btnClaimLevel
        btn.visibility = if (value == true || value == 1) View.VISIBLE else View.GONE
        btn.setOnClickListener(l)
        WelfarePresenter.hideNewWelfareBadge(p)
    }
}

// A pending task finished: refresh.
class PendingCallback(val p: WelfarePresenter) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (value == true) p.doGetData()
    }
}

// New lottery-ticket (card) task data: kept for the next tap of 翻卡赢金币; it flips and claims nothing itself.
class TaskCallback(val p: WelfarePresenter) : Observer<Any?> {
    override fun onChanged(value: Any?) {}
}

// App back in front (true): refresh the welfare status.
class RepoListener(val repo: Any, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (value == true) ViewModelHolder.instance.refresh()
    }
}

// Ad-log (0) and produce/drain stat (1) events reported to the backend.
class TaskListener(val h: TaskHolder, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (value != null) Backend.post("report/event", mapOf("name" to if (kind == 0) "ad_log" else "stat_drain", "value" to value.toString())) {}
    }
}

// Card reward claimed (kind 0): tell the user, show the card (gold counter, boost, 重新翻卡) in the share dialog, refresh the status.
class ViewModelCallback(val kind: Int, val p: WelfarePresenter) : ResultCallback {
    override fun onResult(result: Any?) {
        p.toast(if (result == null || result == false) "领取失败" else "翻卡奖励已到账")
        val f = p.mFragment
        if (result is CardTask && f.isAdded) {
            val ctx = f.requireContext()
            val state = BannerState(TextView(ctx), TextView(ctx), true, ForwardingCallback(5, f))
            AdnCallbackAdapter(25, state).onDataUpdated(result)
            val gold = RollingTextView(ctx).apply { textSize = 28f }
            AdCallbackBridge(0, GoldDisplay(gold).apply { showing = true; goldText = state.goldText!!.text }).updateTextView(null)
            AlertDialog.Builder(ctx).setTitle("翻卡赢金币").setView(ctx.column(gold, state.ratioText!!))
                .setPositiveButton("分享") { _, _ -> state.callback!!.onPositiveClick("分享") }
                .setNegativeButton("重新翻卡") { _, _ -> state.callback!!.onNegativeClick("重新翻卡") }.show()
        }
        ViewModelHolder.instance.refresh()
    }
}

// Dismiss of a dialog; kind 2 closes its host activity (WeChat entry).
class ClickListener(val kind: Int, val target: Any?) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        if (kind == 2) (target as Activity).finish()
    }
}

// A host that hears the result of an AppActions.requestAction.
interface HostCallback {
    fun onActionResult(result: Any?)
}

// View-scoped observers bound to the shared presenter.
object WelfareObservers {
    private fun of(kind: Int) = Observer<Any?> { PresenterObserver(WelfarePresenter.lazyInstance.value, kind).onChanged(it) }
    val userInfoObserver = of(0)
    val rewardObserver = of(2)
    val statusObserver = of(1)
    val balanceObserver = of(7)
    val taskObserver = of(7)
    val countObserver = of(7)
    val detailObserver = of(7)
}
