// Stand-in for AppLog (analytics): the instance setting callers read.
package com.bytedance.applog

interface IAppLogInstance {
    // AppLog encrypts and compresses uploads by default.
    val encryptAndCompress: Boolean get() = true
}
