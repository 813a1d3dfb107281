package com.kq.bjmfdj.ui.welfare.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kq.bjmfdj.data.GoldTask
import com.kq.bjmfdj.data.GoldTask100
import com.kq.bjmfdj.utils.view.TextListAdapter

/** Booking (calendar reminder) task: shows the bound gold task and its daily awards. */
class OrderTaskFragment : Fragment() {
    class OrderTaskAdapter : TextListAdapter() {
        fun bind(task: GoldTask) {
            items.clear()
            items.add(task)
            (task.detail as? GoldTask100)?.award?.let { items.addAll(it) }
            notifyDataSetChanged()
        }
    }

    val adapter = OrderTaskAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context); adapter = this@OrderTaskFragment.adapter }
}
