/*
 * View binding for norsa_vik_fragment: a ConstraintLayout holding the close image, the claim and
 * card buttons, the open-time text and the card list. It also holds the ad frame and a remind
 * switch with its permission text. The same root view is exposed as both root and clRoot.
 */
package com.kq.bjmfdj.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.sh.gddj.R

// Binding of layout/norsa_vik_fragment.xml (NorsaVikFragment); its root is `clRoot`.
class NorsaVikFragmentBinding private constructor(
    val root: ConstraintLayout,
    val clRoot: ConstraintLayout,
    val imgClose: ImageView,
    val claimButton: TextView,
    val openTimeText: TextView,
    val tvCardBnt: TextView,
    val cyCardList: RecyclerView,
    val flAD: FrameLayout,
    val linSwitch: LinearLayout,
    val switchRemind: Switch,
    val conPermission: TextView
) {
    companion object {
        /**
         * When attach is true, the view is added to parent, which must then be non-null.
         */
        @JvmStatic @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.make(R.layout.norsa_vik_fragment, parent, attach))

        /**
         * Ten child ids are required; a missing id throws NullPointerException naming the
         * resource, and a root that is not a ConstraintLayout throws ClassCastException.
         */
        @JvmStatic
        fun bind(view: View) = NorsaVikFragmentBinding(
            view as ConstraintLayout, view, view.need(R.id.img_close), view.need(R.id.claim_button),
            view.need(R.id.open_time_text), view.need(R.id.tv_card_bnt), view.need(R.id.cy_card_list),
            view.need(R.id.flAD), view.need(R.id.lin_switch), view.need(R.id.switch_remind),
            view.need(R.id.con_permission)
        )
    }
}
