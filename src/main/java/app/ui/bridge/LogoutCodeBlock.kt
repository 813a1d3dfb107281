package app.ui.bridge

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.kq.bjmfdj.net.Backend
import com.kq.bjmfdj.ui.login.LoginViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

// Account cancel with the SMS code ("api/user/cancel", code); success leaves the removal page and signs out to the login screen.
class LogoutCodeBlock(
    val vm: LoginViewModel, val code: String, val activity: FragmentActivity, cont: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Backend.post("api/user/cancel", mapOf("code" to code)) { r ->
            if (r?.optInt("code") == 1) {
                vm.logout()
                activity.supportFragmentManager.popBackStack()
                AdCallbackBridge(16, activity).run { onCodeSubmitted(code); onDialogButton(code) }
            } else {
                Toast.makeText(activity, "注销失败，请检查验证码", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
