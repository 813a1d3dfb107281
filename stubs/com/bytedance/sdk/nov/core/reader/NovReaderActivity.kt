// Stand-in for the NOV novel SDK reader: title, chapter and text; calls the config's providers and listeners.
package com.bytedance.sdk.nov.core.reader

import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.djx.Catalog
import com.bytedance.sdk.djx.label
import com.bytedance.sdk.djx.put
import com.bytedance.sdk.nov.api.NovRewardAdResult
import com.bytedance.sdk.nov.api.NovWidgetFactory
import com.bytedance.sdk.nov.api.iface.INovUnlockListener
import com.bytedance.sdk.nov.api.iface.INovUnlockListener.UnlockErrorStatus
import com.bytedance.sdk.nov.api.model.NovPage
import com.bytedance.sdk.nov.api.params.NovReaderConfig.NovRewardAdMode
import com.bytedance.sdk.nov.api.params.NovWidgetReaderParams

class NovReaderActivity : FragmentActivity() {
    private lateinit var p: NovWidgetReaderParams
    private lateinit var body: LinearLayout
    private var unlocked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        p = NovWidgetFactory.pending ?: return finish()
        body = LinearLayout(this)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(body, LinearLayout.LayoutParams(-1, 0, 1f))
        root.addView(label(this, "下一页").apply { setOnClickListener { turn(p.story.index + 1) } })
        root.put(p.config.bannerViewAdProvider?.view)
        setContentView(root)
        p.config.readerListener?.onEnter(p.story)
        turn(p.story.index.coerceAtLeast(1))
    }

    // Chapters after the first 3 stay locked until the unlock listener's flow succeeds.
    private fun turn(n: Int) {
        val s = p.story
        val c = p.config
        val u = c.unlockListener
        val page = NovPage(n)
        if (n > s.total) return
        if (n > 3 && !unlocked && u != null) {
            u.onUnlockStart(s, page)
            val end = { status: UnlockErrorStatus? ->
                unlocked = status == null
                u.onUnlockEnd(unlocked, status, s, page)
                if (unlocked) turn(n)
            }
            // In SDK mode the unlock succeeds at once with no ad shown, whereas the real reader
            // plays its own reward ad before unlocking.
            if (c.rewardAdMode != NovRewardAdMode.MODE_CUSTOM) return end(null)
            return u.onShowCustomAd(object : INovUnlockListener.CustomAdCallback {
                override fun onShow(cpm: String?) {}
                override fun onRewardVerify(result: NovRewardAdResult?) =
                    end(if (result?.isVerify == true) null else UnlockErrorStatus.ERROR_AD_NOT_SHOWN)
                override fun onError() = end(UnlockErrorStatus.ERROR_AD_ERROR)
            })
        }
        s.index = n
        Catalog.record(s)
        body.removeAllViews()
        val mid = c.middlePageAdProvider
        val ad = mid != null && mid.pageInterval > 0 && n % mid.pageInterval == 0
        body.put(if (ad) mid!!.view else label(this, "${s.title}\n第${n}/${s.total}章\n\n${s.desc}"))
        c.readerListener?.onPageChange(s, page)
    }

    override fun onDestroy() {
        if (::p.isInitialized) p.config.run { readerListener?.onExit(p.story); bannerViewAdProvider?.detachFromParent() }
        super.onDestroy()
    }
}
