package com.bumptech.glide

// The welfare page's shared refresher: refreshEvent reloads the page; while busy, reloads are skipped.
class c private constructor() {
    var refreshEvent: (() -> Unit)? = null

    // The same action, under the name the drama-info update reads.
    val d: (() -> Unit)? get() = refreshEvent

    @Volatile
    var busy = false

    fun isBusy() = busy

    companion object {
        private val instance = c()

        @JvmStatic
        fun q() = instance
    }
}
