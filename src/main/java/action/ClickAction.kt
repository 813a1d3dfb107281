package action

import android.content.DialogInterface
import android.view.View
import adlog.AdLog
import app.ads.ResultCallback2
import com.bytedance.sdk.djx.model.DJXDrama
import com.kq.bjmfdj.ui.setting.logout.LogoutFragment
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.comm.util.AdError
import kotlin.reflect.KProperty

// Kind 1: a property delegate holding one value; 12: GDT native item events; 18: re-code dialog
// button of LogoutFragment (resends the code); 19: drama cache answer handed to a ResultCallback2.
class ClickAction(val kind: Int, val target: Any? = null) : View.OnClickListener,
    DialogInterface.OnClickListener, NativeADEventListener {

    private var value: Any? = null

    @Suppress("UNCHECKED_CAST")
    operator fun <T> getValue(thisRef: Any?, property: KProperty<*>): T = value as T
    operator fun <T> setValue(thisRef: Any?, property: KProperty<*>, v: T) { value = v }

    override fun onClick(v: View?) {
        if (kind == 18) (target as LogoutFragment).sendCode()
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        if (which == DialogInterface.BUTTON_POSITIVE) onClick(null as View?)
    }

    // Kind 19: the dramas found in the cache.
    fun onResult(dramas: List<DJXDrama>) {
        (target as ResultCallback2).onCsjListLoaded(ArrayList(dramas))
    }

    override fun onADExposed() = AdLog.log("native item exposed")
    override fun onADClicked() = AdLog.log("native item clicked")
    override fun onADError(error: AdError?) = AdLog.log("native item error $error")
    override fun onADStatusChanged() {}
}
