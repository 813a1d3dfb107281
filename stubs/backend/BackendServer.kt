// Stand-in for the app's backend server: login, user info, gold tasks, card rewards, welfare claims, drama info, search, reports and app config from in-memory state.
package backend

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.time.LocalDate
import java.util.UUID
import kotlin.random.Random

/** Answers `{"code":1,"data":…}` or `{"code":0,"msg":…}`; state is seeded from backend/seed.json. */
object BackendServer {
    private val seed = JSONObject(javaClass.classLoader!!.getResource("backend/seed.json")!!.readText())
    private val tasks = seed.getJSONArray("tasks").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
    private val dramas = seed.getJSONArray("dramas").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
    val users = mutableListOf(seed.getJSONObject("user"))
    val tokens = mutableMapOf<String, JSONObject>()
    val smsCodes = mutableMapOf<String, String>()    // phone (or user id) -> last code sent
    val done = mutableMapOf<String, MutableSet<Int>>() // "user id/date" -> finished task ids
    val dramaInfo = mutableMapOf<Long, JSONObject>()
    val reports = mutableListOf<JSONObject>()
    val cards = mutableMapOf<Long, JSONObject>()      // user id -> last card drawn (the card task's detail)
    val claims = mutableMapOf<String, MutableSet<String>>() // "user id/date" -> welfare kinds claimed
    private var draws = 0
    private var server: MockWebServer? = null
    val config: JSONObject = seed.getJSONObject("config")

