package toast;

import android.view.View;

import com.evrinex.a360.ui.activities.viewer.ViewerActivity;
import com.evrinex.fusion.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Short messages of the viewer, shown as a snackbar over its snackbar container.
 */
public class ToastActions {

    public final ViewerActivity activity;

    public ToastActions(ViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * length 2 keeps the message up longer than 1.
     */
    public void show(int messageRes, int length) {
        View container = activity.findViewById(R.id.viewer_snackbar_container);
        if (container != null) {
            Snackbar.make(container, messageRes, length == 2 ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
        }
    }
}
