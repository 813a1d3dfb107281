package com.bumptech.glide

// The welfare page's shared refresher: refreshEvent reloads the page; while busy, reloads are skipped.
class WelfareRefresher private constructor() {
    var refreshEvent: (() -> Unit)? = null

    @Volatile
    var busy = false

    fun isBusy() = busy

    companion object {
        private val instance = WelfareRefresher()

        @JvmStatic
        fun getInstance() = instance
    }
}
