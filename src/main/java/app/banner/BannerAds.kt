package app.banner

import android.view.View
import com.kq.bjmfdj.base.BaseActivity
import com.kq.bjmfdj.gnsdk.GnBannerView

object BannerAds {
    // An express banner for codeId, loading into its own GnBannerView.
    fun createBannerView(activity: BaseActivity, codeId: String): View? = GnBannerView(activity, null).apply {
        this.activity = activity
        adCodeId = codeId
        adEnabled = true
        loadBannerAd()
    }
}
