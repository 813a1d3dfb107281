package app.subsidy

import java.util.Calendar

// Meal-subsidy windows of the day (2 h each); current() places the present hour among them.
class SharedRepository(val contentType: State, val task: Task?) {
    // Declaration order is read by ordinal (NorsaVikCallback): claimed, before the window, open, missed.
    enum class State { CLAIMED, COUNTDOWN, OPEN, MISSED }

    // status: the State ordinal of this window (3 on a claimed window = show the next one).
    class Item(val award: Int, val status: Int, val start: Int, val end: Int)
    class Task(val name: String, val item: Item?, val next: Task?)

    fun taskName() = task?.name ?: ""

    companion object {
        private val slots = listOf("早餐" to 6, "午餐" to 11, "晚餐" to 17, "夜宵" to 21)
        // Each window's award (gold task 104's gold, set by the subsidy page).
        var award = 100

        // Names of the windows claimed today, from the welfare status.
        val claimed = HashSet<String>()

        fun current(): SharedRepository {
            val h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            val i = slots.indexOfLast { it.second <= h }
            val (name, start) = slots[maxOf(i, 0)]
            val (nextName, nextStart) = slots[(maxOf(i, 0) + 1) % slots.size]
            val state = when {
                i < 0 -> State.COUNTDOWN
                name in claimed -> State.CLAIMED
                h < start + 2 -> State.OPEN
                else -> State.MISSED
            }
            val next = Task(nextName, Item(award, State.COUNTDOWN.ordinal, nextStart, nextStart + 2), null)
            val status = if (state == State.CLAIMED) 3 else state.ordinal
            return SharedRepository(state, Task(if (status == 3) nextName else name, Item(award, status, start, start + 2), next))
        }
    }
}
