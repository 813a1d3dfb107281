/*
 * Connects a welfare fragment to shared LiveData streams and click handlers, and decides what to
 * do with the card-turning task when a refresh is requested. init stores the fragment and hands it
 * to the shared welfare helper. It then registers observers and click listeners on the reward and
 * task panels, so it must run after the fragment's binding exists and before any companion helper
 * or doGetData reads mFragment. As its last step, init points the refresher's refreshEvent at
 * doGetData. doGetData does nothing while the refresher or the turn-card adapter is busy.
 * Otherwise it either requests a card reward through the view model or passes the lottery ticket
 * data to the welfare helper.
 */
package app.welfare

import android.view.View
import androidx.lifecycle.viewModelScope
import com.kq.bjmfdj.data.GoldTask101Per
import com.kq.bjmfdj.data.GoldTask103
import com.kq.bjmfdj.ui.welfare.DailyBiAdapter
import com.kq.bjmfdj.ui.welfare.WelfareFragment
import com.sh.gddj.R
import kotlinx.coroutines.launch
import util.HolderCallback
import util.IoUtils
import shared.AppActions
import post.AppContext
import repository.RepositoryHolder
import app.ui.bridge.LiveDataObserver
import app.adapter.ForwardingCallback
import listener.AdapterClickListener
import card.CardPresenter
import ads.AdRequestHelper
import app.ads.SearchCallback
import appcontext.AppContextHolder

class WelfarePresenter {

    val helper = CardPresenter()
    /**
     * Set only by init. The companion helpers and doGetData read it, so calling them before init
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mFragment: WelfareFragment
    private var pendingCount = 0
    private var task101: GoldTask101Per? = null
    private var pendingTask101: GoldTask101Per? = null
    private var endCallback: com.bytedance.sdk.nov.core.reader.end.e? = null
    private var clickListener: WelfareClickListener? = null

    companion object {
        /**
         * Hides the activity-level welfareNew view only when both claim buttons are GONE, so an
         * INVISIBLE button still counts as shown. Needs a non-null binding and an attached
         * activity, because requireActivity throws otherwise.
         */
        fun hideNewWelfareBadge(presenter: WelfarePresenter) {
            val vBinding = presenter.mFragment.binding!!
            if (vBinding.rewardPanel.btnClaimGold.visibility == View.GONE && vBinding.rewardPanel.btnClaimLevel.visibility == View.GONE) {
                presenter.mFragment.requireActivity().findViewById<View>(R.id.welfareNew).visibility = View.GONE
            } else presenter.mFragment.requireActivity().findViewById<View>(R.id.welfareNew).visibility = View.VISIBLE
        }

        fun updateGoldBoostStatus(presenter: WelfarePresenter) {
            val vBinding = presenter.mFragment.binding!!
            // The bar is hidden first, so a null user info or an empty remaining-time string
            // leaves it hidden instead of showing old text.
            vBinding.goldBoostBar.layoutBoost.visibility = View.GONE
            val userInfo = AppActions.sUserInfo.value ?: return
            val remainingGoldRatioTime = userInfo.remainingGoldRatioTime
            // Example: a non-empty remaining time is formatted into the text and the bar becomes
            // visible, while an empty string keeps it hidden.
            if (remainingGoldRatioTime.isNotEmpty()) {
                presenter.mFragment.binding!!.goldBoostBar.tvBoostTime.text =
                    String.format("金币加成卡生效中，剩余时间为%s", remainingGoldRatioTime)
                presenter.mFragment.binding!!.goldBoostBar.layoutBoost.visibility = View.VISIBLE
            }
        }

