/*
 * Tests AdCallbackBridge on the drama side. GnDJPlayActivity posts its drama's info to
 * BackendServer, taking the category from the drama SDK and using 0 when that request fails. The
 * type 0 bridge publishes drama info to AppContext's view model. Types 28 and 1 route the SDK's
 * success and error calls to the matching DramaCallback methods.
 */
package app.ui.bridge

import android.content.Intent
import android.os.Looper
import backend.BackendServer
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.kq.bjmfdj.data.PostViewDramaInfo
import com.kq.bjmfdj.gnsdk.GnDJPlayActivity
import drama.DramaCallback
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import post.AppContext

@RunWith(RobolectricTestRunner::class)
class DramaInfoTest {
    /**
     * Opens the player for the given id, polls up to 100 rounds of 50 ms until the server holds
     * that drama's record, and returns its status and category_id.
     */
    private fun published(id: Long): List<Int> {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(GnDJPlayActivity::class.java, Intent(app, GnDJPlayActivity::class.java).putExtra("DJFlag_id", id)).setup()
        repeat(100) { if (BackendServer.dramaInfo[id] == null) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        return BackendServer.dramaInfo[id]!!.let { listOf(it.getInt("status"), it.getInt("category_id")) }
    }

    @Test
    fun playerPostsItsDramaInfoElseUnchanged() {
        BackendServer.start()
        BackendServer.dramaInfo.clear()
        DJXSdk.init(RuntimeEnvironment.getApplication())
        // Drama 1002 is published with status 0 and category 2.
        assertEquals(listOf(0, 2), published(1002))
        DJXSdk.failNextRequest = true
        // When the SDK request fails, the category is posted as 0.
        assertEquals(listOf(0, 0), published(1003))
        // The list starts with a null entry and then holds a drama of typeId 7, yet the view
        // model's info for 1004 keeps category_id 3.
        AdCallbackBridge(0, PostViewDramaInfo(1004, 0, 3)).onDramaListLoaded(listOf(null, DJXDrama().apply { typeId = 7 }))
        repeat(100) { if (AppContext.viewModel.dramaInfo.value?.drama_id != 1004L) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals(3, AppContext.viewModel.dramaInfo.value!!.category_id)
    }

    @Test
    fun serviceAnswersByType() {
        val log = ArrayList<Any?>()
        val cb = object : DramaCallback {
            override fun onError(m: String) { log.add(m) }
            override fun onResult(s: Boolean) { log.add(s) }
            override fun onDramaListLoaded(l: List<*>) { log.add(l) }
        }
        val list = listOf(1)
        AdCallbackBridge(28, cb).onSuccess(list, null)
        val e = DJXError(3, "no")
        AdCallbackBridge(28, cb).onError(e)
        AdCallbackBridge(1, cb).onSuccess(true, null)
        AdCallbackBridge(1, cb).onError(e)
        // Type 28 passes the list to onDramaListLoaded and the error's string to onError. Type 1
        // reports success as onResult(true) and an error as onResult(false).
        assertEquals(listOf(list, "DJXError{code=3, msg=no}", true, false), log)
    }
}
