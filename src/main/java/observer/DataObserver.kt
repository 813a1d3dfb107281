/*
 * A single callback that receives updated data of any type, which may be null.
 */
package observer

interface DataObserver {
    fun onDataUpdated(data: Any?)
}
