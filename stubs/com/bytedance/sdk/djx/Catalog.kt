// Stand-in for the DJX and NOV content servers: answers computed from catalog.json, posted on the main looper.
package com.bytedance.sdk.djx

import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.model.DJXUser
import com.bytedance.sdk.nov.api.INovCallback
import com.bytedance.sdk.nov.api.INovService
import com.bytedance.sdk.nov.api.NovSdk
import com.bytedance.sdk.nov.api.model.NovStory
import org.json.JSONObject

class DJXRewardAdResult(val isVerify: Boolean, val extra: Map<String, Any?>? = null)

object Catalog : IDJXService, INovService {
    private val json by lazy {
        JSONObject(javaClass.classLoader!!.getResource("com/bytedance/sdk/djx/catalog.json")!!.readText())
    }
    private var user: DJXUser? = null
    // Watched dramas and read stories, most recent last; index = last episode or chapter.
    val history = LinkedHashMap<Long, DJXDrama>()

    fun post(r: Runnable) = Handler(Looper.getMainLooper()).post(r)

    private fun <T : DJXDrama> load(key: String, make: () -> T) = json.getJSONArray(key).let { a ->
        (0 until a.length()).map { i ->
            val o = a.getJSONObject(i)
            make().apply {
                id = o.getLong("id"); title = o.getString("title"); coverImage = o.getString("cover")
                type = o.getString("type"); typeId = o.getInt("typeId"); total = o.getInt("episodes"); desc = o.getString("desc")
            }
        }
    }

    fun dramas() = load("dramas") { DJXDrama() }
    fun stories() = load("novels") { NovStory() }

    fun record(d: DJXDrama) {
        history.remove(d.id)
        history[d.id] = d
    }

    private fun <T> List<T>.page(page: Int, count: Int) = drop((page - 1).coerceAtLeast(0) * count).take(count)
    private fun List<DJXDrama>.match(q: String, fuzzy: Boolean) =
        filter { if (fuzzy) "${it.title}${it.type}${it.desc}".contains(q) else it.title == q }

    // nov picks which SDK's test hook applies.
    @Suppress("UNCHECKED_CAST")
    private fun answer(cb: INovCallback<*>?, data: Any?, nov: Boolean = false) {
        post {
            val fail = if (nov) NovSdk.failNextRequest.also { NovSdk.failNextRequest = false }
            else DJXSdk.failNextRequest.also { DJXSdk.failNextRequest = false }
            if (fail || data == null) cb?.onError(DJXError(-1, if (fail) "request failed" else "not logged in"))
            else (cb as INovCallback<Any?>?)?.onSuccess(data, DJXOthers())
        }
    }

    override fun isLogin() = user != null

    override fun login(token: String?, callback: INovCallback<*>?) {
        if (!token.isNullOrBlank()) user = DJXUser(token.hashCode().toLong(), "user")
        answer(callback, user)
    }

    override fun requestDrama(ids: List<Long>, callback: INovCallback<*>?) = answer(callback, dramas().filter { it.id in ids })

    override fun requestAllDrama(page: Int, count: Int, callback: INovCallback<*>?) = answer(callback, dramas().page(page, count))

    override fun searchDrama(query: String, fuzzy: Boolean, page: Int, count: Int, callback: INovCallback<*>?) =
        answer(callback, dramas().match(query, fuzzy).page(page, count))

    override fun getDramaHistory(page: Int, count: Int, callback: INovCallback<*>?) =
        answer(callback, history.values.filter { it !is NovStory }.reversed().page(page, count))

    override fun searchStory(query: String, fuzzy: Boolean, page: Int, count: Int, callback: INovCallback<*>?) =
        answer(callback, stories().match(query, fuzzy).page(page, count), true)

    override fun requestStoryByIds(ids: List<Int>, page: Int, count: Int, callback: INovCallback<*>?) =
        answer(callback, stories().filter { it.id.toInt() in ids }.page(page, count), true)

    override fun getStoryHistory(page: Int, count: Int, callback: INovCallback<*>?) =
        answer(callback, history.values.filterIsInstance<NovStory>().reversed().page(page, count), true)
}
