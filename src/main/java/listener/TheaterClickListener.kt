package listener

import android.view.View
import com.kq.bjmfdj.ui.theater.TheaterFragment

// Kind 5: the continue card's close button hides the card.
class TheaterClickListener(val fragment: TheaterFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 5) {
            fragment.continueItem = null
            fragment.binding?.layoutContinue?.continueView?.visibility = View.GONE
        }
    }
}
