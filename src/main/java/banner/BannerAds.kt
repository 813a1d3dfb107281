package banner

import android.app.Activity
import com.bytedance.sdk.nov.api.widget.AbsNovBaseView
import com.kq.bjmfdj.gnsdk.GnBannerView

// Reader banners, and the open-udid checks (a valid id is not blank and not all zeros).
object BannerAds {
    fun createBanner(activity: Activity, codeId: String): AbsNovBaseView? =
        GnBannerView(activity, null).apply {
            this.activity = activity
            adCodeId = codeId
            adEnabled = true
            loadBannerAd()
        }

    fun isValidValue(value: String?) = !value.isNullOrBlank() && value.any { it != '0' && it != '-' }

    fun isSameValue(a: String?, b: String?) = a == b
}
