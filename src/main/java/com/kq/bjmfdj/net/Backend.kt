/*
 * HTTP client for the app backend, built on OkHttp. get puts non-null params into the query
 * string, and post sends them as a JSON body. Both go through send, which adds the stored token
 * header and runs the call asynchronously. The callback then receives a parsed JSON object, or
 * null, on the main thread.
 */
package com.kq.bjmfdj.net

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.kq.bjmfdj.GnApplication
import com.kq.bjmfdj.utils.UserSPUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/** The app's backend client. Answers are `{"code":1,"data":…}`; anything else reaches the callback as null. */
object Backend {
    const val DEFAULT_URL = "http://127.0.0.1:8765/"
    /**
     * callTimeout limits the whole call, from connecting to reading the body, to 15 seconds; a
     * timeout ends in onFailure.
     */
    private val client = OkHttpClient.Builder().callTimeout(15, TimeUnit.SECONDS).build()
    /**
     * Callbacks are posted here, so callers can set LiveData values and touch views directly.
     */
    private val main = Handler(Looper.getMainLooper())

    /** System property backend.url, else the "backend_url" setting, else DEFAULT_URL. */
    val baseUrl: String
        get() = System.getProperty("backend.url") ?: runCatching {
            // runCatching also covers appContext not yet being set; the getter runs on every
            // request, so a changed setting applies to the next call.
            GnApplication.appContext.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("backend_url", null)
        }.getOrNull() ?: DEFAULT_URL

    fun get(path: String, params: Map<String, Any?>, cb: (JSONObject?) -> Unit) {
        // Trailing slashes are trimmed before joining, so a base URL with or without one gives
        // exactly one slash before path.
        val url = (baseUrl.trimEnd('/') + "/" + path).toHttpUrl().newBuilder()
        // Null params are dropped and the rest are sent as toString, so page 2 becomes page=2.
        params.forEach { (k, v) -> if (v != null) url.addQueryParameter(k, v.toString()) }
        send(Request.Builder().url(url.build()), cb)
    }

    fun post(path: String, params: Map<String, Any?>, cb: (JSONObject?) -> Unit) {
        // Null values are filtered out before the JSON body is built.
        val body = JSONObject(params.filterValues { it != null }).toString().toRequestBody("application/json".toMediaType())
        send(Request.Builder().url(baseUrl.trimEnd('/') + "/" + path).post(body), cb)
    }

    private fun send(rb: Request.Builder, cb: (JSONObject?) -> Unit) {
        // A failed token read counts as no token, and the header is sent only when the token is
        // non-empty.
        val token = runCatching { UserSPUtils.getToken() }.getOrDefault("")
        if (token.isNotEmpty()) rb.header("token", token)
        client.newCall(rb.build()).enqueue(object : Callback {
            // Network failures and timeouts reach the callback as null.
            override fun onFailure(call: Call, e: IOException) { main.post { cb(null) } }
            override fun onResponse(call: Call, response: Response) {
                // use closes the response; an unreadable or non-JSON body gives null.
                val json = response.use { r -> runCatching { JSONObject(r.body!!.string()) }.getOrNull() }
                // Only the body's code decides success, not the HTTP status: code 1 passes on the
                // whole object, while any other code, or a missing one, gives null.
                main.post { cb(json?.takeIf { it.optInt("code") == 1 }) }
            }
        })
    }
}
