/*
 * Single-method callback that receives one success flag and can be written as a lambda.
 */
package appstate

fun interface DownloadCallback {
    fun onResult(success: Boolean)
}
