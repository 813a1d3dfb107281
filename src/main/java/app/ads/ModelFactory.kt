/*
 * Builds model and helper objects on demand, with `type` choosing which object invoke creates. The
 * companion keeps one factory per type, so an instance can serve as a lazy initializer, as
 * SocialAuthHelper does with PROFILE_FACTORY. Each call returns a new object, and several types
 * preset empty lists and maps. Any type other than 0 to 11 falls to the AdSdkManager branch.
 */
package app.ads

import android.media.MediaPlayer
import app.common.AppActions
import appcontext.AppContextHolder
import com.sh.gddj.R

/**
 * Implementing `() -> Any?` lets an instance be passed straight to `lazy`.
 */
class ModelFactory(val type: Int) : () -> Any? {
    companion object {
        val ROOT_FACTORY = ModelFactory(type = 0)
        val PROFILE_FACTORY = ModelFactory(type = 1)
        val SETTINGS_FACTORY = ModelFactory(type = 2)
        val PLAYER_FACTORY = ModelFactory(type = 3)
        val COIN_PLAYER_FACTORY = ModelFactory(type = 4)
        val LIST_FACTORY = ModelFactory(type = 5)
        val AD_RANGE_FACTORY = ModelFactory(type = 6)
        val MAP_FACTORY = ModelFactory(type = 7)
        val WEB_FACTORY = ModelFactory(type = 8)
        val EVENT_FACTORY = ModelFactory(type = 9)
        val TIMED_FACTORY = ModelFactory(type = 10)
        val INFO_FACTORY = ModelFactory(type = 11)
        val DEFAULT_FACTORY = ModelFactory(type = 12)
    }

    override fun invoke(): Any? {
        when (type) {
            0 -> return TrackInfo().apply {
                category = ""
                action = ""
            }

            1 -> return SocialAuthHelper()
            2 -> return AdLoader()
            3 -> return AdController()
            4 -> {
                // Each call creates a new player for the coin sound; Android's MediaPlayer.create
                // returns null if the player cannot be prepared.
                return MediaPlayer.create(
                    AppContextHolder.getInstance().context,
                    R.raw.mixkit_clinking_coins_1993
                )
            }

            5 -> return DramaCache().apply {
                items = ArrayList()
                keys = ArrayList()
            }

            6 -> return DrawAdConfig().apply {
                items = ArrayList<Int>().apply {
                    // Lists multiples of the configured interval up to 100 times it; interval 5
                    // gives 5, 10, …, 500, 100 entries. An interval of 0 or below makes `step`
                    // throw IllegalArgumentException.
                    val range = AppActions.appConfig.play_ad_interval..AppActions.appConfig.play_ad_interval * 100 step AppActions.appConfig.play_ad_interval
                    for (i in range) {
                        add(i)
                    }
                }
            }

            7 -> return DramaRepository().apply {
                dramaList = ArrayList()
                dramaMap = LinkedHashMap()
            }

            8 -> return NovelReaderManager()
            9 -> return DrawHolder()
            10 -> return UnlockConfig().apply {
                // loads the ContentType class
                ContentType.DJ
                lockTime = -1
                enabled = true
            }

            11 -> return InfoModel()
            else -> return AdSdkManager().apply {
                pendingTasks = ArrayList()
                listeners = ArrayList()
            }
        }
    }
}
