/*
 * Plain data classes for backend answers, with factories that read JSON leniently: missing keys
 * become 0, empty strings, false or null, and missing arrays become empty lists. GoldTask.from
 * picks the detail class from the answer's kind, CardTask.from reads four digit objects, and
 * UserInfoEntity.from copies the profile fields. Every constructor parameter has a default, so
 * each class also gets the no-arg constructor that Loaded.bind needs.
 */
package com.kq.bjmfdj.data

import org.json.JSONArray
import org.json.JSONObject

// Backend answer shapes (see stubs/backend/BackendServer.kt).

open class GoldBaseData(var base_id: Int = 0)

/** A gold task; detail holds the per-kind data (GoldTask100 sign-in, GoldTask103 turn card, GoldTask104 subsidy). */
class GoldTask(base_id: Int = 0, var name: String = "", var gold: Int = 0, var status: Int = 0, var detail: Any? = null) : GoldBaseData(base_id) {
    /**
     * Example: name "Sign in", gold 10 and status 1 give "Sign in +10金币 (已完成)"; any other status
     * drops the suffix.
     */
    override fun toString() = "$name +${gold}金币" + if (status == 1) " (已完成)" else ""

    companion object {
        fun from(o: JSONObject) = GoldTask(o.optInt("base_id"), o.optString("name"), o.optInt("gold"), o.optInt("status")).apply {
            val d = o.optJSONObject("detail")
            // A missing detail object still builds the kind's class, with zero day, status or
            // schedule, an empty award list and a null card; unknown kinds leave detail null.
            detail = when (o.optInt("kind")) {
                100 -> GoldTask100(d?.optInt("day") ?: 0, d?.optInt("status") ?: 0, awards(d?.optJSONArray("award")))
                103 -> GoldTask103(d?.optInt("schedule") ?: 0, d?.optJSONObject("card")?.let(CardTask::from))
                104 -> GoldTask104(awards(d?.optJSONArray("award")))
                else -> null
            }
        }

        /**
         * A null array gives an empty list; each element must be an object, or getJSONObject
         * throws.
         */
        fun list(a: JSONArray?) = (0 until (a?.length() ?: 0)).map { from(a!!.getJSONObject(it)) }
        /**
         * A missing award array becomes an empty list, so awards built here are never null.
         */
        private fun awards(a: JSONArray?) = (0 until (a?.length() ?: 0)).map { a!!.getJSONObject(it).let { o -> Award(o.optInt("day"), o.optInt("gold"), o.optBoolean("is_ad")) } }
    }
}

class Award(var day: Int = 0, var gold: Int = 0, var is_ad: Boolean = false) {
    /**
     * Example: day 3 and gold 50 give "第3天 50金币".
     */
    override fun toString() = "第${day}天 ${gold}金币"
}

class GoldTask100(var day: Int = 0, var status: Int = 0, var award: List<Award>? = null)
class GoldTask101Per(var per: Int = 0, var status: Int = 0)
class GoldTask103(var schedule: Int = 0, var detail: CardTask? = null)
class GoldTask104(var award: List<Award>? = null)

/** One digit of the turn-card reward: its coin value, whether it is claimed, whether an ad unlocks it. */
class CardDigit(var coin: Int = 0, var status: Int = 0, var is_ad: Boolean = false)

class CardTask(var units: CardDigit? = null, var tens: CardDigit? = null, var hundreds: CardDigit? = null, var thousands: CardDigit? = null) {
    companion object {
        /**
         * Each of units, tens, hundreds and thousands is null when its key is absent or is not an
         * object.
         */
        fun from(json: JSONObject): CardTask {
            fun digit(key: String) = json.optJSONObject(key)?.let { CardDigit(it.optInt("coin"), it.optInt("status"), it.optBoolean("is_ad")) }
            return CardTask(digit("units"), digit("tens"), digit("hundreds"), digit("thousands"))
        }
    }
}

class PostViewDramaInfo(var drama_id: Long = 0, var status: Int = 0, var category_id: Int = 0)

/**
 * gold_ratio is a percentage; getRatioGold uses integer division, so gold 150 at ratio 20 gives
 * 30, and gold 7 at ratio 10 gives 0.
 */
class UserInfoEntity(var id: Long = 0, var nickname: String = "", var avatar: String = "", var sex: String = "",
                     var birthday: String = "", var gold: Int = 0, var gold_ratio: Int = 0, var remainingGoldRatioTime: String = "") {
    /** Extra gold the boost card adds to a reward, in percent of it. */
    fun getRatioGold(gold: Int): Int = gold * gold_ratio / 100

    companion object {
        /**
         * Absent keys give 0 or empty strings, so a partial answer still builds a complete entity.
         */
        fun from(o: JSONObject) = UserInfoEntity(o.optLong("id"), o.optString("nickname"), o.optString("avatar"), o.optString("sex"),
            o.optString("birthday"), o.optInt("gold"), o.optInt("gold_ratio"), o.optString("remainingGoldRatioTime"))
    }
}
