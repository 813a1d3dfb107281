// Stand-in for TTVideoEngine: buffer check job; no buffers here.
package com.ss.ttvideoengine.strategy.utils

class BufferCheckUtil {
    companion object { fun a(x: BufferCheckUtil) {} }
}
