package app.helper

import android.widget.TextView

object AdRequestHelper {
    // The first count args formatted into target's text.
    fun format(args: Array<out Any?>, count: Int, format: String, label: String, target: TextView) {
        target.text = String.format(format, *args.copyOf(count))
    }
}
