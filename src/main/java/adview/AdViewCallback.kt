/*
 * A contract a host implements to show or hide an ad view.
 */
package adview

interface AdViewCallback {
    fun showAdView(value: Any?)
    fun hideAdView()
}
