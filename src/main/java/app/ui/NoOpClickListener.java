package app.ui;

import android.view.View;

/** No Op (Does nothing) OnClickListener  **/
public final class NoOpClickListener implements View.OnClickListener {
    /**
     * Clicks are consumed with no side effect, and the clicked view is ignored.
     */
    @Override
    public final void onClick(View v) {
        // Doesn't do anything
    }
}
