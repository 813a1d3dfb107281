package app.adapter

import android.view.View
import android.widget.FrameLayout
import admanager.AdManager
import analytics.Analytics
import app.ads.ActionCallback
import app.ads.ActivityHolder
import app.ads.ContentType
import app.ads.LoginCallback2
import app.ads.ResultCallback
import app.common.AppActions
import post.AppContext
import app.common.ContinueItem
import gold.ResultEvent
import app.dialogs.ShareCallback
import app.welfare.HostCallback
import app.welfare.TaskHolder
import applog.BaseEvent
import applog.CustomEvent
import applog.EventV3
import applog.EventV3Alt
import applog.IoUtils
import applog.KeyValueStore
import applog.LaunchEvent
import applog.ProfileEvent
import applog.TerminateEvent
import applog.TraceEvent
import banner.BannerAds
import callbacks.Listener
import com.bumptech.glide.load.data.DataRewinder
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.nov.api.INovCallback
import com.bytedance.sdk.nov.api.iface.INovMiddlePageAdProvider
import com.bytedance.sdk.nov.api.widget.AbsNovBaseView
import com.kq.bjmfdj.data.GoldTask
import com.kq.bjmfdj.gnsdk.GnAdPageView
import com.kq.bjmfdj.ui.welfare.order.OrderTaskFragment
import com.kq.bjmfdj.utils.UserSPUtils
import com.sh.gddj.R
import converter.ValueDecoder
import converter.ValueTransformer
import java.nio.Buffer
import java.nio.ByteBuffer
import org.json.JSONException
import org.json.JSONObject
import presenter.CardPresenter
import zoom.ImageMatrixHelper

/**
 * Every override casts target to the type its interface needs, so an instance only supports the
 * calls matching its target; any other call throws ClassCastException. Only onResult reads kind.
 */
