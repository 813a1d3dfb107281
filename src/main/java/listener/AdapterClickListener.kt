package listener

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.bridge.AdCallbackBridge
import com.kq.bjmfdj.data.GoldTask
import com.kq.bjmfdj.data.GoldTask100
import com.kq.bjmfdj.data.GoldTask104
import com.kq.bjmfdj.ui.norsaVik.NorsaVikActivity
import com.kq.bjmfdj.utils.view.TextListAdapter
import widget.TaskState

// A list item click (kind 1: daily-bi row) forwarded to the panel's click listener; the sign-in row (GoldTask100)
// signs in and shows its refreshed task, the subsidy row (GoldTask104) opens the subsidy page.
class AdapterClickListener(val kind: Int, val target: View.OnClickListener) : View.OnClickListener, (View, Int) -> Unit {
    override fun onClick(v: View?) = target.onClick(v)
    override fun invoke(v: View, position: Int) {
        val rows = (v.parent as RecyclerView).adapter as TextListAdapter
        val task = rows.items.getOrNull(position) as? GoldTask
        when (task?.detail) {
            is GoldTask100 -> AdCallbackBridge(24, TaskState(v.context, task, "${task.gold}") { rows.items[position] = it; rows.notifyItemChanged(position) }).onResult(true)
            is GoldTask104 -> v.context.startActivity(Intent(v.context, NorsaVikActivity::class.java))
            else -> onClick(v)
        }
    }
}
