package listener

import android.view.View

// A list item click (kind 1: daily-bi row) forwarded to the panel's click listener.
class AdapterClickListener(val kind: Int, val target: View.OnClickListener) : View.OnClickListener, (View, Int) -> Unit {
    override fun onClick(v: View?) = target.onClick(v)
    override fun invoke(v: View, position: Int) = onClick(v)
}
