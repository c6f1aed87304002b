/*
 * Finishes the markup activity with RESULT_OK when its fragment closes; cancelling does nothing
 * here.
 */
package markup;

import android.app.Activity;

import com.evrinex.a360.ui.activities.markup.MarkupActivity;
import com.evrinex.a360.ui.fragments.markups.BaseMarkupFragment;

/**
 * Listener for when the markup fragment has been closed.
 */
public final class MarkupCloseListener implements BaseMarkupFragment.MarkupCloseHandler {

    public final MarkupActivity activity;

    public MarkupCloseListener(MarkupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        // The result is set before finish() so that the calling activity receives it.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onBeforeCancel() {
    }
}
