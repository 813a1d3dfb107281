// Stand-in for the NOV novel SDK: started by DJXSdk.init; the reader is NovReaderActivity.
package com.bytedance.sdk.nov.api

import android.content.Intent
import com.bytedance.sdk.djx.Catalog
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.nov.api.params.NovWidgetReaderParams
import com.bytedance.sdk.nov.core.reader.NovReaderActivity

object NovSdk {
    // Test hook: the next story request answers onError.
    @JvmField var failNextRequest = false

    @JvmStatic fun service(): INovService? = if (DJXSdk.isStartSuccess()) Catalog else null
    @JvmStatic fun factory(): NovWidgetFactory? = if (DJXSdk.isStartSuccess()) NovWidgetFactory else null
}

object NovWidgetFactory {
    // Params of the reader being opened (listeners cannot travel in the Intent).
    var pending: NovWidgetReaderParams? = null

    fun openReader(params: NovWidgetReaderParams) {
        pending = params
        val ctx = DJXSdk.appContext
        ctx.startActivity(Intent(ctx, NovReaderActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

class NovRewardAdResult(val isVerify: Boolean, val extra: Map<String, Any?>? = null)
