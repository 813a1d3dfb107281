package app.reward

import android.app.AlertDialog
import app.ads.UnlockAdCallback
import app.ads.UnlockAdError
import com.kq.bjmfdj.base.BaseActivity

// Asks before the unlock ad of slot codeId; watching unlocks, cancelling reports a failed unlock.
class UnlockDialog {
    private var onReward: UnlockAdCallback? = null
    private var onError: UnlockAdError? = null

    fun setCallbacks(reward: UnlockAdCallback, error: UnlockAdError) {
        onReward = reward
        onError = error
    }

    fun show(activity: BaseActivity, codeId: String) {
        AlertDialog.Builder(activity).setTitle("解锁剧集").setMessage("观看一段广告即可解锁").setCancelable(false)
            .setPositiveButton("看广告") { _, _ -> onReward?.run() }
            .setNegativeButton("取消") { _, _ -> onError?.run() }
            .show()
    }
}
