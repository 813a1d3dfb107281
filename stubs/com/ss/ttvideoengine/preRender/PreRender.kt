// Stand-in for TTVideoEngine: pre-render jobs; nothing is pre-rendered here.
package com.ss.ttvideoengine.preRender

class PreRenderController {
    companion object { fun b(x: PreRenderController) {} }
}

class TimerDefault {
    companion object { fun a(x: TimerDefault) {} }
}
