package appcontext

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.kq.bjmfdj.GnApplication

// The application context, and the main activity while it lives (MainActivity sets it).
class AppContextHolder private constructor() {
    val context: Context get() = GnApplication.appContext
    var mainActivity: FragmentActivity? = null

    companion object {
        private val holder = AppContextHolder()
        fun getInstance() = holder
        fun getAppContext(): Context = holder.context
        fun getContext(): Context = holder.context
    }
}
