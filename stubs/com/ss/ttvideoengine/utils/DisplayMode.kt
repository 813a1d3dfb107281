// Stand-in for TTVideoEngine: display mode job; no surface here.
package com.ss.ttvideoengine.utils

class DisplayMode {
    companion object { fun a(x: DisplayMode) {} }
}
