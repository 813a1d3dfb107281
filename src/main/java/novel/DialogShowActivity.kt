package novel

import androidx.fragment.app.FragmentActivity
import tools.CalendarUtils

// Checks that a story is still served before the reader opens; a missing one is reported.
open class DialogShowActivity : FragmentActivity() {
    var checked: Boolean? = null

    open fun onDramaChecked(found: Boolean) {
        checked = found
        if (!found) {
            CalendarUtils.instance.showToast("该内容已下架")
            finish()
        }
    }
}
