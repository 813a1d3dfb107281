/*
 * View binding for the welfare fragment: a ScrollView with three included sections, the reward
 * panel, the gold boost bar and the task panel. Each section has its own binding class, declared
 * next to this one. Binding the fragment root finds each include by id and binds it in turn. So a
 * missing id anywhere in the tree fails when the binding is created, not later.
 */
package com.kq.bjmfdj.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sh.gddj.R

// Binding of layout/fragment_welfare.xml (WelfareFragment): three <include>s, each with its own binding.
class FragmentWelfareBinding private constructor(
    val root: ScrollView,
    val rewardPanel: LayoutRewardPanelBinding,
    val goldBoostBar: LayoutGoldBoostBarBinding,
    val taskPanel: LayoutTaskPanelBinding
) {
    companion object {
        /**
         * When attach is true, parent must be non-null, because the inflated view is added to it.
         */
        @JvmStatic @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.make(R.layout.fragment_welfare, parent, attach))

        /**
         * Each include is found by id under the ScrollView and must have the root type that its
         * own binding casts to.
         */
        @JvmStatic
        fun bind(view: View) = FragmentWelfareBinding(
            view as ScrollView,
            LayoutRewardPanelBinding.bind(view.need(R.id.reward_panel)),
            LayoutGoldBoostBarBinding.bind(view.need(R.id.gold_boost_bar)),
            LayoutTaskPanelBinding.bind(view.need(R.id.task_panel))
        )
    }
}

// layout/layout_reward_panel.xml
class LayoutRewardPanelBinding private constructor(
    val root: LinearLayout,
    val layoutGoldReward: LinearLayout,
    val btnClaimGold: TextView,
    val layoutLevelReward: LinearLayout,
    val btnClaimLevel: TextView,
    val btnPanelEntry: TextView
) {
    companion object {
        /**
         * The reward panel root must be a LinearLayout holding the gold and level reward rows,
         * their claim buttons and the entry button.
         */
        @JvmStatic
        fun bind(view: View) = LayoutRewardPanelBinding(
            view as LinearLayout, view.need(R.id.layout_gold_reward), view.need(R.id.btn_claim_gold),
            view.need(R.id.layout_level_reward), view.need(R.id.btn_claim_level), view.need(R.id.btn_panel_entry)
        )
    }
}

// layout/layout_gold_boost_bar.xml
class LayoutGoldBoostBarBinding private constructor(val root: View, val layoutBoost: LinearLayout, val tvBoostTime: TextView) {
    companion object {
        /**
         * Unlike the other bindings, this one keeps its root as a plain View, so the include's
         * root type is never checked.
         */
        @JvmStatic
        fun bind(view: View) = LayoutGoldBoostBarBinding(view, view.need(R.id.layout_boost), view.need(R.id.tv_boost_time))
    }
}

// layout/layout_task_panel.xml
class LayoutTaskPanelBinding private constructor(
    val root: LinearLayout,
    val btnTaskStatus: TextView,
    val btnFortuneBrief: TextView,
    val btnUserFortune: TextView,
    val tvDailyBi: TextView,
    val btnDailyBi: TextView,
    val rvDailyBi: RecyclerView,
    val tvLottery: TextView,
    val btnLottery: TextView,
    val btnTurnCard: TextView
) {
    companion object {
        /**
         * Nine child ids are required, including the rv_daily_bi RecyclerView, and the root must
         * be a LinearLayout.
         */
        @JvmStatic
        fun bind(view: View) = LayoutTaskPanelBinding(
            view as LinearLayout, view.need(R.id.btn_task_status), view.need(R.id.btn_fortune_brief),
            view.need(R.id.btn_user_fortune), view.need(R.id.tv_daily_bi), view.need(R.id.btn_daily_bi),
            view.need(R.id.rv_daily_bi), view.need(R.id.tv_lottery), view.need(R.id.btn_lottery),
            view.need(R.id.btn_turn_card)
        )
    }
}