        @JvmField
        val lazyInstance = lazy {
            WelfarePresenter()
        }
    }

    fun init(fragment: WelfareFragment) {
        this.mFragment = fragment
        // Each run of init gives the shared welfare helper the new fragment and a new
        // AdRequestHelper, replacing the ones set before.
        val welfareHelper = IoUtils.welfareHelper()
        welfareHelper.fragment = fragment
        welfareHelper.adRequestHelper = AdRequestHelper(fragment)
        val repository = RepositoryHolder.getSharedRepository()
        // Uses the main activity as owner rather than the fragment view, so this observer is not
        // removed with the view. When no main activity is held, it is skipped.
        AppContextHolder.getInstance().mainActivity?.let { AppActions.sAppState.observe(it, LiveDataObserver(9, RepoListener(repository, 0))) }
        helper.bind(fragment)
        // Observers registered with viewLifecycleOwner are removed when the fragment view is
        // destroyed, so each new view needs another call to init.
        AppActions.sUserProfile.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, WelfareObservers.userInfoObserver))
        AppActions.sRewardStatus.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, WelfareObservers.rewardObserver))
        this.mFragment.binding!!.rewardPanel.btnPanelEntry.setOnClickListener(WelfareClickListener(this, 0))
        AppActions.sTaskStatus.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, WelfareObservers.statusObserver))
        this.mFragment.binding!!.taskPanel.btnTaskStatus.setOnClickListener(WelfareClickListener(this, 2))
        AppActions.sTodayFortuneBriefData.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, PresenterObserver(this, 6)))
        this.mFragment.binding!!.taskPanel.btnFortuneBrief.setOnClickListener(WelfareClickListener(this, 3))
        AppActions.sUserBalance.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, WelfareObservers.balanceObserver))
        AppActions.sTaskTodayCount.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, WelfareObservers.taskObserver))
        AppActions.sTaskMoneyIncome.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, WelfareObservers.countObserver))
        AppActions.sUserFortune.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, WelfareObservers.detailObserver))
        this.mFragment.binding!!.taskPanel.btnUserFortune.setOnClickListener(WelfareClickListener(this, 4))
        AppActions.sUserInfo.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, PresenterObserver(this, 0)))
        AppActions.sTaskData.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, PresenterObserver(this, 1)))
        // One listener instance is shared by the gold row and its claim button, so both clicks
        // take the same path.
        val goldClickListener = WelfareClickListener(this, 5)
        this.mFragment.binding!!.rewardPanel.layoutGoldReward.setOnClickListener(goldClickListener)
        this.mFragment.binding!!.rewardPanel.btnClaimGold.setOnClickListener(goldClickListener)
        val levelClickListener = WelfareClickListener(this, 6)
        // The same levelClickListener instance goes to the level-reward status callback and to the
        // row and button below.
        AppActions.sGoldPerLevelRewardStatus.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, PresenterCallback(this, levelClickListener)))
        this.mFragment.binding!!.rewardPanel.layoutLevelReward.setOnClickListener(levelClickListener)
        this.mFragment.binding!!.rewardPanel.btnClaimLevel.setOnClickListener(levelClickListener)
        AppActions.sTaskFamilyPerTimeStatus.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, PresenterObserver(this, 2)))
        val dailyBiClickListener = WelfareClickListener(this, 7)
        this.mFragment.binding!!.taskPanel.tvDailyBi.setOnClickListener(dailyBiClickListener)
        this.mFragment.binding!!.taskPanel.btnDailyBi.setOnClickListener(dailyBiClickListener)
        (this.mFragment.binding!!.taskPanel.rvDailyBi.adapter as DailyBiAdapter).onItemClick = AdapterClickListener(1, dailyBiClickListener)
        AppActions.sTaskAnimationStatus.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, PresenterObserver(this, 3)))
        AppActions.sPendingTaskStatus.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, PendingCallback(this)))
        val lotteryClickListener = WelfareClickListener(this, 8)
        this.mFragment.binding!!.taskPanel.tvLottery.setOnClickListener(lotteryClickListener)
        this.mFragment.binding!!.taskPanel.btnLottery.setOnClickListener(lotteryClickListener)
        AppActions.sLotteryTicketsStatus.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, kotlin.collections.WelfarePageObserver(2, this, lotteryClickListener)))
        // The ?. call attaches no listener when the fragment has no turnCardAdapter.
        this.mFragment.turnCardAdapter?.listener = SearchCallback(1, this)
        this.mFragment.binding!!.taskPanel.btnTurnCard.setOnClickListener(WelfareClickListener(this, 9))
        AppActions.sLotteryTicketsData.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, TaskCallback(this)))
        RepositoryHolder.getSharedRepository().liveState.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, PresenterObserver(this, 4)))
        IoUtils.welfareHelper().adState.observe(this.mFragment.viewLifecycleOwner, LiveDataObserver(11, PresenterObserver(this, 5)))
        val taskHolder = TaskHolder.lazyInstance.value
        // The TaskHolder observers use the main activity as owner, so they are not tied to the
        // fragment view and are skipped when no main activity is held.
        AppContextHolder.getInstance().mainActivity?.let { AppActions.sTouTiaoLogWidthSdk.observe(it, LiveDataObserver(10, TaskListener(taskHolder, 0))) }
        RepositoryHolder.getSharedRepository().onChange = HolderCallback(7, taskHolder)
        AppContextHolder.getInstance().mainActivity?.let { AppActions.sStatProduceDrain.observe(it, LiveDataObserver(10, TaskListener(taskHolder, 1))) }
        taskHolder.source.subscribe(null, ForwardingCallback(4, taskHolder))
        val refresher = com.bumptech.glide.WelfareRefresher.getInstance()
        // Refresh events raised through the refresher call doGetData on this presenter.
        refresher.refreshEvent = this::doGetData
    }

    fun doGetData() {
        // Returns at once while the refresher is busy or the card adapter is not idle, so refresh
        // requests that arrive then are dropped, not queued.
        if (com.bumptech.glide.WelfareRefresher.getInstance().isBusy()) {
            return
        }
        val turnCardAdapter = mFragment.turnCardAdapter
        if (turnCardAdapter != null && !turnCardAdapter.isIdle) {
            return
        }
        AppActions.sLotteryTicketsData.value?.let { task ->
            val taskDetail = task.detail as GoldTask103? ?: return
            // A schedule of 0 requests the card reward without checking the digits.
            if (taskDetail.schedule == 0) {
                val viewModel = AppContext.viewModel
                val callback = ViewModelCallback(0, this@WelfarePresenter)
                viewModel.viewModelScope.launch {
                    viewModel.receiveCardReward(callback)
                }
            } else {
                // A null inner detail does nothing.
                taskDetail.detail?.let { detail ->
                    // true while one digit of the card is still waiting for an ad
                    var waitingForAd: Boolean
                    // Checks thousands, then hundreds, then tens; a digit counts when its status
                    // is 0 and is_ad is true, and a null digit never counts. Example: thousands
                    // has status 1 and hundreds has status 0 with is_ad true, so waitingForAd is
                    // true and tens is never read.
                    if (!(detail.thousands?.status == 0 && detail.thousands?.is_ad == true)) {
                        if (!(detail.hundreds?.status == 0 && detail.hundreds?.is_ad == true)) {
                            waitingForAd = detail.tens?.status == 0 && detail.tens?.is_ad == true
                        } else {
                            waitingForAd = true
                        }
                    } else {
                        waitingForAd = true
                    }
                    // When a digit is waiting, the reward request is launched in viewModelScope
                    // with the same callback as the schedule-0 path. Otherwise the current lottery
                    // ticket value is passed to the welfare helper's handleTask.
                    if (waitingForAd) {
                        val viewModel = AppContext.viewModel
                        val callback = ViewModelCallback(0, this@WelfarePresenter)
                        viewModel.viewModelScope.launch {
                            viewModel.receiveCardReward(callback)
                        }
                    } else {
                        IoUtils.welfareHelper().handleTask(AppActions.sLotteryTicketsData.value!!)
                    }
                }
            }
        }
    }
}
