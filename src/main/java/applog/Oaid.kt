package applog

import android.content.Context

// A stored OAID query result (JSON keys id, req_id, is_track_limited, take_ms, time, query_times, hw_id_version_code).
class OaidRecord(
    val id: String?, val reqId: String?, val isTrackLimited: Boolean?, val takeMs: Long?,
    val time: Long?, val queryTimes: Int?, val hwIdVersionCode: Long?, val flags: Int,
)

// A vendor's answer; source is the provider that gave it.
class OaidResult(val source: Int) {
    var oaid: String? = null
}

// Whether a vendor OAID service is on this device; kind 3 is Meizu's content provider.
class DeviceSupportChecker(private val kind: Int) {
    fun get(context: Context): Any? = when (kind) {
        3 -> context.packageManager.resolveContentProvider("com.meizu.flyme.openidsdk", 0) != null
        else -> false
    }
}
