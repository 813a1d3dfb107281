/*
 * View binding for the theater fragment. Its FrameLayout root contains an included
 * continue-watching card, which LayoutContinueBinding binds on its own. Binding the outer layout
 * binds the card in the same step.
 */
package com.kq.bjmfdj.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.sh.gddj.R

// Binding of layout/fragment_theater.xml (TheaterFragment).
class FragmentTheaterBinding private constructor(val root: FrameLayout, val layoutContinue: LayoutContinueBinding) {
    companion object {
        /**
         * When attach is true, parent must be non-null, because the view is added to it.
         */
        @JvmStatic @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.make(R.layout.fragment_theater, parent, attach))

        /**
         * The view with id layout_continue is the include's root and goes to
         * LayoutContinueBinding.bind, so it must be a FrameLayout.
         */
        @JvmStatic
        fun bind(view: View) =
            FragmentTheaterBinding(view as FrameLayout, LayoutContinueBinding.bind(view.need(R.id.layout_continue)))
    }
}

// layout/layout_continue.xml: the continue-watching card; its children are looked up by id (img_icon, tv_title, …).
class LayoutContinueBinding private constructor(val root: FrameLayout, val continueView: LinearLayout) {
    companion object {
        /**
         * The card's root must be a FrameLayout that holds a continue_view LinearLayout; only that
         * child is bound here.
         */
        @JvmStatic
        fun bind(view: View) = LayoutContinueBinding(view as FrameLayout, view.need(R.id.continue_view))
    }
}
