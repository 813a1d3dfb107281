package actions

// Sender of app events; remembers the last code posted.
class AppContext private constructor() {
    var lastEvent = 0

    companion object {
        val instance = AppContext()
    }
}
