// Stand-in for the Umeng analytics SDK: init only records the app key and channel.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    @JvmField var appKey: String? = null
    @JvmField var channel: String? = null

    @JvmStatic
    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String) {
        this.appKey = appKey
        this.channel = channel
    }
}
