package app.ui.bridge

import android.os.Looper
import backend.BackendServer
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.kq.bjmfdj.data.PostViewDramaInfo
import drama.DramaCallback
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import post.AppContext

@RunWith(RobolectricTestRunner::class)
class DramaInfoTest {
    private fun published(info: PostViewDramaInfo): List<Int> {
        repeat(100) { if (AppContext.viewModel.dramaInfo.value !== info) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        assertSame(info, AppContext.viewModel.dramaInfo.value)
        return listOf(info.status, info.category_id)
    }

    @Test
    fun dramaInfoFromFirstDramaElseUnchanged() {
        BackendServer.start()
        val info = PostViewDramaInfo(1002)
        AdCallbackBridge(0, info).onDramaListLoaded(listOf(DJXDrama().apply { isFavor = true; typeId = 7 }, null))
        assertEquals(listOf(1, 7), published(info))
        val failed = PostViewDramaInfo(1003, 1, 2)
        AdCallbackBridge(0, failed).onError("x")
        assertEquals(listOf(1, 2), published(failed))
        val nullFirst = PostViewDramaInfo(1004, 0, 3)
        AdCallbackBridge(0, nullFirst).onDramaListLoaded(listOf(null))
        assertEquals(listOf(0, 3), published(nullFirst))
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
        assertEquals(listOf(list, "DJXError{code=3, msg=no}", true, false), log)
    }
}
