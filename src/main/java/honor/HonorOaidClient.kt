package honor

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel

// Client side of Honor's OAID service: it calls these two binders back with the OAID and the limit flag.
class HonorOaidClient {
    @Volatile
    var oaid: String? = null
    @Volatile
    var isLimited = false

    val callbackBinder: IBinder? = Receiver { oaid = it.getString("oa_id_flag") }
    val resultBinder: IBinder? = Receiver { isLimited = it.getBoolean("oa_id_limit_state") }

    // IOAIDCallBack.onResult(int code, Bundle data)
    private class Receiver(val onResult: (Bundle) -> Unit) : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code != FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags)
            data.enforceInterface("com.hihonor.cloudservice.oaid.IOAIDCallBack")
            data.readInt()
            if (data.readInt() != 0) onResult(Bundle.CREATOR.createFromParcel(data))
            reply?.writeNoException()
            return true
        }
    }
}
