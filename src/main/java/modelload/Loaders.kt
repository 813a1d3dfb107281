package modelload

import android.net.Uri
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelCache
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.UnitModelLoader
import com.bumptech.glide.load.model.UriLoader

typealias LoadRequest = modelloader.LoadRequest
typealias Loader = modelloader.Loader
typealias AssetLoader<D> = modelloader.ResourceUriLoader<D>
// Cache of resolved URLs that a UrlLoader reuses.
typealias LoaderCache = ModelCache<GlideUrl, GlideUrl>

interface LoaderFactory {
    fun createLoader(request: LoadRequest): Loader
}

interface ServiceCallback {
    fun createFetcher(uri: Uri): DataFetcher<*>
}

// Hands a Uri model on as the data itself.
object DirectLoader {
    val DEFAULT: ModelLoader<Uri, Uri> = UnitModelLoader.getInstance()
}

// Loads file/content/resource Uris with the fetcher the factory makes.
@Suppress("UNCHECKED_CAST")
class DefaultLoader(factory: ServiceCallback) :
    ModelLoader<Uri, Any> by UriLoader(UriLoader.LocalUriFetcherFactory { factory.createFetcher(it) as DataFetcher<Any> })
