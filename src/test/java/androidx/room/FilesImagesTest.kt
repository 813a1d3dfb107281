/*
 * Robolectric tests that drive app classes through dispatcher objects whose leading int picks
 * which action they run (DeferredAction, DispatchTask, AdCallbackBridge, MultiTypeHandler,
 * ForwardingCallback, AdnCallbackAdapter). Each test builds one such object, calls run() or a
 * method on it, then checks files, toasts, handler messages, views or recorded queries. The
 * helpers use the application cache directory as scratch space. idle() advances the main looper so
 * that posted work lands before the asserts. The package and the suppressed visibility errors let
 * the tests use non-public declarations such as QueryInterceptorDatabase.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package androidx.room

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.*
import android.widget.ImageView
import androidx.sqlite.db.SupportSQLiteDatabase
import app.adapter.ForwardingCallback
import app.adn.AdnCallbackAdapter
import app.bridge.MultiTypeHandler
import app.feed.dispatch.DispatchTask
import app.ui.bridge.AdCallbackBridge
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.*
import com.bumptech.glide.load.model.*
import com.bumptech.glide.util.pool.FactoryPools
import com.google.android.material.motion.*
import com.luck.picture.lib.*
import com.sh.gddj.R
import com.yalantis.ucrop.*
import downloads.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.*
import java.nio.ByteBuffer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FilesImagesTest {
    /**
     * These are getters, not stored values, so each access reads the application that Robolectric
     * set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val dir get() = app.cacheDir
    /**
     * idleFor runs every main-looper task due within the next second, including short delayed
     * posts, not just the tasks already queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    private fun png() = Uri.fromFile(File(dir, "p.png").apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    })

    @Test
    fun md5CheckAndSavePicture() {
        val path = File(dir, "apk").apply { writeText("abc") }.path
        // r is read right after run(), so the result only counts if the callback fires on this
        // thread before run returns; a callback that never fires leaves null, which fails the
        // assert.
        fun check(p: String, md5: String?): Boolean? { var r: Boolean? = null; DeferredAction(p, md5) { r = it }.run(); return r }
        val md5 = "900150983CD24FB0D6963F7D28E17F72"
        // Only the matching digest gives true; an empty digest, a null digest and a missing file
        // (path + "x") all give false rather than throwing.
        assertEquals(listOf(true, false, false, false), listOf(check(path, md5), check(path, ""), check(path, null), check(path + "x", md5)))

        val preview = Robolectric.buildActivity(PictureExternalPreviewActivity::class.java).setup().get()
        val out = Uri.fromFile(File(dir, "out.jpg"))
        // Variant 3 copies the picture at the source Uri to out through the preview activity; the
        // toast text tells success from failure.
        DeferredAction(3, preview, out, png()).run()
        idle()
        assertEquals("图片已保存至 ${out.path}", ShadowToast.getTextOfLatestToast())
        // A source file that does not exist must produce the failure toast, not an exception.
        DeferredAction(3, preview, out, Uri.parse("file:///none.png")).run()
        idle()
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadSteps() {
        val msgs = ArrayList<Pair<Int, Any?>>()
        // The callback returns true, so each message counts as handled and is only recorded as its
        // what and obj, in arrival order.
        val handler = Handler(Looper.getMainLooper()) { msgs += it.what to it.obj; true }
        val src = File(dir, "a.mp4").apply { writeText("video") }.path
        val kept = File(dir, "kept.mp4").apply { writeText("") }.path
        val medias = listOf(Media(src), Media("content://m/2"), Media("http://h/3.mp4"))
        // Each step wraps one DownloadTask.Request with source s, path p and flag r in variant 4,
        // and runs it against the shared worker.
        fun step(w: DownloadWorker, s: String, p: String = "", r: Boolean = false) = DeferredAction(4, w, DownloadTask(DownloadTask.Request(s, p, r)), app).run()
        fun worker(m: List<Media>?) = DownloadWorker(app, emptyList(), m, handler)
        val worker = worker(medias)
        step(worker, src)
        step(worker, "content://m/2", kept, true)
        step(worker, "http://h/3.mp4")
        idle()
        // Each of the three steps sends what 1 with no obj; after them a what 0 message carries
        // the whole media list.
        assertEquals(listOf(1 to null, 1 to null, 1 to null, 0 to medias), msgs)
        // Only the request with r = true and a path marks its media: copied becomes true and
        // copyPath takes that path, while the other two stay false with "".
        assertEquals(listOf(false to "", true to kept, false to ""), medias.map { it.copied to it.copyPath })
        msgs.clear()
        step(worker(medias), src + "x")
        step(worker(null), src)
        idle()
        // A source missing from the list and a null media list each give what 1 with a
        // non-IOException obj, then what 2 whose obj is an IOException.
        assertEquals(listOf(1, false, 2, true, 1, false, 2, true), msgs.flatMap { listOf(it.first, it.second is IOException) })
    }

    @Test
    fun cropScreens() {
        for (cls in listOf(UCropActivity::class.java, PictureMultiCuttingActivity::class.java)) {
            // Both crop screens are held to the same contract, with the input Uri passed under
            // CropScreen.EXTRA_INPUT.
            val crop = Robolectric.buildActivity(cls, Intent().putExtra(CropScreen.EXTRA_INPUT, png())).setup().get()
            idle()
            // With a valid input the frame is fully opaque, the blocker takes no clicks and
            // loading is false.
            assertEquals(1f, crop.cropFrame.alpha, 0f); assertFalse(crop.blocker.isClickable || crop.loading)
            // The variant number differs per activity (12 or 0), yet both must end with the same
            // angle and scale labels after these three calls.
            AdCallbackBridge(if (crop is PictureMultiCuttingActivity) 12 else 0, crop).run { cancelCrop(); setCropScale(525f); resetCropBounds() }
            assertEquals("12.5° 119%", "${crop.angleText!!.text} ${crop.scaleText!!.text}")
            // Without the input extra the screen must finish with RESULT_ERROR; UCropActivity also
            // sets ucrop_close as its exit animation.
            val bad = Robolectric.buildActivity(cls).setup().get()
            assertTrue(bad.isFinishing && shadowOf(bad).resultCode == CropScreen.RESULT_ERROR)
            if (bad is UCropActivity) assertEquals(R.anim.ucrop_close, shadowOf(bad).pendingTransitionExitAnimationResourceId)
        }
    }

    @Test
    fun imagePipelineAndValueDecoding() {
        // toByte wraps, so the bytes cycle through 0..255; for example, index 300 holds 44.
        val data = ByteArray(100_000) { it.toByte() }
        val file = File(dir, "img.bin")
        val pool = MultiTypeHandler(0, arraypool.ByteArrayPool())
        assertTrue(pool.writeStreamToFile(data.inputStream(), file, null))
        assertArrayEquals(data, file.readBytes())

        // Reads are big-endian. Trace: 0x12 0x34 gives 0x1234; -1 read unsigned gives 255; skip(2)
        // passes 1 and 2; the first readBytes finds only 3..6 and returns 4; at the end readBytes
        // gives -1 and skip gives 0.
        val h = AdnCallbackAdapter(ByteBuffer.wrap(byteArrayOf(0x12, 0x34, -1, 1, 2, 3, 4, 5, 6)))
        val b = ByteArray(10)
        assertEquals(listOf(0x1234, 255, 2, 4, -1, 0), listOf(h.readUnsignedShort(), h.readUnsignedByte().toInt(), h.skip(2).toInt(), h.readBytes(10, b), h.readBytes(10, b), h.skip(5).toInt()))
        assertThrows(imageheader.EndOfDataException::class.java) { h.readUnsignedByte() }
        // The limit is 10, so readShortAt(8) combines bytes 1 and 2 into 0x0102. readShortAt(9)
        // would need index 10, which lies past the limit, so it gives -1 even though the array
        // holds a byte there.
        val shorts = AdCallbackBridge(byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 9), 10)
        assertEquals(listOf<Short>(0x0102, -1), listOf(shorts.readShortAt(8), shorts.readShortAt(9)))
        // The buffer starts at position 3; rewindAndGet must return it at position 0.
        assertEquals(0, (ForwardingCallback(0, ByteBuffer.allocate(4).position(3)).rewindAndGet() as ByteBuffer).position())

        val mh = zoom.ImageMatrixHelper(ImageView(app), 3f)
        // Expected trace: 2, then ×1.2 gives 2.4. The two ×2 steps (to 4.8) and the ×0.5 step must
        // each leave it at 2.4, so a clamp to 3 would fail the assert.
        for (f in listOf(2f, 1.2f, 2f, 2f, 0.5f)) ForwardingCallback(0, mh).scaleImage(f, 0f, 0f)
        assertEquals(2.4f, mh.currentScale(), 1e-4f)

        val factory = object : MultiModelLoaderFactory(FactoryPools.threadSafeList()) {
            // Every nested build, whatever the model and data classes, returns the loader from
            // AdnCallbackAdapter variant 0 with the content resolver.
            override fun <M, D> build(m: Class<M>, d: Class<D>) = AdnCallbackAdapter(0, app.contentResolver).createLoader(this) as ModelLoader<M, D>
        }
        // Builds load data for a 1x1 target with default Options; a null result fails through !!.
        fun <M : Any> Any.fetcher(m: M) = (this as ModelLoader<M, *>).buildLoadData(m, 1, 1, Options())!!.fetcher
        assertTrue((MultiTypeHandler(22).build(factory) as ModelLoader<Any, *>).handles(file))
        // The kind of fetcher shows which variant and source each loader is bound to: content
        // resolver, assets or resources.
        assertTrue(AdCallbackBridge(0, app.contentResolver).createLoader(factory).fetcher(png()) is FileDescriptorLocalUriFetcher)
        assertTrue(AdCallbackBridge(18, app.assets).createLoader(factory).fetcher(Uri.parse("file:///android_asset/a")) is StreamAssetPathFetcher)
        assertTrue(MultiTypeHandler(23, app.resources).build(factory).fetcher(R.mipmap.item_image_error) is StreamLocalUriFetcher)
        assertTrue(MultiTypeHandler(26).build(factory) is urlloader.UrlLoader)

        ForwardingCallback(0, Any()).run {
            // isValid accepts "ad-1" but rejects "00-0" and null; isSame is true for equal strings
            // and false against null.
            assertEquals(listOf(true, false, false, true, false), listOf(isValid("ad-1"), isValid("00-0"), isValid(null), isSame("a", "a"), isSame("a", null)))
            // With a null callback the value "v" comes back as it is. With a callback, its result
            // is returned; it gets the value, the key and the receiver, whose isValid("v") is
            // true, giving "k=v:true".
            assertEquals("v k=v:true", resolveWithCallback("v", "k", null) + " " + resolveWithCallback("v", "k") { v, k, d -> "$k=$v:" + d.isValid(v) })
        }
    }

    @Test
    fun audioPreviewAndDeferredActions() {
        val path = File(dir, "a.mp3").path
        // a.mp3 is never created; the shadow player serves it from this registered info (1000 ms
        // duration, no preparation delay).
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(1000, 0))
        fun play(p: String) = Robolectric.buildActivity(PicturePlayAudioActivity::class.java, Intent().putExtra("audioPath", p)).setup().get().also { idle() }.E
        // The registered path must loop and play; an unregistered path must not play.
        assertTrue(play(path).run { isLooping && isPlaying })
        assertFalse(play("/no.mp3").isPlaying)

        // createOpenHelper throws, so this passes only if run needs no open helper; it has no
        // assert and passes unless run throws.
        DispatchTask(4, object : RoomDatabase() {
            override fun createOpenHelper(config: DatabaseConfiguration) = throw Error()
            override fun createInvalidationTracker() = InvalidationTracker(this, "t")
            override fun clearAllTables() {}
        }.invalidationTracker).run()
        // Every proxied call returns null, which only suits methods with void or object return
        // types.
        val back = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MaterialBackHandler::class.java)) { _, _, _ -> }
        DispatchTask(10, MaterialBackOrchestrator(back as MaterialBackHandler, ImageView(app))).run()

        val queries = ArrayList<Pair<String, List<Any?>>>()
        val dead = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SupportSQLiteDatabase::class.java)) { _, _, _ -> }
        // The executor runs each task inline, so the callback has recorded the query before the
        // assert; the proxied database returns null for every call.
        val qdb = QueryInterceptorDatabase(dead as SupportSQLiteDatabase, { it.run() }) { q, a -> queries += q to a }
        DeferredAction(0, qdb, "SELECT ?", arrayOf<Any?>(1)).run()
        DeferredAction(1, qdb, "DELETE", arrayListOf("a")).run()
        // Variant 0 passes an array and variant 1 a list, and both are recorded as lists of their
        // arguments.
        assertEquals(listOf("SELECT ?" to listOf(1), "DELETE" to listOf("a")), queries)
    }
}