class ForwardingCallback(
    val kind: Int,
    val target: Any
) : DataRewinder<Any>, LoginCallback2, INovMiddlePageAdProvider, INovCallback<List<DJXDrama>>, ResultCallback,
    ShareCallback, ValueDecoder, Listener {
    override fun isValid(value: Any?): Boolean {
        val text = value as String?
        return BannerAds.isValidValue(text)
    }

    override fun saveOpenUdid(value: Any?) {
        val openUdid = value as String?
        (target as KeyValueStore).putString("openudid", openUdid)
    }

    override fun onError(error: String) {
        (target as LoginCallback2).onError(error)
    }

    override fun onError(error: DJXError) {
        (target as CardPresenter).onError(error.toString())
    }

    override fun isSame(value: Any?, other: Any?): Boolean {
        val first = value as String?
        val second = other as String?
        return BannerAds.isSameValue(first, second)
    }

    override fun resolveWithCallback(
        input: Any?,
        key: String?,
        transformer: ValueTransformer?
    ): String? {
        // Without a transformer the value passes through unchanged.
        val value = input as String?
        return if (transformer != null) transformer.transform(
            value,
            key,
            ForwardingCallback(6, target = transformer)
        ) as String? else value
    }

    override fun getOpenUdid(): String? {
        return (target as KeyValueStore).getString("openudid")
    }

    override fun cleanup() {}

    override fun rewindAndGet(): Any {
        val buffer = target as ByteBuffer
        (buffer as Buffer).position(0)
        return buffer
    }

    fun scaleImage(scaleFactor: Float, focusX: Float, focusY: Float) {
        val matrixHelper = target as ImageMatrixHelper
        // Zooming out always applies, zooming in only below maxScale, and one step can overshoot:
        // at scale 2.9 with max 3.0, a factor of 1.2 still applies and gives 3.48.
        if (matrixHelper.currentScale() < matrixHelper.maxScale || scaleFactor < 1) {
            matrixHelper.matrix.postScale(scaleFactor, scaleFactor, focusX, focusY)
            matrixHelper.applyMatrix()
        }
    }

    override fun onDramasLoaded(loaded: List<*>) {
        val dramas = loaded as List<DJXDrama?>
        val continueItems = mutableListOf<ContinueItem>()

        dramas.forEach { drama ->
            if (drama != null) {
                // Null dramas are skipped; index 5 of 80 gives the label "已看至5/80集".
                continueItems.add(ContinueItem(drama.coverImage, drama.title, drama.type, "已看至${drama.index}/${drama.total}集").apply {
                    contentType = ContentType.DJ
                    this.drama = drama
                })
            }
        }

        (target as LoginCallback2).onDramasLoaded(continueItems)
    }

    override fun getPageInterval(): Int = 3

    override fun getView(): AbsNovBaseView {
        val holder = target as ActivityHolder
        val pageView = GnAdPageView(holder.gnActivity)
        View.inflate(pageView.context, R.layout.framelayout_gn_middle_ad, pageView)
        pageView.adContainer = pageView.findViewById<View>(R.id.fl_ad_container) as FrameLayout
        val adController = AdManager.controller()
        // The hash of the content layout keeps the tag distinct for each page view.
        val tag = "GnCSJAd.getView:${pageView.contentLayout.hashCode()}"
        adController.register(tag, false, this@ForwardingCallback)
        // Posted rather than run inline, so the page view is returned before the ad is pushed into
        // it.
        AdManager.controller().post {
            AdManager.controller().pushMiddleAd(
                holder,
                pageView
            )
        }
        return pageView
    }

    override fun onResult(result: Any?) {
        when (kind) {
            // Kind 4 expects a Boolean with a TaskHolder target; every other kind expects a
            // ResultEvent with an OrderTaskFragment target.
            4 -> {
                val success = result as Boolean
                val holder = target as TaskHolder
                if (success) {
                    AppActions.bindGoldBase(
                        AppContext.viewModel,
                        holder.goldBase!!.base_id
                    )
                    holder.loaded = true
                }
            }

            else -> {
                val event = result as ResultEvent
                if (event.success) {
                    AppActions.trackEvent(
                        AppContext.viewModel,
                        112
                    )
                    // A user id of 0 skips the analytics event.
                    if (UserSPUtils.getUserId() != 0L) {
                        Analytics.getInstance("").logEvent("add_calendar_id_order")
                    }
                    val goldTask =
                        AppActions.goldTaskLiveData.value as GoldTask?
                    if (goldTask != null) {
                        (target as OrderTaskFragment).adapter.bind(
                            goldTask
                        )
                    }
                }
            }
        }
    }

    override fun toEventJson(): JSONObject {
        val event = target as BaseEvent

        val json = event.toJson()

        val sink = JSONObject()
        // The event's own fields are copied first, so the three keys put afterwards replace any
        // same-named field.
        IoUtils.mergeInto(json, sink)

        // If a put throws JSONException, later keys are skipped and the partly filled object is
        // still returned.
        try {
            sink.put("\$\$APP_ID", event.appId)

            val eventType =
                when (event) {
                    is EventV3, is EventV3Alt -> "EVENT_V3"
                    is CustomEvent -> event.label.uppercase()
                    is LaunchEvent -> "LAUNCH"
                    is TerminateEvent -> "TERMINATE"
                    is ProfileEvent -> "PROFILE"
                    is TraceEvent -> "TRACE"
                    else -> ""
                }

            sink.put("\$\$EVENT_TYPE", eventType)
            sink.put("\$\$EVENT_LOCAL_ID", event.localId)
        } catch (ignored: JSONException) {
        }

        return sink
    }

    override fun onPositiveClick(buttonText: String) {
        AppActions.trackEvent(AppContext.viewModel, 103)
    }

    override fun onSuccess(dramas: List<DJXDrama>, others: DJXOthers?) {
        (target as CardPresenter).onDramasLoaded(dramas)
    }

    override fun onNegativeClick(buttonText: String) {
        AppActions.requestAction(
            103,
            AppContext.viewModel,
            ActionCallback(4, target as HostCallback)
        )
    }
}
