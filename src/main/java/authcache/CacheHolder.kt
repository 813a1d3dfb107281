package authcache

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

// What the H5 auth page hands back, kept under the UUID its intent carries.
class ResultHolder {
    @Volatile
    var result: Map<String, String>? = null
}

object CacheHolder {
    val callbacks: MutableMap<UUID, ResultHolder> = ConcurrentHashMap()
}
