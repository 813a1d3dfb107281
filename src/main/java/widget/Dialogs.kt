package widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sh.gddj.R

// A white column holding the views, as a dialog's content.
private fun Dialog.column(vararg views: View) = setContentView(LinearLayout(context).apply {
    orientation = LinearLayout.VERTICAL
    setPadding(48, 40, 48, 24)
    setBackgroundColor(Color.WHITE)
    views.forEach { addView(it) }
})

private fun Dialog.button(label: String, color: Int, onClick: (View) -> Unit) = TextView(context).apply {
    text = label
    setTextColor(color)
    setPadding(32, 16, 32, 16)
    setOnClickListener { dismiss(); onClick(it) }
}

// Title, message, a positive and an optional negative button. A click closes the dialog and goes to
// onClickListener (a DialogInterface.OnClickListener gets the button, a View.OnClickListener the positive click).
class AlertDialogBuilder(context: Context) : Dialog(context) {
    var title = ""
    var message = ""
    var positive = "确定"
    var negative = "取消"
    var hasNegative = false
    var negativeColor = Color.GRAY
    var positiveColor = Color.BLACK
    var onClickListener: Any? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val row = LinearLayout(context).apply { gravity = Gravity.END }
        if (hasNegative) row.addView(button(negative, negativeColor) { click(DialogInterface.BUTTON_NEGATIVE, it) })
        row.addView(button(positive, positiveColor) { click(DialogInterface.BUTTON_POSITIVE, it) })
        column(
            TextView(context).apply { text = title; textSize = 17f; setTypeface(null, Typeface.BOLD) },
            TextView(context).apply { text = message; setPadding(0, 24, 0, 24) },
            row
        )
    }

    private fun click(which: Int, view: View) = when (val l = onClickListener) {
        is DialogInterface.OnClickListener -> l.onClick(this, which)
        is View.OnClickListener -> if (which == DialogInterface.BUTTON_POSITIVE) l.onClick(view) else Unit
        else -> Unit
    }
}

// A notice: message (tv shows it once created; the WeChat sign-in failure text when none is set) and one button that closes it; kind 1 is the WeChat check notice.
class DialogFactory(activity: Activity, val kind: Int) : Dialog(activity) {
    var message: Any? = null
    var tv: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tv = TextView(context).apply { text = (message ?: "微信登录失败，请重试").toString(); setPadding(0, 0, 0, 24) }
        column(tv!!, button(if (kind == 1) "知道了" else "确定", Color.BLACK) {})
    }
}

// Hosts an ad in dialog_ad_host: ad_container holds the ad, imgAdClose closes the dialog.
class AdHostDialog(context: Context) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_ad_host)
        findViewById<View>(R.id.imgAdClose).setOnClickListener { dismiss() }
    }

    val adContainer: View? get() = super.findViewById(R.id.ad_container)

    // The layout's views always exist, so lookups here are non-null.
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!
}
