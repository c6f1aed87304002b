package actionmenu;

import android.widget.FrameLayout;

/**
 * Size and gravity of the radial menu's centre button over the activity's content.
 */
public class ActionButtonLayoutParams extends FrameLayout.LayoutParams {

    public ActionButtonLayoutParams(int width, int height, int gravity) {
        super(width, height, gravity);
    }
}
