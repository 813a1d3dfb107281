package widget

import android.content.Context
import android.media.MediaPlayer
import com.kq.bjmfdj.data.GoldTask
import com.sh.gddj.R
import com.yy.mobile.rollingtextview.RollingTextView

// One gold task on the welfare screen: the task, its reward, and the coin sound played when it pays.
class TaskState(context: Context, var task: GoldTask?, val rewardGold: String, private val onRefresh: (GoldTask?) -> Unit = {}) {
    var taskSubmitted = false
    // A finished task's answer replaces the task under this name.
    var currentTask: GoldTask? by this::task
    val musicPlayer: MediaPlayer? by lazy { MediaPlayer.create(context, R.raw.mixkit_clinking_coins_1993) }

    fun refreshTask() {
        taskSubmitted = false
        onRefresh(task)
    }
}

// The gold counter: while showing, an update rolls rollingTextView to goldText.
class GoldDisplay(val rollingTextView: RollingTextView?) {
    var showing = false
    var goldText: CharSequence = "0"
}

// Updates of a gold display, and the answers of the login/logout/user-info dialogs (button text, submitted code).
interface UpdateListener {
    fun updateTextView(value: Any?)
    fun onDialogButton(text: String)
    fun onCodeSubmitted(code: String)
}
