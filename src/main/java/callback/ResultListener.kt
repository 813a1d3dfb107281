/*
 * Callback that receives one result value of any type, possibly null.
 */
package callback

interface ResultListener {
    fun onResult(value: Any?)
}
