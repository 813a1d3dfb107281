package actions

// A deferred "act on item at position" (DispatchTask case 22).
class ActionHolder(val target: Target, val position: Int) {
    fun interface Target {
        fun actOn(position: Int)
    }
}
