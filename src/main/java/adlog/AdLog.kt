package adlog

import android.util.Log
import app.ads.AdLoader

// Ad logging switch and the one splash/draw/banner loader shared by the screens.
object AdLog {
    class Config(val enabled: Boolean = true)

    private var config = Config()
    private val loader by lazy { AdLoader() }

    fun config() = config
    fun configure(c: Config) { config = c }
    fun log(msg: String) { if (config.enabled) Log.d("AdLog", msg) }
    fun getAdLoader(): AdLoader = loader
}
