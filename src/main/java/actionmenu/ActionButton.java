package actionmenu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The centre button of the radial context menu, placed over the activity's content.
 */
public class ActionButton extends FrameLayout {

    public ActionButton(Activity activity, ActionButtonLayoutParams params, View content) {
        super(activity);
        addView(content);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, params);
    }
}
