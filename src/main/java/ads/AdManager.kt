/*
 * A single instance, reached through getInstance, swaps fragments into a container and queues
 * runnables on the main looper. The companion also works out a device id.
 */
package ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import prefs.PrefStore
import java.util.UUID

// Fragment hosting and main-thread posting for the UI; the device id for sign-in.
class AdManager private constructor() {
    private val main = Handler(Looper.getMainLooper())

    /**
     * This replaces whatever fragment is in containerId. Because of commitAllowingStateLoss, the
     * commit goes through even after the activity has saved its state, but the change can then be
     * lost when the activity is restored.
     */
    fun addFragment(activity: FragmentActivity, fragment: Fragment, containerId: Int) =
        activity.supportFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()

    fun execute(r: Runnable) { main.post(r) }
    /**
     * This is the same as execute: r is always queued on the main thread, even when the caller is
     * already on it.
     */
    fun post(r: Runnable) = execute(r)

    companion object {
        private val manager = AdManager()
        @JvmStatic fun getInstance() = manager

        // ANDROID_ID, else a random id kept in preferences.
        @JvmStatic fun getDeviceId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)?.takeIf { it.isNotEmpty() }
                ?: PrefStore.getInstance("").prefs.let { p ->
                    p.getString("device_id", null) ?: UUID.randomUUID().toString().also { p.edit().putString("device_id", it).apply() }
                }
    }
}
