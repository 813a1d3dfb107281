package util

import ads.AdRequestHelper
import androidx.lifecycle.MutableLiveData
import com.kq.bjmfdj.data.GoldTask
import com.kq.bjmfdj.ui.welfare.WelfareFragment

class IoUtils {
    // The welfare page's ad state: a card ticket whose digits are all revealed is claimed by ad.
    class WelfareHelper {
        var fragment: WelfareFragment? = null
        var adRequestHelper: AdRequestHelper? = null
        val adState = MutableLiveData<Any?>()

        fun handleTask(task: GoldTask) {
            adState.value = task
            adRequestHelper?.claim(task) { adState.value = it }
        }
    }

    companion object {
        private val helper = WelfareHelper()
        @JvmStatic fun welfareHelper() = helper
    }
}
