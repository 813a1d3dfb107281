package results

fun interface ResultListener {
    fun invoke(ok: Boolean)
}
