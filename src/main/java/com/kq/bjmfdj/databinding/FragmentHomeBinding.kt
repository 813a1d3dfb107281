/*
 * View binding for the home fragment layout. It inflates the layout and looks up the search text
 * view, and it fails at once when that id is missing. The root LinearLayout is stored twice, once
 * as root and once as cl.
 */
package com.kq.bjmfdj.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sh.gddj.R

// Binding of layout/fragment_home.xml (HomeFragment); its root is `cl`.
class FragmentHomeBinding private constructor(val root: LinearLayout, val cl: LinearLayout, val homeSearch: TextView) {
    companion object {
        /**
         * When attach is true, the inflated view is added to parent, which must then be non-null.
         */
        @JvmStatic @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.make(R.layout.fragment_home, parent, attach))

        /**
         * The layout root must be a LinearLayout, or the cast throws ClassCastException.
         */
        @JvmStatic
        fun bind(view: View) = FragmentHomeBinding(view as LinearLayout, view, view.need(R.id.home_search))
    }
}
