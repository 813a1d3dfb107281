// Stand-in for the WeChat open SDK: the base of every request sent to the WeChat app.
package com.tencent.mm.opensdk.modelbase

abstract class BaseReq {
    @JvmField var transaction: String? = null
}
