/*
 * Lambda-friendly click callback that gets the clicked item, possibly null, and its position.
 */
package callbacks

fun interface ItemClickCallback {
    fun onItemClick(item: Any?, position: Int)
}
