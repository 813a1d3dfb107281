package callbacks

// An event dispatched through util.AdManager (6: the home feed is shown).
class CallbackArgs(val code: Int, val data: Any? = null)
