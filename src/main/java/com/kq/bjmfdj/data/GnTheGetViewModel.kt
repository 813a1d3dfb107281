package com.kq.bjmfdj.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.kq.bjmfdj.net.Backend
import org.json.JSONObject

/** Reads from the backend: user info, gold tasks, drama search; _csjList holds the feed's ad list. */
class GnTheGetViewModel : ViewModel() {
    val _csjList = MutableLiveData<ArrayList<*>>()
    val userInfo = MutableLiveData<UserInfoEntity?>()
    val goldTasks = MutableLiveData<List<GoldTask>>()
    val dramas = MutableLiveData<List<JSONObject>>()
    var hasMore = false

    fun loadUserInfo() = Backend.get("api/user/info", emptyMap()) { userInfo.value = it?.optJSONObject("data")?.let(UserInfoEntity::from) }

    fun loadGoldTasks() = Backend.get("api/task/list", emptyMap()) { goldTasks.value = GoldTask.list(it?.optJSONArray("data")) }

    /** One page (from 1) of the backend's dramas whose title or type holds keyword. */
    fun searchDramas(keyword: String, page: Int) = Backend.get("api/drama/search", mapOf("keyword" to keyword, "page" to page, "size" to 10)) {
        val d = it?.optJSONObject("data")
        val a = d?.optJSONArray("list")
        hasMore = d?.optBoolean("has_more") ?: false
        dramas.value = (0 until (a?.length() ?: 0)).map { i -> a!!.getJSONObject(i) }
    }
}
