package androidx.navigation

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.kq.bjmfdj.ui.home.NoNetFragment
import com.kq.bjmfdj.ui.search.SearchActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kq.bjmfdj.ui.theater.play_speed.SpeedListAdapter
import core.SpeedChangeCallback
import loader.ImageLoader

// Click actions, selected by kind: 13 speed button, 17 home search box, 18 no-network retry.
class ClickActionListener(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // Shows the playback speed panel, or hides it when it is showing.
            13 -> when (val panel: Any? = ImageLoader.speedPanel) {
                is View -> panel.visibility = if (panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                is Dialog -> if (panel.isShowing) panel.dismiss() else if (panel.ownerActivity === v.context) panel.show() else speedPanel(v)
                // No panel yet (or an earlier player's): a new speed list dialog becomes the panel.
                else -> speedPanel(v)
            }
            17 -> (target as Fragment).run { startActivity(Intent(requireContext(), SearchActivity::class.java)) }
            // The host that adds NoNetFragment sets refreshClickListener; the retry goes there.
            else -> (target as NoNetFragment).refreshClickListener.onClick(v)
        }
    }

    // A choice goes to the player's speed listener (SpeedChangeCallback) and closes the list.
    private fun speedPanel(v: View) = Dialog(v.context).apply {
        setOwnerActivity(v.context as Activity)
        val list = SpeedListAdapter { (ImageLoader.speedListener as? SpeedChangeCallback)?.onSpeedChanged(it); dismiss() }
        setContentView(RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); adapter = list })
        ImageLoader.speedAdapter = list
        ImageLoader.speedPanel = this
        show()
    }
}
