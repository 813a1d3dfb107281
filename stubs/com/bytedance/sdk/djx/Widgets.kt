// Stand-in for the DJX short-drama SDK: draw feed and detail player as title and episode (no video).
package com.bytedance.sdk.djx

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener.UnlockErrorStatus
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams

/**
 * Widgets here are text labels built in onCreateView whose listener callbacks fire at once there
 * or on a tap, where the SDK's widgets play episodes as video and report events as playback goes.
 */
class IDJXWidgetFactory {
    fun createDraw(params: DJXWidgetDrawParams): IDJXWidget = Widget(DrawFragment().also { it.params = params })
    fun createDramaDetail(params: DJXWidgetDramaDetailParams): IDJXWidget =
        Widget(DramaDetailFragment().also { it.params = params })
}

private class Widget(private val f: Fragment) : IDJXWidget {
    override fun getFragment() = f
    /**
     * Does nothing in this stub, unlike the SDK's widget, whose destroy releases the widget's
     * resources.
     */
    override fun destroy() {}
}

internal fun label(ctx: Context, s: String) = TextView(ctx).apply {
    text = s; setTextColor(Color.WHITE); setBackgroundColor(Color.BLACK); gravity = Gravity.CENTER; setPadding(24, 24, 24, 24)
}

internal fun ViewGroup.put(v: View?) = v?.let { (it.parent as? ViewGroup)?.removeView(it); addView(it) }

private fun DJXDrama.event(): Map<String, Any> = mapOf("drama_id" to id, "title" to title, "index" to index)

// Recommend feed: a tap shows the next drama; requests and pages go to the params' listener.
class DrawFragment : Fragment() {
    var params: DJXWidgetDrawParams? = null
    private var pos = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val l = params?.mListener
        val list = Catalog.dramas()
        val tv = label(requireContext(), "")
        fun show() = list[pos % list.size].let {
            tv.text = "${it.title}\n第${it.index}集\n${it.desc}"
            l?.onDJXPageChange(pos, it.event())
            l?.onDJXVideoPlay(it.event())
        }
        l?.onDJXRequestStart(null)
        l?.onDJXRequestSuccess(list.map { it.event() })
        tv.setOnClickListener { pos++; show() }
        show()
        return tv
    }
}

// Detail player: episodes past the config's freeSet go through its unlock listener; the ad provider's banner
// sits at the bottom and its draw view stands in for the episode at its positions.
class DramaDetailFragment : Fragment() {
    var params: DJXWidgetDramaDetailParams? = null
    private val unlocked = HashSet<Int>()
    private lateinit var drama: DJXDrama
    private lateinit var body: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val ctx = requireContext()
        val list = Catalog.dramas()
        drama = list.firstOrNull { it.id == params?.id } ?: return label(ctx, "无此短剧")
        body = LinearLayout(ctx)
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        root.addView(body, LinearLayout.LayoutParams(-1, 0, 1f))
        root.addView(label(ctx, "下一集").apply { setOnClickListener { go(drama.index + 1) } })
        root.put(params?.config?.adCustomProvider?.getDetailAdBannerView())
        go(params?.index ?: 1)
        return root
    }

    private fun go(ep: Int) {
        val cfg = params?.config ?: return show(ep)
        val lis = cfg.unlockListener
        if (lis == null || ep <= cfg.freeSet || ep in unlocked || ep > drama.total) return show(ep)
        val d = drama
        lis.unlockFlowStart(d, IDJXDramaUnlockListener.UnlockCallback { info ->
            val end = { status: UnlockErrorStatus? ->
                if (status == null) repeat(info.lockSet.coerceAtLeast(1)) { unlocked += ep + it }
                lis.unlockFlowEnd(d, status, null)
                if (status == null) show(ep)
            }
            when {
                info.cancelUnlock -> end(UnlockErrorStatus.USER_CANCEL)
                // In common mode this stub unlocks at once without an ad, where the SDK first
                // plays its own reward ad.
                cfg.adMode != DJXDramaUnlockAdMode.MODE_SPECIFIC -> end(null)
                else -> lis.showCustomAd(d, object : IDJXDramaUnlockListener.CustomAdCallback {
                    override fun onShow(cpm: String?) {}
                    override fun onRewardVerify(result: DJXRewardAdResult?) =
                        end(if (result?.isVerify == true) null else UnlockErrorStatus.ERROR_AD_NOT_SHOWN)
                    override fun onError() = end(UnlockErrorStatus.ERROR_AD_ERROR)
                })
            }
        }, null)
    }

    private fun show(ep: Int) {
        if (ep > drama.total) return
        drama.index = ep
        Catalog.record(drama)
        body.removeAllViews()
        val p = params?.config?.adCustomProvider
        val ad = if (p?.getDetailDrawAdPositions()?.contains(ep) == true) p.getDetailAdDrawView() else null
        ad?.createHolder(0, ep)
        body.put(ad?.bindHolder(0, ep) ?: label(requireContext(), "${drama.title}\n第${ep}集 / 共${drama.total}集"))
    }
}
