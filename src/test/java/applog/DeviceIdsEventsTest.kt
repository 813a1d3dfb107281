/*
 * Robolectric tests for device-id lookups through fake system endpoints, OAID record parsing and
 * reporting, event JSON, screen and location extras, config summaries and URL signing. The fakes
 * are a content provider registered under a real authority and in-process binders built by remote,
 * whose replies the code under test reads as if they came from a device service. Each test builds
 * its own preferences and contexts, and idles the main looper where work is posted.
 */
package applog

import android.content.*
import android.content.pm.*
import android.database.MatrixCursor
import android.net.Uri
import android.os.*
import android.util.Base64
import app.adapter.ForwardingCallback
import app.adn.AdnCallbackAdapter
import app.bridge.MultiTypeHandler
import app.ui.bridge.AdCallbackBridge
import com.bytedance.applog.IAppLogInstance
import honor.HonorOaidClient
import oaid.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.util.zip.GZIPInputStream

@RunWith(RobolectricTestRunner::class)
class DeviceIdsEventsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Fake provider: query returns one "value" column whose only row is the selection arguments,
     * so the id read back is whatever the caller passed in.
     */
    class Meizu : ContentProvider() {
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("value")).apply { addRow(a) }
        override fun getType(u: Uri) = null
        override fun insert(u: Uri, v: ContentValues?) = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * In-process binder for descriptor token: enforceInterface rejects data written for another
     * descriptor, every transaction succeeds behind a no-exception header, and answer appends the
     * payload.
     */
    private fun remote(token: String, answer: (Int, Parcel, Parcel) -> Unit) = object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            data.enforceInterface(token); reply!!.writeNoException(); answer(code, data, reply); return true
        }
    }

    @Test
    fun deviceIdsFromMeizuHonorCoolpad() {
        val meizu = AdnCallbackAdapter(3)
        assertNull(meizu.queryOaid(app))
        val info = ProviderInfo().apply { authority = "com.meizu.flyme.openidsdk"; packageName = "m"; name = Meizu::class.java.name }
        Robolectric.buildContentProvider(Meizu::class.java).create(info)
        shadowOf(app.packageManager).addOrUpdateProvider(info)
        assertEquals("oaid", meizu.queryOaid(app)!!.oaid)
        assertTrue(meizu.isSupported(app))

        val client = HonorOaidClient()
        val honor = MultiTypeHandler(0, client)
        val got = ArrayList<Any?>()
        // Collects each code and the binder it carries. Two calls are expected: code 2 with the
        // client's callback binder, then code 3 with its result binder. The empty reply gives an
        // empty id.
        val service = remote("com.hihonor.cloudservice.oaid.IOAIDService") { code, data, _ -> got.addAll(listOf(code, data.readStrongBinder())) }
        assertEquals("", honor.requestOaid(honor.toOaidService(service)))
        assertEquals(listOf(2, client.callbackBinder, 3, client.resultBinder), got)

        // Echoes "code:argument", so the expected value shows that transaction 2 carries the
        // package name.
        val cp = remote("com.coolpad.deviceidsupport.IDeviceIdManager") { code, data, reply -> reply.writeString("$code:" + data.readString()) }
        AdCallbackBridge(0, AppContextHolder(app)).run { assertEquals("2:" + app.packageName, call(asInterface(cp))) }
    }

    @Test
    fun oaidRecordAndReport() {
        val prefs = app.getSharedPreferences("device_register_oaid_refine", 0)
        val store = AdnCallbackAdapter(app)
        // Fields missing from the stored JSON come back null, not as defaults.
        prefs.edit().putString("oaid", """{"id":"a1","req_id":"r","take_ms":5}""").commit()
        assertEquals("a1 r 5 null null", store.parseOaidRecord()!!.run { "$id $reqId $takeMs $isTrackLimited $queryTimes" })
        // Malformed JSON and an empty string both parse to null.
        for (bad in listOf("{bad", "")) { prefs.edit().putString("oaid", bad).commit(); assertNull(store.parseOaidRecord()) }

        val ctx = AppLogContext(app, InitConfig("1"))
        AdnCallbackAdapter(0, ctx).run {
            reportOaid(null)
            // Idling after each report runs the posted work. The header check below expects the
            // first id to survive the second report.
            for (id in listOf("first", "second")) { reportOaid(hashMapOf("id" to id)); shadowOf(Looper.getMainLooper()).idle() }
        }
        assertEquals("first", ctx.deviceManager.getHeader().getJSONObject("oaid").getString("id"))
    }

    @Test
    fun eventJsonScreenInfoAndConfigSummary() {
        val v3 = EventV3("42")
        // The escaped dollar signs make keys that begin with two literal dollar signs.
        fun json(e: BaseEvent) = ForwardingCallback(0, e).toEventJson().run { "${get("\$\$EVENT_TYPE")} ${get("\$\$EVENT_LOCAL_ID")} ${opt("local_event_id")} ${get("\$\$APP_ID")}" }
        assertEquals("EVENT_V3 ${v3.localId} ${v3.localId} 42", json(v3))
        assertEquals("CLICK", json(CustomEvent("click")).substringBefore(" "))

        val ctx = AppLogContext(app, InitConfig("1")).apply { appLog.location = GeoLocation(116.4, 39.9, "wgs84") }
        val event = BaseEvent().also { AdCallbackBridge(0, ctx).appendScreenInfo(it) }
        // Joins the values in key order, which Android's JSONObject keeps as insertion order:
        // orientation, longitude, latitude, then coordinate system.
        assertEquals("portrait 116.4 39.9 wgs84", event.extraJsonObject!!.run { keys().asSequence().joinToString(" ") { get(it).toString() } })
        assertNull(BaseEvent().also { AdCallbackBridge(0, AppLogContext(app, InitConfig("1", false))).appendScreenInfo(it) }.extraJsonObject)

        assertEquals("42", MultiTypeHandler(3, AppLogContext(app, InitConfig("42"))).buildConfigJson()!!.getString("appId"))
        val kv = app.getSharedPreferences("kv", 0)
        kv.edit().putLong("session_interval", 30000L).putInt("batch_event_size", 0).commit()
        val config = MultiTypeHandler(5, AppLogEngine(InitConfig("7"), kv)).buildConfigJson()!!.getJSONObject("config")
        // The summary labels values in Chinese. A 30000 session interval shows as "30000ms", the
        // unset report period as "--", and batch size 0 as "0条".
        assertEquals("30000ms -- 0条", config.run { "${get("后台会话时长")} ${get("事件上报周期")} ${get("事件累计上报数量")}" })

        ForwardingCallback(0, KeyValueStore(kv)).run { saveOpenUdid("u9"); assertEquals("u9", getOpenUdid()) }
    }

    @Test
    fun signUrlKeysAndSignature() {
        val reverse = object : Encryptor { override fun encrypt(data: ByteArray, length: Int) = data.reversedArray() }
        val signer = AdCallbackBridge(0, AppLogConfig(true, InitConfig("1", true, reverse)))
        // The fake encryptor reverses bytes. Only the first aid stays in plain text; tt_info
        // carries the whole original query, duplicates and empty values included, gzipped,
        // encrypted and URL-safe Base64 encoded.
        val signed = signer.signUrl("https://l/s?aid=1&x=2&aid=3&device_id=")!!
        assertTrue(signed.startsWith("https://l/s?aid=1&tt_info="))
        // Undoes the signing in reverse order: Base64 decode, reverse the bytes to undo the fake
        // encryptor, then gunzip.
        val packed = Base64.decode(Uri.parse(signed).getQueryParameter("tt_info"), Base64.URL_SAFE).reversedArray()
        assertEquals("aid=1&x=2&aid=3&device_id=", GZIPInputStream(packed.inputStream()).reader().readText())
        // An empty URL comes back empty, and with signing off the URL is returned unchanged.
        assertEquals("", signer.signUrl(""))
        assertEquals("https://a/?aid=1", AdCallbackBridge(0, AppLogConfig(false, InitConfig("1"))).signUrl("https://a/?aid=1"))

        val json = JSONObject().also { AdCallbackBridge.putEncryptionKeys(object : IAppLogInstance {}, it) }
        // Key and iv are lowercase hex of 32 and 16 characters, even for an instance that
        // overrides nothing.
        assertTrue(json.getString("key").matches(Regex("[0-9a-f]{32}")) && json.getString("iv").matches(Regex("[0-9a-f]{16}")))

        assertFalse(AdCallbackBridge(0, PackageInfo().apply { signatures = arrayOf(Signature("00")) }).isSignatureValid)
    }
}
