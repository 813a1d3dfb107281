/*
 * View binding for the user-info fragment layout, exposing the avatar image and the sex, birthday
 * and birthday-hint text views.
 */
package com.kq.bjmfdj.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sh.gddj.R

// Binding of layout/fragment_userinfo.xml (UserinfoFragment).
class FragmentUserinfoBinding private constructor(
    val root: LinearLayout,
    val ivAvatar: ImageView,
    val tvSex: TextView,
    val tvBirthday: TextView,
    val tvBirthdayHint: TextView
) {
    companion object {
        /**
         * When attach is true, the view is added to parent, which must then be non-null.
         */
        @JvmStatic @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.make(R.layout.fragment_userinfo, parent, attach))

        /**
         * All four child ids are required, and the root must be a LinearLayout; otherwise binding
         * throws at once.
         */
        @JvmStatic
        fun bind(view: View) = FragmentUserinfoBinding(
            view as LinearLayout, view.need(R.id.iv_avatar), view.need(R.id.tv_sex),
            view.need(R.id.tv_birthday), view.need(R.id.tv_birthday_hint)
        )
    }
}
