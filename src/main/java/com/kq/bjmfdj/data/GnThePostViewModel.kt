package com.kq.bjmfdj.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ads.ResultCallback
import com.kq.bjmfdj.net.Backend
import network.HttpReporter
import org.json.JSONObject

/** Writes to the backend: drama status, finished tasks, the turn-card reward, reports. */
class GnThePostViewModel : ViewModel() {
    val dramaInfo = MutableLiveData<PostViewDramaInfo>()
    val gold = MutableLiveData<Int>()

    fun updateDramaInfo(info: PostViewDramaInfo) =
        Backend.post("api/drama/info", mapOf("drama_id" to info.drama_id, "status" to info.status, "category_id" to info.category_id)) {
            if (it != null) dramaInfo.value = info
        }

    /** Finishes a gold task; the answer carries the gold added and the user's new total. */
    fun finishTask(baseId: Int, isAd: Boolean = false, cb: ((JSONObject?) -> Unit)? = null) =
        Backend.post("api/task/finish", mapOf("base_id" to baseId, "is_ad" to isAd)) {
            it?.optJSONObject("data")?.let { d -> gold.value = d.optInt("total") }
            cb?.invoke(it)
        }

    /** Draws the turn-card reward; cb (a ResultCallback or a function) gets the CardTask, or null on failure. */
    fun receiveCardReward(cb: Any?) = Backend.post("api/card/reward", emptyMap()) {
        val card = it?.optJSONObject("data")?.optJSONObject("card")?.let(CardTask::from)
        @Suppress("UNCHECKED_CAST")
        when (cb) {
            is ResultCallback -> cb.onResult(card)
            is Function1<*, *> -> (cb as (Any?) -> Unit)(card)
        }
    }

    fun report(event: String, params: Map<String, Any?> = emptyMap()) = HttpReporter().report("api/report", JSONObject(params + ("event" to event)))
}
