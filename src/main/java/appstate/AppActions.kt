package appstate

import com.kq.bjmfdj.data.GoldTask
import com.kq.bjmfdj.data.GoldTask103
import com.kq.bjmfdj.data.UserInfoEntity

// The user's info and the card-flip gold task (base 103), loaded from the backend.
object AppActions {
    val goldTask = Loaded("api/task/info", mapOf("base_id" to 103)) {
        Loaded.bind(GoldTask::class.java, it, GoldTask103::class.java)
    }
    val userInfo = Loaded("api/user/info", emptyMap()) { Loaded.bind(UserInfoEntity::class.java, it) }
}
