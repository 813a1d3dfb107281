package listener

import android.view.View
import com.kq.bjmfdj.ui.continue_watch.ContinuePageEditListAdapter
import model.ContinueItem

// Kind 7: a continue-watching row outside edit mode opens the item through the adapter's callback.
class ItemClickListener(
    val kind: Int,
    val item: ContinueItem,
    val holder: ContinuePageEditListAdapter.MenuItemViewHolder,
    val adapter: ContinuePageEditListAdapter
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onClickItemCallback(v?.context, item)
    }
}
