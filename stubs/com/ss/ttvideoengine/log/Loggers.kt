// Stand-in for TTVideoEngine: event loggers; nothing is reported here.
package com.ss.ttvideoengine.log

class ContentDataReporter {
    companion object { fun a(x: ContentDataReporter) {} }
}

class VideoEventLoggerV2 {
    companion object { fun a(x: VideoEventLoggerV2) {} }
}
