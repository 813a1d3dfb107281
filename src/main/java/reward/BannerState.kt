package reward

import android.view.View
import android.widget.TextView
import app.dialogs.ShareCallback

// The card-flip reward panel: gold amount, optional bonus-card ratio text, and its buttons' callback.
class BannerState(
    var goldText: TextView? = null,
    var ratioText: TextView? = null,
    var showRatio: Boolean = false,
    var callback: ShareCallback? = null
) {
    fun showRatioText(text: String) {
        ratioText?.text = text
        ratioText?.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }
}
