/*
 * When created, waits for the reader SDK to finish initializing, then asks the story service for
 * the story whose id came in the intent. onDramaChecked records the outcome. If the story is
 * missing, it shows a toast and closes. If it is found, it opens the selected novel in the reader
 * at the intent's index and then closes.
 */
package novel

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.ads.ActionCallback
import app.ads.NovelReaderManager
import app.bridge.MultiTypeHandler
import com.bytedance.sdk.nov.api.NovSdk
import fileutils.AdLogStore
import tools.CalendarUtils

// Checks that a story is still served before the reader opens; a missing one is reported.
open class DialogShowActivity : FragmentActivity() {
    var checked: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Long extra is narrowed to Int, and an absent id becomes 0.
        val ids = listOf(intent.getLongExtra("id", 0).toInt())
        NovelReaderManager.instance.runAfterInit { NovSdk.service()?.requestStoryByIds(ids, 1, 1, ActionCallback(2, MultiTypeHandler(20, this))) }
    }

    open fun onDramaChecked(found: Boolean) {
        checked = found
        if (!found) {
            CalendarUtils.instance.showToast("该内容已下架")
            finish()
        } else NovelReaderManager.instance.run {
            // The index defaults to 1 when absent, and selectedNovel must already be set, or the
            // non-null assertion throws.
            runAfterInit { openReader(AdLogStore.selectedNovel!!.apply { index = intent.getIntExtra("index", 1) }); finish() }
        }
    }
}
