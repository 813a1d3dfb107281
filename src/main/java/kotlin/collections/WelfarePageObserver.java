/*
 * Turns each observed value into an on/off state for the welfare page's lottery text and button
 * when kind is 2. Each view that is found is enabled or disabled, set to full or half opacity, and
 * given the shared click listener. Other kinds ignore the value. The views are looked up through
 * the presenter's fragment, so updates that arrive before that fragment has a view are dropped.
 */
package kotlin.collections;

import android.view.View;
import androidx.lifecycle.Observer;
import app.welfare.WelfareClickListener;
import app.welfare.WelfarePresenter;
import com.sh.gddj.R;

// Welfare-page observers, selected by kind: 2 the lottery tickets status.
public final class WelfarePageObserver implements Observer<Object> {
    private final int kind;
    private final WelfarePresenter presenter;
    private final WelfareClickListener listener;

    public WelfarePageObserver(int kind, WelfarePresenter presenter, WelfareClickListener listener) {
        this.kind = kind;
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 2: {
                // Tickets left (true, a count above 0, or any status object) make the lottery entry active; none dims it.
                boolean on = value instanceof Boolean ? (Boolean) value
                        : value instanceof Number ? ((Number) value).intValue() > 0 : value != null;
                View root = presenter.getMFragment().getView();
                // When there is no view yet, nothing is updated, and the value is not kept for
                // later.
                if (root == null) return;
                for (int id : new int[]{R.id.tv_lottery, R.id.btn_lottery}) {
                    View v = root.findViewById(id);
                    if (v == null) continue;
                    v.setEnabled(on);
                    v.setAlpha(on ? 1f : 0.5f);
                    // The listener is attached even when the view is disabled, and a disabled view
                    // does not deliver clicks.
                    v.setOnClickListener(listener);
                }
                break;
            }
            default:
                break;
        }
    }
}
