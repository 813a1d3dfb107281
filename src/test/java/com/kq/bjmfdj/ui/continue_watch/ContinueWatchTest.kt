/*
 * Robolectric test of the continue-watching page. History recorded through the catalog is listed
 * with saved progress, tapping an entry opens the drama player or the novel reader at its saved
 * position, and edit mode shows type flags and choice marks. glideUrl is a helper that checks an
 * image view got a circle-cropped Glide request and returns the model it was given.
 */
package com.kq.bjmfdj.ui.continue_watch

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ads.NovelReaderManager
import app.common.ContinueItem
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.BaseRequestOptions
import com.bytedance.sdk.djx.Catalog
import com.bytedance.sdk.djx.DJXSdk
import com.kq.bjmfdj.base.BaseActivity
import com.kq.bjmfdj.gnsdk.GnDJPlayActivity
import com.kq.bjmfdj.ui.continue_watch.page.ContinuePageFragment
import com.kq.bjmfdj.ui.main.MainActivity
import com.sh.gddj.R
import novel.DialogShowActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The URL Glide was asked to load into [v] with a circle crop, or null when nothing was loaded. */
internal fun glideUrl(v: ImageView): Any? {
    // Runs posted work so Glide can attach its request to the view. That request is kept under the
    // view-target tag, and no tag means nothing was loaded.
    shadowOf(Looper.getMainLooper()).idle()
    val r = v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) ?: return null
    fun field(n: String) = r.javaClass.getDeclaredField(n).apply { isAccessible = true }.get(r)
    assertTrue((field("requestOptions") as BaseRequestOptions<*>).transformations[Bitmap::class.java] is CircleCrop)
    // Waits up to 100 rounds of 20 ms for the load to settle and set a drawable.
    repeat(100) { if (v.drawable == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
    assertTrue(v.drawable != null) // the error image
    return field("model")
}

@RunWith(RobolectricTestRunner::class)
class ContinueWatchTest {
    @Test
    fun continuePageListsHistoryOpensAndEdits() {
        DJXSdk.init(RuntimeEnvironment.getApplication())
        val (a, b) = Catalog.dramas()
        val novel = Catalog.stories()[0].apply { index = 2 }
        Catalog.history.clear()
        listOf(a.apply { index = 3 }, novel, b.apply { index = 5 }).forEach(Catalog::record)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun onScreen(s: String) = ArrayList<View>().also { main.window.decorView.findViewsWithText(it, s, View.FIND_VIEWS_WITH_TEXT) }
        // tap expects exactly one view with the text, climbs up parents to reach the clickable
        // row, clicks it, then runs posted work.
        fun tap(s: String, up: Int = 0) { var v = onScreen(s).single(); repeat(up) { v = v.parent as View }; v.performClick(); shadowOf(Looper.getMainLooper()).idle() }
        // Gives the started class and its extras' values sorted by key name, and consumes that
        // intent.
        fun opened() = shadowOf(main).nextStartedActivity.run { "${component!!.className} ${extras!!.keySet().sorted().map { extras!!.get(it) }}" }
        main.selectTab(3)
        tap("继续观看")
        val f = main.supportFragmentManager.findFragmentById(R.id.container) as ContinuePageFragment
        // Each description reads "watched up to" the saved index out of the total, as in 2/12 for
        // the novel saved at 2.
        assertEquals(listOf("已看至2/12集", "已看至5/80集", "已看至3/60集"), f.listAdapter.items.map { (it as ContinueItem).description })
        tap(a.title, 1)
        // The extras carry the saved episode 3 and the drama's id.
        assertEquals("${GnDJPlayActivity::class.java.name} [3, 1001]", opened())
        Robolectric.buildActivity(BaseActivity::class.java).setup().destroy() // a later screen, closed
        tap(novel.title, 1)
        assertEquals("${DialogShowActivity::class.java.name} [2001, 2]", opened())
        // The reader stays tied to main, not to the screen that was opened and destroyed in
        // between.
        assertSame(main, NovelReaderManager.instance.readerHolder.activity)
        tap("编辑")
        // In edit mode each row shows a type flag: 小说 for the novel, 短剧 for the drama.
        assertEquals(listOf("小说", "短剧"), listOf(novel.title, b.title).map { (onScreen(it).single().parent as View).findViewById<TextView>(R.id.tv_type_flag).text })
        assertTrue(onScreen(a.title).isEmpty()) // the last one is left out
        fun mark() = shadowOf((onScreen(b.title).single().parent.parent as View).findViewById<ImageView>(R.id.img_chose).drawable).createdFromResId
        assertEquals(R.mipmap.ic_chose_select, mark())
        tap("完成")
        // After 完成 the row sits two parents above its title and opens b at episode 5.
        tap(b.title, 2)
        assertEquals("${GnDJPlayActivity::class.java.name} [5, 1002]", opened())
        tap("返回")
        assertEquals(1, onScreen(a.title).size)
    }
}
