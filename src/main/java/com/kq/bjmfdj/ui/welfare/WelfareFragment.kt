/*
 * Builds the welfare tab: it inflates the layout, shows the daily task list in a RecyclerView,
 * hands the view to WelfarePresenter and refreshes ViewModelHolder. Gold tasks flow from
 * GnTheGetViewModel's goldTasks into DailyBiAdapter. The first task with a GoldTask100 detail is
 * also published to AppActions.goldTaskLiveData. If no listener is already set, tapping an
 * unfinished task (status 0) calls finishTask, toasts the gold earned or a failure, and reloads
 * the list. OrderTaskFragment sits in the order_task container as a child fragment, and
 * onActionResult asks the presenter for fresh data.
 */
package com.kq.bjmfdj.ui.welfare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.welfare.HostCallback
import app.welfare.ViewModelHolder
import app.welfare.WelfarePresenter
import com.kq.bjmfdj.data.GnTheGetViewModel
import com.kq.bjmfdj.data.GnThePostViewModel
import com.kq.bjmfdj.data.GoldTask
import com.kq.bjmfdj.data.GoldTask100
import com.kq.bjmfdj.databinding.FragmentWelfareBinding
import com.kq.bjmfdj.ui.welfare.order.OrderTaskFragment
import com.kq.bjmfdj.utils.view.TextListAdapter
import com.sh.gddj.R

/** Welfare tab: gold tasks from the backend; WelfarePresenter wires the reward panels. */
class WelfareFragment : Fragment(), HostCallback {
    /** The turn-card digits (thousands..units); isIdle is false while a flip is running. */
    class TurnCardAdapter : TextListAdapter() {
        var listener: Any? = null
        var isIdle = true
    }

    var binding: FragmentWelfareBinding? = null
    var turnCardAdapter: TurnCardAdapter? = null
    /**
     * OrderTaskFragment sets this while its calendar permission request is open and clears it in
     * the result callback.
     */
    var permissionPending = false
    private val dailyBi = DailyBiAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentWelfareBinding.inflate(inflater, container, false)
        binding = b
        turnCardAdapter = TurnCardAdapter()
        b.taskPanel.rvDailyBi.layoutManager = LinearLayoutManager(requireContext())
        b.taskPanel.rvDailyBi.adapter = dailyBi
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WelfarePresenter.lazyInstance.value.init(this)
        ViewModelHolder.instance.refresh()
        val getVm = ViewModelProvider(this)[GnTheGetViewModel::class.java]
        getVm.goldTasks.observe(viewLifecycleOwner) { tasks ->
            dailyBi.items.clear()
            dailyBi.items.addAll(tasks)
            // Null when no task carries a GoldTask100 detail.
            app.common.AppActions.goldTaskLiveData.value = tasks.firstOrNull { it.detail is GoldTask100 }
            dailyBi.notifyDataSetChanged()
        }
        // A tap with no presenter listener finishes the task on the backend.
        if (dailyBi.onItemClick == null) dailyBi.onItemClick = { pos: Int ->
            val task = dailyBi.items.getOrNull(pos) as? GoldTask
            if (task != null && task.status == 0) ViewModelProvider(this)[GnThePostViewModel::class.java].finishTask(task.base_id) {
                // A null response, or one without a data object, counts as a failed claim.
                val d = it?.optJSONObject("data")
                Toast.makeText(requireContext(), if (d != null) "获得${d.optInt("gold")}金币" else "领取失败", Toast.LENGTH_SHORT).show()
                getVm.loadGoldTasks()
            }
        }
        getVm.loadGoldTasks()
        // Only on first creation: after recreation the child fragment manager restores
        // OrderTaskFragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) childFragmentManager.beginTransaction().replace(R.id.order_task, OrderTaskFragment()).commit()
    }

    // The share dialog's 重新翻卡 (action 103) answered: flip again.
    override fun onActionResult(result: Any?) {
        // Ignored for a null result or once the view is gone and binding is null.
        if (result != null && binding != null) WelfarePresenter.lazyInstance.value.doGetData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
