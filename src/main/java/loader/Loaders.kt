/*
 * Adapts provider interfaces to Glide model loaders. AssetLoader delegates to Glide's
 * AssetUriLoader and DefaultLoader to its UriLoader, and each wraps a provider method as the
 * fetcher factory that loader calls for each Uri. The unchecked casts only widen the provider's
 * wildcard fetcher type to DataFetcher<Any> to fit Glide's generics.
 */
package loader

import android.content.res.AssetManager
import android.net.Uri
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.AssetUriLoader
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.UriLoader

/**
 * Aliases for the modelloader package's registry and loader types, so both packages use one
 * declaration.
 */
typealias LoadRequest = modelloader.LoadRequest
typealias Loader = modelloader.Loader

/**
 * Builds one loader from the shared loader registry.
 */
interface LoaderProvider {
    fun createLoader(request: LoadRequest): Loader
}

interface UriFetcherProvider {
    fun createUriFetcher(uri: Uri): DataFetcher<*>
}

interface AssetFetcherProvider {
    fun buildAssetFetcher(assetManager: AssetManager, path: String): DataFetcher<*>
}

// Loads file:///android_asset/ Uris with the provider's asset fetcher.
@Suppress("UNCHECKED_CAST")
class AssetLoader(assets: AssetManager, provider: AssetFetcherProvider) : ModelLoader<Uri, Any> by AssetUriLoader(
    assets, AssetUriLoader.AssetFetcherFactory { a, path -> provider.buildAssetFetcher(a, path) as DataFetcher<Any> }
)

// Loads file/content/resource Uris with the provider's Uri fetcher.
@Suppress("UNCHECKED_CAST")
class DefaultLoader(provider: UriFetcherProvider) :
    ModelLoader<Uri, Any> by UriLoader(UriLoader.LocalUriFetcherFactory { provider.createUriFetcher(it) as DataFetcher<Any> })
