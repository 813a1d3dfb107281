/*
 * Shows a button that books a daily sign-in reminder in the calendar, above a list of the bound
 * gold task followed by its GoldTask100 awards. Booking checks the calendar permissions first. If
 * they are missing, it flags the parent WelfareFragment, runs DispatchTask 24 and requests them.
 * The permission result clears the flag and books only when every permission was granted. A
 * booking reports through ForwardingCallback 5 whether the calendar returned a non-zero event id.
 */
package com.kq.bjmfdj.ui.welfare.order

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ForwardingCallback
import app.feed.dispatch.DispatchTask
import com.kq.bjmfdj.data.GoldTask
import com.kq.bjmfdj.data.GoldTask100
import com.kq.bjmfdj.ui.welfare.WelfareFragment
import com.kq.bjmfdj.utils.button
import com.kq.bjmfdj.utils.column
import com.kq.bjmfdj.utils.view.TextListAdapter
import com.sh.gddj.R
import gold.ResultEvent
import permission.PermissionHelper
import tasks.TaskState
import tools.CalendarConstants
import tools.CalendarUtils

/** Booking (calendar reminder) task: shows the bound gold task and its daily awards. */
class OrderTaskFragment : Fragment() {
    class OrderTaskAdapter : TextListAdapter() {
        /**
         * Replaces the rows with the task first and its awards after it; a task without a
         * GoldTask100 detail shows as a single row.
         */
        fun bind(task: GoldTask) {
            items.clear()
            items.add(task)
            (task.detail as? GoldTask100)?.award?.let { items.addAll(it) }
            notifyDataSetChanged()
        }
    }

    val adapter = OrderTaskAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = requireContext().run {
        column(button("预约签到提醒") { book() }, RecyclerView(this).apply { layoutManager = LinearLayoutManager(context); adapter = this@OrderTaskFragment.adapter })
    }

    // While the calendar permission is asked, the welfare page keeps the bottom bar shown.
    private fun book() {
        if (PermissionHelper.hasPermissions(requireContext(), CalendarConstants.permissions)) return booked()
        (parentFragment as WelfareFragment).permissionPending = true
        DispatchTask(24, TaskState(requireActivity().supportFragmentManager, R.id.container)).run()
        requestPermissions(CalendarConstants.permissions, 12)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        (parentFragment as WelfareFragment).permissionPending = false
        // An empty result, as Android delivers when the request is interrupted, books nothing.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) booked()
    }

    private fun booked() {
        val id = CalendarUtils.addCalendarEvent(requireContext(), "【${getString(R.string.app_name)}】每日签到领金币", 3, 90, "09:00")
        ForwardingCallback(5, this).onResult(ResultEvent(id != 0L))
    }
}
