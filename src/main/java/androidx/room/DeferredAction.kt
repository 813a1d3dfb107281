/*
 * Runs one deferred job chosen by an integer kind, taking its inputs from three untyped slots
 * filled by the constructors. The secondary constructors fix the kind and slot order for the MD5
 * check and the image load; other kinds rely on callers using the primary constructor with slots
 * that match the casts in run. Jobs report back through their own channels: a Room query callback,
 * a ResultListener, or Handler messages whose what codes mark progress, success or failure. A slot
 * holding the wrong type fails with ClassCastException only when run executes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.room

import app.adn.AdnCallbackAdapter
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import callbacks.DramaCallback
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.utils.UIUtil
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.kq.bjmfdj.utils.view.RoundedImageView
import com.luck.picture.lib.PictureExternalPreviewActivity
import com.qq.e.ads.cfg.VideoOption
import com.sh.gddj.R
import app.ads.ActivityHolder2
import app.ads.AdLoader
import content.DrawAdCallback
import app.ads.LoginCallback
import app.ads.NovelReaderManager
import downloads.DownloadTask
import downloads.DownloadWorker
import files.FileUtils
import files.Md5Util
import loaders.DownloadCallback
import paths.AdLog
import results.ResultListener
import util.AdManager
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.Locale

// Runs one of several deferred actions, selected by kind.
class DeferredAction : Runnable {

    /**
     * Stores the kind and the three values as given; nothing is checked until run casts them for
     * that kind.
     */
    constructor(caseId: Int, first: Any?, second: Any?, third: Any?) {
        this.kind = caseId
        this.target = first
        this.arg1 = second
        this.arg2 = third
    }

    /**
     * Kind 8 falls to the else branch, which reads target as the image, arg1 as the URL and arg2
     * as the container, so the arguments are reordered here to match.
     */
    constructor(image: RoundedImageView, container: View, imageUrl: String) : this(8, image, imageUrl, container)

    /**
     * Kind 2 reads the expected MD5 from target, the file path from arg1 and the listener from
     * arg2.
     */
    constructor(downloadFilePath: String, md5Str: String?, onSuccesCallback: ResultListener) : this(2, md5Str, downloadFilePath, onSuccesCallback)

    /**
     * Selects the branch in run; kinds with no branch of their own, such as 8, take the else
     * branch.
     */
    val kind: Int
    val target: Any?
    val arg1: Any?
    val arg2: Any?

    override fun run() {
        when (kind) {
            // Kinds 0 and 1 forward the SQL text in arg1 and its bind arguments to the database's
            // callback; kind 0 takes them as an array and kind 1 as an ArrayList, and both are
            // passed on as a List.
            0  -> (arg2 as Array<Any?>).let { queryCallbackOf(target as QueryInterceptorDatabase).onQuery(arg1 as String, it.toList()) }
            1  -> (arg2 as ArrayList<*>).let { queryCallbackOf(target as QueryInterceptorDatabase).onQuery(arg1 as String, it.toList()) }
            // The file's digest and the expected value are both lowercased, so "ABC" and "abc"
            // match. An empty digest or a null expected value reports false, and an invalid path
            // is hashed as null rather than as a File.
            2  -> (arg1 as String).let { path ->
                    Md5Util.md5Of(if (FileUtils.isInvalidPath(path)) null else File(path))
                        .lowercase(Locale.ROOT)
                        .takeIf { it.isNotEmpty() }
                        ?.also { fileMd5 ->
                            val md5Str = target as String?
                            Log.i("md5check", "checkAppMD5 fileMd5 =" + fileMd5 + " , md5Str = " + md5Str)
                            (arg2 as ResultListener).run {
                                if (TextUtils.equals(fileMd5, md5Str?.lowercase(Locale.ROOT))) invoke(true) else invoke(false)
                            }
                        }
                        ?: (arg2 as ResultListener).invoke(false)
                }
            // Kind 3 writes the image at the second Uri as a JPEG to the first Uri.
            3  -> process(arg1 as Uri, arg2 as Uri)
            // Kind 4 resolves the local file for one download task and records it on a media
            // entry. The handler gets what 1 on entry, what 2 with the exception on failure, and
            // what 0 with the whole list at the last entry.
            4  -> (target as DownloadWorker).let { worker ->
                val task = arg1 as DownloadTask
                val ctx = arg2 as Context
                val handler = worker.handler
                val resumable = try {
                    // The index is advanced before the media entry is read below, so the entry
                    // used is the one at the new index.
                    worker.index++
                    handler.sendMessage(handler.obtainMessage(1))
                    task.request.resumable
                } catch (e: IOException) {
                    handler.sendMessage(handler.obtainMessage(2, e)); return
                }
                val file = try {
                    when {
                        // A resumable request reuses an existing file at its path, or a new file
                        // is created. A remote URL that isn't resumable maps to the task's own
                        // file path.
                        resumable && !TextUtils.isEmpty(task.request.path) ->
                            File(task.request.path).takeIf { it.exists() } ?: worker.createFile(ctx, task)
                        AdManager.isRemote(task.request.url()) -> File(task.file())
                        else -> worker.createFile(ctx, task)
                    }
                } catch (e: IOException) {
                    handler.sendMessage(handler.obtainMessage(2, e)); return
                }
                worker.medias
                    ?.takeIf { it.size > 0 }
                    ?.let { medias ->
                        medias[worker.index].let { media ->
                            val isFile = AdManager.isValidFile(file.absolutePath)
                            val isHttp = AdManager.isRemote(media.source)
                            // copied is true only when the path is neither a valid file nor remote.
                            // copyPath holds the local path in that case and is empty otherwise.
                            media.copied = !isFile && !isHttp
                            media.copyPath = if (isFile || isHttp) "" else file.absolutePath
                        }
                        // Only the entry at the final index sends what 0; earlier entries send
                        // nothing more. A null or empty list sends what 2 with a new IOException.
                        if (worker.index == medias.size - 1) handler.sendMessage(handler.obtainMessage(0, medias))
                    }
                    ?: handler.sendMessage(handler.obtainMessage(2, IOException()))
            }
            // Kind 5 requests one draw-feed ad, sized to the screen width with a height of 0, and
            // passes muted autoplay as the extra video option. Results go to a DrawAdCallback that
            // holds the loader and the container.
            5  -> (target as Activity).run {
                val adLoader = arg1 as AdLoader
                val container = arg2 as FrameLayout
                TTAdSdk.getAdManager().createAdNative(this).loadDrawFeedAd(
                    AdSlot.Builder()
                        .setCodeId("YOUR_AD_CODE_ID")
                        .setImageAcceptedSize(UIUtil.getScreenWidth(this), 0)
                        .setAdCount(1)
                        .setMediationAdSlot(
                            MediationAdSlot.Builder()
                                .setExtraObject(
                                    "key_gdt_video_option",
                                    VideoOption.Builder()
                                        .setAutoPlayMuted(true)
                                        .setAutoPlayPolicy(1)
                                        .build()
                                )
                                .build()
                        )
                        .build(),
                    DrawAdCallback(adLoader, container)
                )
            }
            6  -> (arg1 as ArrayList<*>).let { candidates -> (arg2 as DramaCallback).let { onResult -> ActivityHolder2.queryDramas(candidates, onResult) } }
            // Kind 7 logs in with params only when there is no service or it isn't logged in. If
            // the SDK never started, the adapter gets onDataUpdated(false) at once; when already
            // logged in, nothing is called.
            7  -> (target as NovelReaderManager).let { mgr ->
                val params = arg1 as String
                val result = arg2 as DownloadCallback
                val service = DJXSdk.service()
                if (service?.let { !it.isLogin } ?: true) {
                    val inner = AdnCallbackAdapter(mgr, result)
                    if (!DJXSdk.isStartSuccess()) inner.onDataUpdated(false)
                    else DJXSdk.service().login(params, LoginCallback(inner))
                }
            }
            else -> process(arg2 as View, arg1 as String, target as RoundedImageView)
        }
    }

    // The database's own query callback, which it keeps private.
    private fun queryCallbackOf(db: QueryInterceptorDatabase) = QueryInterceptorDatabase::class.java
        .getDeclaredField("queryCallback").apply { isAccessible = true }.get(db) as RoomDatabase.QueryCallback

    private fun process(view: View, url: String, img: RoundedImageView) {
        // The view supplies the context. The URL is loaded with the error placeholder and a circle
        // crop into img. The error image goes as a Drawable: Glide's resource-id path needs appcompat.
        com.bumptech.glide.Glide.with(view.context).load(url).error(androidx.core.content.ContextCompat.getDrawable(view.context, R.mipmap.item_image_error)).apply(
            com.bumptech.glide.request.RequestOptions.bitmapTransform(com.bumptech.glide.load.resource.bitmap.CircleCrop())
        ).into(img)
    }

    /**
     * Decodes the image at uri2 and writes it to uri as a quality-100 JPEG. On success the handler
     * gets what 200 with the path resolved from uri; it gets what 400 when decoding gives null or
     * any step throws.
     */
    private fun process(uri: Uri, uri2: Uri) {
        val activity = target as PictureExternalPreviewActivity
        val handler = activity.P
        var output: OutputStream? = null
        try {
            output = activity.getContentResolver().openOutputStream(uri)
            // A null descriptor throws at !!, and the catch below turns that into a 400 message.
            val parcelFileDescriptor: ParcelFileDescriptor =
                activity.contentResolver.openFileDescriptor(uri2, "r")!!
            val bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.fileDescriptor)
            parcelFileDescriptor.close()
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
                // Closing here flushes the JPEG before its path is reported. The finally block
                // closes again, which also covers the failure paths.
                output?.close()
                val message = handler.obtainMessage()
                message.what = 200
                message.obj = AdLog.pathFromUri(activity.context, uri)
                handler.sendMessage(message)
            } else {
                handler.sendEmptyMessage(400)
            }
        } catch (e: Exception) {
            handler.sendEmptyMessage(400)
            e.printStackTrace()
        } finally {
            try {
                output?.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }
        }
    }
}
