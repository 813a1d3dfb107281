package tasks

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

// The fragment currently shown in a host container.
class TaskState(val fragmentManager: FragmentManager, val containerId: Int) {
    fun currentFragment(): Fragment = fragmentManager.findFragmentById(containerId)!!
}
