/*
 * Shows a titled list of dramas labelled by title. Each time the view is created, it asks DJXSdk
 * for page 1 of 20 dramas with a callback built from this fragment, and the list shows whatever
 * ends up in mTeenagerListAdapter.
 */
package com.kq.bjmfdj.ui.teenager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.ActionCallback
import app.bridge.MultiTypeHandler
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.kq.bjmfdj.utils.column
import com.kq.bjmfdj.utils.text
import com.kq.bjmfdj.utils.view.TextListAdapter

/** Teenager mode: only the dramas the loader adds to mTeenagerListAdapter are shown. */
class TeenagerManagerFragment : Fragment() {
    val mTeenagerListAdapter = object : TextListAdapter() {
        override fun label(item: Any?, position: Int) = (item as? DJXDrama)?.title ?: item.toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        // When service() returns null, the request is skipped and the list stays empty.
        DJXSdk.service()?.requestAllDrama(1, 20, ActionCallback(2, MultiTypeHandler(0, this)))
        return ctx.column(ctx.text("青少年模式", 18f),
            RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx); adapter = mTeenagerListAdapter })
    }
}
