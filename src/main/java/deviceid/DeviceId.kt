package deviceid

import android.os.IBinder
import android.os.IInterface

// Coolpad's com.coolpad.deviceidsupport.IDeviceIdManager.
interface DeviceIdManager : IInterface

class DeviceIdProxy : DeviceIdManager {
    lateinit var binder: IBinder
    override fun asBinder() = binder
}

object DeviceIdStub {
    // Flags of calls on the service: 0, synchronous.
    @JvmField
    val flags = 0
}
