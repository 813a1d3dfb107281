package app.common

import app.ads.ContentType
import com.bytedance.sdk.djx.model.DJXDrama

// A "continue watching" entry: cover, title, type text, progress text.
class ContinueItem(imageUrl: String?, val title: String?, val type: String?, val description: String?) {
    val imageUrl: String = imageUrl ?: ""
    val tag get() = type
    var contentType = ContentType.DJ
    var drama: DJXDrama? = null
}
