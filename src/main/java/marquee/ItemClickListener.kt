/*
 * A single-method listener, convertible from a lambda, that is called with the clicked position.
 */
package marquee

fun interface ItemClickListener {
    fun onItemClick(position: Int)
}
