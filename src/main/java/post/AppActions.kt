package post

import app.ads.ResultCallback
import com.kq.bjmfdj.data.GnThePostViewModel
import com.kq.bjmfdj.data.GoldTask
import com.kq.bjmfdj.net.Backend
import gold.ResultEvent

// Gold task completion on the backend; the answer refreshes the user's info and the card task.
object AppActions {
    // The task was done by watching an ad; the callback gets a ResultEvent with the updated task.
    fun finishAdTask(baseId: Any?, vm: GnThePostViewModel, cb: ResultCallback) =
        finish(baseId, 1) { cb.onResult(it) }

    fun finishTask(vm: GnThePostViewModel, baseId: Any?) = finish(baseId, 0) {}

    private fun finish(baseId: Any?, ad: Int, done: (ResultEvent) -> Unit) {
        Backend.post("api/task/finish", mapOf("base_id" to baseId, "ad" to ad)) { ans ->
            val data = ans?.optJSONObject("data")
            done(ResultEvent(ans != null, data?.let(GoldTask::from)))
            if (ans != null) {
                appstate.AppActions.userInfo.refresh()
                appstate.AppActions.goldTask.refresh()
            }
        }
    }
}
