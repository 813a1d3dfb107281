package looper

import app.bridge.CompositePrinter

// The main looper's printer chain, installed once per process.
object LooperMonitor {
    @Volatile
    var installed = false
    lateinit var printer: CompositePrinter
}
