package urlloader

import app.adn.AdnCallbackAdapter
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import modelload.LoaderCache
import java.io.InputStream

// Streams http(s) GlideUrls, reusing the URL cache that an AdnCallbackAdapter(20) holds.
class UrlLoader(adapter: AdnCallbackAdapter) :
    ModelLoader<GlideUrl, InputStream> by HttpGlideUrlLoader(adapter.target as? LoaderCache)
