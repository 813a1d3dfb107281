/*
 * Hands out the single ContentApi, created lazily on first access.
 */
package app.api

import app.ads.ContentApi

object ApiProvider {
    fun contentApi(): ContentApi = ContentApi.lazyApi.value
}
