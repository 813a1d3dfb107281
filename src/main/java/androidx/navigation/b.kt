package androidx.navigation

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.kq.bjmfdj.ui.home.NoNetFragment
import com.kq.bjmfdj.ui.search.SearchActivity
import loader.ImageLoader

// Click actions, selected by kind: 13 speed button, 17 home search box, 18 no-network retry.
class b(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // Shows the playback speed panel, or hides it when it is showing.
            13 -> when (val panel: Any? = ImageLoader.speedPanel) {
                is View -> panel.visibility = if (panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                is Dialog -> if (panel.isShowing) panel.dismiss() else panel.show()
            }
            17 -> (target as Fragment).run { startActivity(Intent(requireContext(), SearchActivity::class.java)) }
            // The host that adds NoNetFragment sets refreshClickListener; the retry goes there.
            else -> (target as NoNetFragment).refreshClickListener.onClick(v)
        }
    }
}
