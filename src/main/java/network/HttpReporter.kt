package network

import app.adn.AdnCallbackAdapter
import com.kq.bjmfdj.net.Backend
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

// Posts JSON reports to host (default: the backend setting); AdnCallbackAdapter reads each answer,
// decrypting it with secretKey when encrypted.
class HttpReporter(val host: String? = Backend.baseUrl, val encrypted: Boolean = false, val secretKey: String = "") {
    fun report(path: String, body: JSONObject) {
        val request = Request.Builder().url(host.orEmpty().trimEnd('/') + "/" + path.trimStart('/'))
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        client.newCall(request).enqueue(AdnCallbackAdapter(0, this))
    }

    companion object {
        private val client = OkHttpClient()
    }
}
