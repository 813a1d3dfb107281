package core

import app.ads.AdLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Ends the splash when no ad was displayed within the load timeout.
class SplashTimeoutTask(val loader: AdLoader) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(7000)
        withContext(Dispatchers.Main) {
            if (!loader.isSplashDisplayed) loader.finishSplash()
        }
    }
}
