package com.kq.bjmfdj.ui.continue_watch

import android.graphics.Bitmap
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.adapter.ForwardingCallback
import app.ads.ContentType
import app.ads.LoginCallback2
import app.common.ContinueItem
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.BaseRequestOptions
import com.bytedance.sdk.djx.model.DJXDrama
import com.kq.bjmfdj.ui.continue_watch.page.ContinuePageListAdapter
import com.sh.gddj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The URL Glide was asked to load into [v] with a circle crop, or null when nothing was loaded. */
internal fun glideUrl(v: ImageView): Any? {
    shadowOf(Looper.getMainLooper()).idle()
    val r = v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) ?: return null
    fun field(n: String) = r.javaClass.getDeclaredField(n).apply { isAccessible = true }.get(r)
    assertTrue((field("requestOptions") as BaseRequestOptions<*>).transformations[Bitmap::class.java] is CircleCrop)
    repeat(100) { if (v.drawable == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
    assertTrue(v.drawable != null) // the error image
    return field("model")
}

@RunWith(RobolectricTestRunner::class)
class ContinueWatchTest {
    private val parent = FrameLayout(RuntimeEnvironment.getApplication())

    @Test
    fun continueListBindsAndOpensItem() {
        var clicked: Pair<Any?, Int>? = null
        val adapter = ContinuePageListAdapter { item, pos -> clicked = item to pos }
        val items = listOf(ContinueItem("http://127.0.0.1:1/a.png", "甲", "都市", "已看至1/9集"), ContinueItem(null, "乙", "古装", ""))
        adapter.items.addAll(items)
        val rows = items.indices.map { adapter.onCreateViewHolder(parent, 0).also { h -> adapter.onBindViewHolder(h, it) }.itemView }
        assertEquals("甲", rows[0].findViewById<TextView>(R.id.tv_title).text)
        assertEquals("古装", rows[1].findViewById<TextView>(R.id.tv_type).text)
        assertEquals("http://127.0.0.1:1/a.png", glideUrl(rows[0].findViewById(R.id.img_icon)))
        assertNull(glideUrl(rows[1].findViewById(R.id.img_icon)))
        rows[1].performClick()
        assertEquals(items[1] to 1, clicked)
    }

    @Test
    fun editListDropsLastMarksAndOpens() {
        var opened: Any? = null
        val adapter = ContinuePageEditListAdapter { _, item -> opened = item }
        val novel = model.ContinueItem("书", "http://127.0.0.1:1/b.png", ContentType.Story, true)
        val drama = model.ContinueItem("剧", "", ContentType.DJ)
        adapter.setItems(listOf(novel))
        assertEquals(1, adapter.itemCount)
        adapter.setItems(listOf(novel, drama, model.ContinueItem("末", "", ContentType.DJ)))
        assertEquals(2, adapter.itemCount)
        fun bind(pos: Int) = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, pos) }.itemView
        fun mark(pos: Int) = shadowOf(bind(pos).findViewById<ImageView>(R.id.img_chose).drawable).createdFromResId
        assertEquals(R.mipmap.ic_chose_select, mark(0))
        assertEquals(R.mipmap.ic_chose_unselect, mark(1))
        val row = bind(0)
        assertEquals("小说", row.findViewById<TextView>(R.id.tv_type_flag).text)
        assertEquals("短剧", bind(1).findViewById<TextView>(R.id.tv_type_flag).text)
        assertEquals("http://127.0.0.1:1/b.png", glideUrl(row.findViewById(R.id.img_icon)))
        assertNull(glideUrl(bind(1).findViewById(R.id.img_icon)))
        row.performClick()
        assertSame(novel, opened)
        adapter.editMode = true
        assertEquals(R.mipmap.ic_chose_select, mark(1))
        assertTrue(drama.selected)
    }

    @Test
    fun watchedDramasBecomeContinueItems() {
        var got: List<*>? = null
        val target = object : LoginCallback2 {
            override fun onError(p1: String) {}
            override fun onDramasLoaded(p1: List<*>) { got = p1 }
        }
        val d = DJXDrama().apply { title = "剧"; coverImage = "c"; type = "都市"; index = 5; total = 80 }
        ForwardingCallback(0, target).onDramasLoaded(listOf(null, d))
        val item = got!!.single() as ContinueItem
        assertEquals(listOf("c", "剧", "都市", "已看至5/80集"), listOf(item.imageUrl, item.title, item.type, item.description))
        assertSame(d, item.drama)
        assertEquals(ContentType.DJ, item.contentType)
    }
}