    /** Listens on 127.0.0.1 (port 0: any free one); sets System property backend.url to the returned base URL. */
    @Synchronized
    fun start(port: Int = 0): String {
        val s = server ?: MockWebServer().also {
            it.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = synchronized(this@BackendServer) { answer(request) }
            }
            it.start(InetAddress.getByName("127.0.0.1"), port)
            server = it
        }
        return "http://127.0.0.1:${s.port}/".also { System.setProperty("backend.url", it) }
    }

    fun shutdown() = server?.shutdown().also { server = null }

    private fun ok(data: Any) = JSONObject().put("code", 1).put("data", data)
    private fun fail(msg: String) = JSONObject().put("code", 0).put("msg", msg)

    private fun answer(r: RecordedRequest): MockResponse {
        val url = r.requestUrl!!
        val body = r.body.readUtf8().ifBlank { "{}" }.let(::JSONObject)
        fun p(k: String) = url.queryParameter(k) ?: body.opt(k)?.toString() ?: ""
        val user = r.getHeader("token")?.let { tokens[it] }
        val uid = user?.getLong("id") ?: 0L
        val out = when (url.encodedPath.trimStart('/')) {
            "api/sms" -> p("phone").ifEmpty { user?.optString("id") ?: "" }.let {
                if (it.isEmpty()) fail("手机号不能为空") else ok(JSONObject().put("sent", true)).also { _ -> smsCodes[it] = "%06d".format(Random.nextInt(1_000_000)) }
            }
            "api/login" -> login(p("type"), p("phone"), p("code"), p("device_id"))
            "api/user/info" -> when {
                user == null -> fail("未登录")
                else -> ok(user.apply { if (r.method == "POST") listOf("nickname", "sex", "birthday", "avatar").forEach { if (body.has(it)) put(it, body.getString(it)) } })
            }
            "api/user/cancel" -> if (user != null && p("code").isNotEmpty() && smsCodes["$uid"] == p("code")) {
                smsCodes.remove("$uid"); tokens.values.removeAll { it === user }; users.remove(user); ok(JSONObject())
                .also { listOf(done, claims).forEach { m -> m.keys.removeAll { it.startsWith("$uid/") } }; cards.remove(uid) }
            } else fail("验证码错误")
            "api/task/list" -> ok(JSONArray(tasks.map { shown(it, uid, user) }))
            "api/task/info" -> tasks.firstOrNull { it.getInt("kind") == p("base_id").toIntOrNull() }?.let {
                ok(shown(it, uid, user).apply { if (it.getInt("kind") == 103) cards[uid]?.let { c -> put("detail", c) } })
            } ?: fail("任务不存在")
            "api/task/finish" -> {
                val task = tasks.firstOrNull { it.getInt("base_id") == p("base_id").toIntOrNull() }
                when {
                    user == null -> fail("未登录")
                    task == null -> fail("任务不存在")
                    !done.getOrPut("$uid/${LocalDate.now()}") { mutableSetOf() }.add(task.getInt("base_id")) -> fail("任务已完成")
                    // A sign-in pays its day's award (from shown) and moves the user's day on.
                    else -> shown(task, uid, user).let { s -> if (task.getInt("kind") == 100) user.put("sign_day", s.getJSONObject("detail").getInt("day") + 1)
                        ok(s.put("gold", addGold(user, s.getInt("gold"))).put("total", user.getInt("gold"))) }
                }
            }
            "api/card/reward" -> if (user == null) fail("未登录") else {
                // Four digits (thousands always 0); the number they make is the gold won. The hundreds waits for an ad
                // (status 0) and is paid by the next call, which draws nothing new.
                val last = cards[uid]?.getJSONObject("detail")
                val ad = last?.getJSONObject("hundreds")?.takeIf { it.getInt("status") == 0 }
                val rnd = Random(uid * 31 + draws++)
                val card = last?.takeIf { ad != null } ?: JSONObject().apply {
                    listOf("thousands", "hundreds", "tens", "units").forEachIndexed { i, k -> put(k, JSONObject().put("coin", if (i == 0) 0 else rnd.nextInt(10)).put("status", if (i == 1) 0 else 1).put("is_ad", i == 1)) }
                }
                fun coin(k: String, place: Int) = card.getJSONObject(k).getInt("coin") * place
                val gold = addGold(user, if (ad != null) coin("hundreds", 100).also { ad.put("status", 1) } else coin("tens", 10) + coin("units", 1))
                cards[uid] = JSONObject().put("schedule", coin("hundreds", 100) + coin("tens", 10) + coin("units", 1)).put("detail", card)
                ok(JSONObject().put("card", card).put("gold", gold).put("total", user.getInt("gold")))
            }
            // Welfare rewards by kind (and meal subsidies by name): once a day each, for a signed-in user.
            "welfare/claim" -> claims.getOrPut("$uid/${LocalDate.now()}") { mutableSetOf() }.let { c ->
                val gold = seed.getJSONObject("claims").optInt(p("kind"))
                if (user == null || gold == 0 || !c.add(p("kind"))) fail("暂时无法领取") else ok(JSONObject().put("gold", addGold(user, gold)))
            }
            "welfare/status" -> (claims["$uid/${LocalDate.now()}"] ?: emptySet<String>()).let { c ->
                ok(JSONObject().put("claimed", JSONArray(c)).put("gold_reward", user != null && "5" !in c).put("level_reward", user != null && "6" !in c))
            }
            "api/drama/info" -> ok(JSONObject().put("drama_id", p("drama_id").toLongOrNull() ?: 0).put("status", p("status").toIntOrNull() ?: 0)
                .put("category_id", p("category_id").toIntOrNull() ?: 0).also { dramaInfo[it.getLong("drama_id")] = it })
            "api/drama/list" -> p("ids").split(',').mapNotNull { it.toLongOrNull() }.let { ids -> ok(JSONArray(dramas.filter { it.getLong("id") in ids })) }
            "api/drama/unlock_config" -> ok(JSONObject().put("lock_time", -1).put("enabled", true).put("unlock_num", user?.optInt("unlock_num", 1) ?: 1))
            "api/drama/search" -> {
                val kw = p("keyword")
                val page = p("page").toIntOrNull()?.coerceAtLeast(1) ?: 1
                val size = p("size").toIntOrNull() ?: 10
                val hits = dramas.filter { kw.isEmpty() || it.getString("title").contains(kw) || it.getString("type").contains(kw) }
                val list = hits.drop((page - 1) * size).take(size)
                ok(JSONObject().put("list", JSONArray(list)).put("page", page).put("total", hits.size).put("has_more", (page - 1) * size + list.size < hits.size))
            }
            "report/event" -> { reports += body.put("user_id", uid); ok(JSONObject().put("count", reports.size)) }
            "app/config" -> ok(config)
            "api/gold/base" -> ok(JSONObject().put("base_id", tasks.first().getInt("base_id")))
            "api/gold/bind" -> if (user == null) fail("未登录") else ok(user.put("base_id", p("base_id").toIntOrNull() ?: 0))
            "api/gold/action" -> if (user == null) fail("未登录") else ok(JSONObject().put("action", p("action").toIntOrNull() ?: 0))
            "api/report" -> { reports += body.put("user_id", uid); ok(JSONObject().put("count", reports.size)) }
            else -> return MockResponse().setResponseCode(404)
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(out.toString())
    }

    /** type 1: phone + the SMS code sent to it; type 2: a WeChat auth code. An unknown phone or device gets a new user. */
    private fun login(type: String, phone: String, code: String, device: String): JSONObject {
        val key = when {
            type == "1" && code.isNotEmpty() && smsCodes[phone] == code -> phone.also { smsCodes.remove(it) }
            type == "2" && code.isNotEmpty() -> "wx:$device"
            else -> return fail("验证码错误")
        }
        val n = (users.maxOfOrNull { it.getLong("id") } ?: 10000L) + 1
        val u = users.firstOrNull { it.optString("phone") == key } ?: JSONObject().put("id", n).put("phone", key).put("nickname", "观众$n")
            .put("gold", 0).put("gold_ratio", 0).also { users += it }
        return ok(JSONObject().put("token", UUID.randomUUID().toString().also { tokens[it] = u }).put("user", u))
    }

    /** A task as the user sees it: done today or not, and the sign-in's (kind 100) day and gold are the user's own (a new user's day is 1). */
    private fun shown(t: JSONObject, uid: Long, user: JSONObject?) = JSONObject(t.toString()).put("status", if (done["$uid/${LocalDate.now()}"]?.contains(t.getInt("base_id")) == true) 1 else 0)
        .apply { if (t.getInt("kind") == 100) (user?.optInt("sign_day", 1) ?: 1).let { d -> getJSONObject("detail").put("day", d).getJSONArray("award").optJSONObject(d - 1)?.let { put("gold", it.getInt("gold")) } } }

    /** Adds gold, plus the boost card's share while one is active; returns what was added. */
    private fun addGold(user: JSONObject, gold: Int): Int {
        val total = gold + if (user.optString("remainingGoldRatioTime").isNotEmpty()) gold * user.optInt("gold_ratio") / 100 else 0
        user.put("gold", user.getInt("gold") + total)
        return total
    }
}
