package loaders

import app.ads.DramaCache
import app.bridge.MultiTypeHandler
import com.kq.bjmfdj.data.GnTheGetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

typealias DownloadCallback = appstate.DownloadCallback

// Loads the cached drama list off the main thread and hands it to onCsjListLoaded, which posts it to target's _csjList (vm is the launching model).
class LoadDramaBlock(private val vm: GnTheGetViewModel, private val target: GnTheGetViewModel, private val completion: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val list = withContext(Dispatchers.IO) { ArrayList(DramaCache.lazyInstance.value.dramas) }
        MultiTypeHandler(0, target).onCsjListLoaded(list)
    }
}
