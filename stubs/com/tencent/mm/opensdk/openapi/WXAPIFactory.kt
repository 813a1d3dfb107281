// Stand-in for the WeChat open SDK: no WeChat app is installed here; requests go nowhere and are only recorded.
package com.tencent.mm.opensdk.openapi

import android.content.Context
import com.tencent.mm.opensdk.modelbase.BaseReq

interface IWXAPI {
    fun registerApp(appId: String): Boolean
    fun isWXAppInstalled(): Boolean
    fun sendReq(req: BaseReq): Boolean
}

object WXAPIFactory {
    /** Test hooks: whether a WeChat app counts as installed, and every request sent so far. */
    @JvmField var wxAppInstalled = false
    @JvmField val sentRequests = ArrayList<BaseReq>()

    @JvmStatic
    fun createWXAPI(context: Context, appId: String, checkSignature: Boolean): IWXAPI = object : IWXAPI {
        override fun registerApp(appId: String) = true
        override fun isWXAppInstalled() = wxAppInstalled
        override fun sendReq(req: BaseReq): Boolean {
            sentRequests.add(req)
            return wxAppInstalled
        }
    }
}
