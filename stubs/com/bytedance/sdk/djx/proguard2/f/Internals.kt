// Stand-in for DJX short-drama SDK internals: two deferred UI jobs.
package com.bytedance.sdk.djx.proguard2.f

import android.widget.TextView

object b {
    // Starts the title marquee.
    @JvmStatic fun b(tv: TextView) {
        tv.isSelected = true
    }
}

class g {
    var done = false

    companion object {
        @JvmStatic fun c(job: g) {
            job.done = true
        }
    }
}
