package presenter

import android.util.Log
import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.model.DJXDrama

// Dramas recommended on a card page (kind 16: the subsidy page).
class CardPresenter(val kind: Int) {
    var fragment: Fragment? = null
        private set
    var dramas: List<DJXDrama> = emptyList()
        private set

    fun attach(f: Fragment) { fragment = f }

    fun onDramasLoaded(list: List<DJXDrama>) { dramas = list }

    fun onError(message: String) { Log.w("CardPresenter", "kind $kind: $message") }
}
