package loader

import com.kq.bjmfdj.ui.theater.play_speed.SpeedListAdapter

// The player's speed panel: its view and list once shown, and who hears a speed change.
object ImageLoader {
    var speedPanel: Any? = null  // the panel view or popup, while shown
    var speedAdapter: SpeedListAdapter? = null
    var speedListener: Any? = null
}
