package modelloader

import android.content.res.Resources
import android.net.Uri
import android.util.Base64
import android.util.LruCache
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.ResourceLoader
import com.bumptech.glide.signature.ObjectKey
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

// The app's image loaders are Glide model loaders: a factory gets the shared loader registry (LoadRequest)
// and returns one loader for its model type.
typealias LoadRequest = MultiModelLoaderFactory
typealias Loader = ModelLoader<*, *>

interface ServiceCallback {
    fun build(factory: LoadRequest): Loader
}

// Loads resource ids (Int) through the Uri loader it is given, as android.resource:// Uris.
class ResourceUriLoader<D>(resources: Resources, uriLoader: ModelLoader<Uri, D>) :
    ModelLoader<Int, D> by ResourceLoader(resources, uriLoader)

// Opens a model as a stream: kind 7 reads File models, other kinds read base64 data: URLs.
class AssetLoader(val kind: Int) {
    fun handles(model: Any) = if (kind == 7) model is File else model.toString().startsWith("data:")

    fun open(model: Any): InputStream = if (kind == 7) FileInputStream(model as File)
    else ByteArrayInputStream(Base64.decode(model.toString().substringAfter(','), Base64.DEFAULT))
}

// Streams what the opener handles, keeping the bytes of the last `size` models in memory.
class CachedLoader(size: Int, private val opener: AssetLoader) : ModelLoader<Any, InputStream> {
    private val cache = LruCache<Any, ByteArray>(size)

    override fun handles(model: Any) = opener.handles(model)

    override fun buildLoadData(model: Any, width: Int, height: Int, options: Options) =
        ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<InputStream> {
            override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) = try {
                val bytes = cache.get(model) ?: opener.open(model).use { it.readBytes() }.also { cache.put(model, it) }
                callback.onDataReady(ByteArrayInputStream(bytes))
            } catch (e: Exception) {
                callback.onLoadFailed(e)
            }
            override fun cleanup() {}
            override fun cancel() {}
            override fun getDataClass() = InputStream::class.java
            override fun getDataSource() = DataSource.LOCAL
        })
}
