package com.kq.bjmfdj.ui.welfare

import android.view.View
import com.kq.bjmfdj.utils.view.TextListAdapter

/** The welfare page's task list (GoldTask rows); onItemClick is a (View, Int) -> Unit, a View.OnClickListener or an (Int) -> Unit. */
class DailyBiAdapter : TextListAdapter() {
    var onItemClick: Any? = null

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View, position: Int) {
        when (val l = onItemClick) {
            is Function2<*, *, *> -> (l as (View, Int) -> Unit)(view, position)
            is View.OnClickListener -> l.onClick(view)
            is Function1<*, *> -> (l as (Int) -> Unit)(position)
        }
    }
}
