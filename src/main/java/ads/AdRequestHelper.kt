package ads

import app.ads.ResultCallback
import com.kq.bjmfdj.ui.welfare.WelfareFragment
import gold.ResultEvent
import post.AppActions
import post.AppContext

// Claims a welfare task reward through the ad-finish request; the page gets the ResultEvent.
class AdRequestHelper(val fragment: WelfareFragment) {
    fun claim(task: com.kq.bjmfdj.data.GoldTask, done: (ResultEvent) -> Unit) {
        AppActions.finishAdTask(task.base_id, AppContext.viewModel, object : ResultCallback {
            override fun onResult(result: Any?) { if (fragment.isAdded) done(result as ResultEvent) }
        })
    }
}
