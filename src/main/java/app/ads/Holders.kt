package app.ads

import android.view.View
import androidx.fragment.app.Fragment
import com.bytedance.sdk.nov.api.widget.AbsNovBaseView
import com.kq.bjmfdj.base.BaseActivity
import com.kq.bjmfdj.ui.main.MainActivity

// The novel reader's host activity and its banner.
class ActivityHolder {
    var activity: BaseActivity? = null
    val gnActivity: BaseActivity get() = activity!!
    var bannerView: AbsNovBaseView? = null
}

// The drama player's host activity and its banner.
class DramaActivityHolder {
    lateinit var gnActivity: BaseActivity
    var bannerView: View? = null
}

// The recommend-feed fragment inside MainActivity (set mMainActivity before DispatchTask 28 runs).
class DrawHolder {
    var fragment: Fragment? = null
    lateinit var mMainActivity: MainActivity

    fun replaceFragment(f: Fragment?, containerId: Int) {
        // A feed fragment still held by another main screen stays there.
        if (f != null && f.fragmentManager.let { it == null || it === mMainActivity.supportFragmentManager })
            mMainActivity.supportFragmentManager.beginTransaction().replace(containerId, f).commitAllowingStateLoss()
    }
}

class TrackInfo {
    var category = ""
    var action = ""
}

// Placeholder model built by ModelFactory.INFO_FACTORY; holds nothing yet.
class InfoModel
