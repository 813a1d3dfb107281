package gold

// The answer of an AppActions request: success and the returned data.
class ResultEvent(val success: Boolean, val data: Any? = null)
