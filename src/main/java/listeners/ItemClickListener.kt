package listeners

import android.view.View
import com.kq.bjmfdj.ui.continue_watch.page.ContinuePageListAdapter
import models.ContinueItem

// A continue-watching row click, reported to the adapter's owner with its position.
class ItemClickListener(
    val adapter: ContinuePageListAdapter,
    val item: ContinueItem,
    val position: Int,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) = adapter.onClickItemCallback.onItemClick(item, position)
}
