/*
 * View binding for the search fragment layout. It holds the search field, the default, result and
 * empty containers, and the empty-state text. All of them are looked up once, when the binding is
 * created.
 */
package com.kq.bjmfdj.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.sh.gddj.R

// Binding of layout/fragment_search.xml (SearchFragment).
class FragmentSearchBinding private constructor(
    val root: LinearLayout,
    val etSearch: EditText,
    val defaultLayout: FrameLayout,
    val resultLayout: FrameLayout,
    val emptyLayout: LinearLayout,
    val emptyText: TextView
) {
    companion object {
        /**
         * JvmOverloads gives Java callers the one- and two-argument forms; when attach is true,
         * parent must be non-null.
         */
        @JvmStatic @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.make(R.layout.fragment_search, parent, attach))

        /**
         * Every id is required: a missing one throws NullPointerException naming it, and a root
         * other than a LinearLayout throws ClassCastException.
         */
        @JvmStatic
        fun bind(view: View) = FragmentSearchBinding(
            view as LinearLayout, view.need(R.id.et_search), view.need(R.id.default_layout),
            view.need(R.id.result_layout), view.need(R.id.empty_layout), view.need(R.id.empty_text)
        )
    }
}
