package card

import appstate.AppActions
import com.kq.bjmfdj.ui.welfare.WelfareFragment

// Welfare card-flip panel: binding reloads the card task the panel observes.
class CardPresenter {
    var fragment: WelfareFragment? = null
        private set

    fun bind(f: WelfareFragment) {
        fragment = f
        AppActions.goldTask.refresh()
    }
}
