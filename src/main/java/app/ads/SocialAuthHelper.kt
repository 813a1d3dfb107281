/*
 * Gathers social login helpers: a WeChat sign-in request, URL encoding, a version comparison
 * against the fixed "8.0.44", and an Alipay authorization launcher. startAlipayAuth first checks
 * for a running task and a 3-second repeat window on the shared AlipayTask.sLastAuthTime. It then
 * creates a random notify name and looks for an installed Alipay client. A client with a high
 * enough version code is opened through an `alipays` URI. Otherwise the code falls back to
 * H5OpenAuthActivity. Pending listeners live in the shared AlipayTask.sPendingAuths map, keyed by
 * notify name.
 */
package app.ads

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import applog.ShowMessageTask
import authcache.CacheHolder
import authcache.ResultHolder
import authconfig.PackageConfigs
import authtask.AlipayTask
import com.alipay.sdk.auth.H5OpenAuthActivity
import com.kq.bjmfdj.ui.main.MainActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import holders.ValueHolder
import org.json.JSONException
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.Random
import java.util.UUID

class SocialAuthHelper {
    companion object {
        /**
         * Built on first access by PROFILE_FACTORY, whose type 1 returns a new SocialAuthHelper.
         */
        val lazyInstance = lazy(ModelFactory.PROFILE_FACTORY)

        fun loginWeChat(activity: FragmentActivity, callback: ResultCallback) {
            try {
                // When the WeChat package is not installed, the callback gets true and nothing is
                // sent; on the sending path the callback is never called.
                activity.packageManager.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES)
            } catch (e: PackageManager.NameNotFoundException) {
                callback.onResult(true)
                return
            }

            val wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true)
            wxApi?.registerApp("YOUR_WECHAT_APP_ID")

            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo"
            wxApi?.sendReq(req)
        }

        fun urlEncode(content: String): String {
            val result = try {
                URLEncoder.encode(content, "UTF-8")
            } catch (e: Exception) {
                e.printStackTrace()
                // If encoding throws, the original text is returned unencoded.
                content
            }
            return result
        }

        fun compareVersion(version1: String): Int {
            val version2 = "8.0.44"
            if (version1 == version2) {
                return 0
            }
            Log.e("compareVersion", "version1==$version1")
            Log.e("compareVersion", "version2==$version2")
            val version1Array: Array<String> = version1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val version2Array: Array<String> = version2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            Log.e("compareVersion", "version1Array==" + version1Array.size)
            Log.e("compareVersion", "version2Array==" + version2Array.size)
            var index = 0
            val minLen = Math.min(version1Array.size.toDouble(), version2Array.size.toDouble()).toInt() //取最小长度值
            var diff = 0
            Log.e("compareVersion", "verTag2=2222=" + version1Array[0])
            // Stops at the first part that differs and keeps the difference in diff.
            while (index < minLen && (version1Array[index].toInt() - version2Array[index].toInt()).also { diff = it } == 0) {
                index++
            }
            // Only when all shared parts are equal do the extra trailing parts decide.
            diff = if (diff != 0) {
                diff
            } else { //如果位数不一致，比较多余位数
                val start = index
                while (index < version1Array.size) {
                    if (version1Array[index].toInt() > 0) {
                        return 1
                    }
                    index++
                }
                // Resets to where the shared parts ended, because the first scan moved index.
                index = start
                while (index < version2Array.size) {
                    if (version2Array[index].toInt() > 0) {
                        return -1
                    }
                    index++
                }
                return 0
            }
            return if (diff > 0) {
                1
            } else -1
        }
    }

    fun startAlipayAuth(activity: MainActivity, autoLogin: Boolean, callback: ResultCallback?) {
        val params = HashMap<String, String>()
        val authInfoStr = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init"
        params["url"] = authInfoStr
        // The listener holds the activity only weakly.
        val activityRef = WeakReference(activity)
        val task = AlipayTask(activity)
        val listener = AlipayAuthCallback(activityRef, autoLogin, callback, this)
        val resultHolder = ResultHolder()
        task.mListener = listener
        // A running task is reported through a posted message, and nothing is launched.
        if (task.mIsRunning) {
            val message = "该 OpenAuthTask 已在执行"
            task.mHandler.post(ShowMessageTask(
                    message, 4000,
                    1, task
                )
            )
            return
        }
        task.mIsRunning = true

        // 防止 3s 内重复发起授权
        val now = SystemClock.elapsedRealtime()
        // sLastAuthTime is static, so any auth attempt within 3000 ms of the last one that got
        // past this check is refused.
        if (now - AlipayTask.sLastAuthTime <= 3000) {
            val text = "3s 内重复授权"
            task.mHandler.post(ShowMessageTask(
                    text, 5000,
                    1, task
                )
            )
            return
        }
        AlipayTask.sLastAuthTime = now

        // 构造唯一标识符
        val random = Random()
        val buffer = StringBuilder()
        // 大小写字母 + 数字
        val sources = 3
        // 32 位的随机字符串
        val size = 32
        // Each character is an upper-case letter from 65 + random·25 rounded (65..90), a
        // lower-case letter from 97..122, or a digit 0–9, chosen evenly.
        for (i in 0 until size) {
            when (random.nextInt(sources)) {
                0 -> {
                    val upperCode = 65.0 + Math.random() * 25
                    buffer.append(Math.round(upperCode).toInt().toChar())
                }
                1 -> {
                    val lowerCode = 97.0 + Math.random() * 25
                    buffer.append(Math.round(lowerCode).toInt().toChar())
                }
                2 -> buffer.append(Random().nextInt(10))
                else -> {}
            }
        }
        val notifyName = buffer.toString()
        val pendingAuths = AlipayTask.sPendingAuths
        // The shared pending map is emptied once it holds more than two entries, which keeps it
        // small.
        if (pendingAuths.size > 2) {
            pendingAuths.clear()
        }

        // Copied so the mqp* keys added here and below stay out of `params`.
        val payParams: MutableMap<String, String> = HashMap(params)
        payParams["mqpPkgName"] = task.mActivity.packageName
        payParams["mqpScene"] = "sdk"
        payParams["mqpScheme"] = "bjmfdjapp"

        // 查找已安装且签名有效的支付宝客户端
        val packages = PackageConfigs.packages
        val context = task.mActivity
        var client: ValueHolder? = null
        if (packages != null) {
            // Non-null entries only trigger a package lookup; a failed lookup leaves info null.
            // The first lookup with non-empty signatures, a valid holder and version code of at
            // least 73 is chosen.
            for (entry in packages) {
                if (entry == null) {
                    continue
                }
                var info: PackageInfo? = null
                try {
                    info = context.packageManager.getPackageInfo("com.eg.android.AlipayGphone", 192)
                } catch (ignored: Throwable) {
                }
                val signatures = info?.signatures
                val candidate = if (info != null && signatures != null && signatures.isNotEmpty()) {
                    ValueHolder(6, info)
                } else {
                    null
                }
                if (candidate != null && !candidate.isInvalid() && (candidate.value as PackageInfo).versionCode >= 73) {
                    client = candidate
                    break
                }
            }
        }

        var bundlePayParams: String
        if (client != null && !client.isInvalid()) {
            val version = (client.value as PackageInfo).versionCode
            // Together the checks pass only from version code 122 up; a client with 73 to 121
            // falls through to the web route below.
            if (version >= 73 && version >= 122) {
                bundlePayParams = try {
                    AlipayTask.encodeParams(payParams)
                } catch (exp: Throwable) {
                    // 业务参数不合法
                    val message = "业务参数错误"
                    task.mHandler.post(ShowMessageTask(
                        message, 4000,
                        1, task
                    )
                    )
                    return
                }
                var payload: String? = ""
                // A JSONException becomes an empty payload, which the emptiness check below
                // rejects.
                payload = try {
                    task.buildPayload(now, notifyName, bundlePayParams)
                } catch (e: JSONException) {
                    ""
                }
                if (TextUtils.isEmpty(payload)) {
                    val message = "参数错误"
                    task.mHandler.post(ShowMessageTask(
                        message, 4000,
                        1, task
                    )
                    )
                    return
                }
                // The listener is registered only after the payload is built, so an earlier
                // failure leaves no pending entry.
                AlipayTask.sPendingAuths[notifyName] = task.mListener
                val uri = Uri.Builder().scheme("alipays").authority("platformapi").path("startapp")
                    .appendQueryParameter("appId", "20001129").appendQueryParameter("payload", payload).build()
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Pinning the package sends the intent only to the client found above.
                intent.setPackage((client.value as PackageInfo).packageName)
                // A failed launch is swallowed, and the method returns without trying the web
                // route.
                try {
                    task.mActivity.startActivity(intent)
                } catch (ignored: Throwable) {
                }
                return
            }
        }
        // On the web route the notify name also travels inside the parameters, and encodeParams is
        // not guarded here, so its exceptions propagate.
        pendingAuths[notifyName] = task.mListener
        payParams["mqpNotifyName"] = notifyName
        payParams["mqpScene"] = "landing"
        bundlePayParams = AlipayTask.encodeParams(payParams)
        val authClass: Class<*> = H5OpenAuthActivity::class.java
        val authIntent = Intent(task.mActivity, authClass)
        val url = "https://render.alipay.com/p/s/i?scheme=" + Uri.encode(bundlePayParams)
        authIntent.putExtra("url", url)

        // 采用特殊方式传递 Callback
        val uuid = UUID.randomUUID()
        // The intent carries only a random UUID as extra "i_uuid_b_c"; the result holder itself is
        // kept in CacheHolder.callbacks under that UUID.
        CacheHolder.callbacks.put(uuid, resultHolder)
        authIntent.putExtra("i_uuid_b_c", uuid)
        task.mActivity.startActivity(authIntent)
    }
}
