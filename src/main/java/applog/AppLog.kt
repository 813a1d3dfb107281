package applog

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import logger.AppLogger
import org.json.JSONArray
import org.json.JSONObject

// AppLog's start settings.
class InitConfig(val appId: String, val isScreenOrientationEnabled: Boolean = true, private val encryptor: Encryptor? = null) {
    fun getEncryptor(): Any? = encryptor
}

// Upload settings: when enabled, query and body are gzipped and encrypted.
class AppLogConfig(val enabled: Boolean, private val initConfig: InitConfig) {
    val logger = AppLogger
    fun getInitConfig(): InitConfig = initConfig
}

// AppLog's runtime context as its hooks read it.
class AppLogContext(context: Context, val config: InitConfig) {
    class Instance(val context: Context) {
        var location: GeoLocation? = null
        val logger = AppLogger
    }
    class ConfigManager(val initConfig: InitConfig)
    class DeviceManager {
        private val header = JSONObject()
        fun getHeader(): JSONObject = header
    }
    class Process(private val context: Context) {
        fun isMainProcess() = Application.getProcessName() == context.packageName
    }

    val appLog = Instance(context)
    val configManager = ConfigManager(config)
    val deviceManager = DeviceManager()
    val process = Process(context)
    // Message 17 brings an OAID map into the device header.
    val handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 17) deviceManager.getHeader().put("oaid", JSONObject(msg.obj as Map<*, *>))
        true
    }
}

// The AppLog engine as the debug panel reads it: settings, the kept values and the server's blocked events.
class AppLogEngine(val config: InitConfig, val kvStore: SharedPreferences) {
    val blockedEvents = JSONArray()
}

class GeoLocation(val longitude: Double, val latitude: Double, val coordinateSystem: String)

interface Encryptor {
    fun encrypt(data: ByteArray, length: Int): ByteArray
}

// Reaches a vendor id service over a binder.
interface BinderCall {
    fun asInterface(binder: IBinder?): Any?
    @Throws(RemoteException::class)
    fun call(service: Any?): Any?
}

interface EventHook {
    fun buildConfigJson(): JSONObject?
}
