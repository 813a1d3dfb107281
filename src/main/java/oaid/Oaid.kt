package oaid

import android.content.Context
import android.os.IBinder
import android.os.IInterface
import applog.OaidResult

class AppContextHolder(val context: Context)

// A vendor's OAID source.
interface OaidProvider {
    fun isSupported(context: Context?): Boolean
    fun queryOaid(context: Context?): OaidResult?
    fun getName(): String
}

// Honor's com.hihonor.cloudservice.oaid.IOAIDService.
interface OaidService : IInterface

class OaidServiceProxy : OaidService {
    lateinit var remote: IBinder
    override fun asBinder() = remote
}

object OaidServiceStub {
    // Flags of calls on the service: 0, synchronous.
    @JvmField
    val flag = 0
}
