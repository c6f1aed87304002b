package walkthrough;

import android.view.View;
import android.widget.ImageView;

import com.evrinex.a360.ui.activities.viewer.ViewerActivity;
import com.evrinex.a360.ui.activities.viewer.ViewerController;
import com.evrinex.a360.ui.activities.viewer.ViewerWebGlCallbacks;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.FileEntity;

/**
 * The viewer's walk-through (first-person) mode: its walk and gravity buttons and the state it
 * hands to the viewer.
 */
public class WalkthroughController {

    public ViewerActivity activity;
    public SdkAppInfo sdk;
    public View walkButton;
    public ImageView gravityButton;
    public boolean enabled;
    public boolean gravityOn;
    public boolean viewCubeVisible;

    /**
     * The walk button shows only when walk-through can be offered and is asked for. Returns
     * whether it was showing before.
     */
    public boolean updateWalkButton(boolean canShow, boolean visible) {
        boolean wasShown = walkButton.getVisibility() == View.VISIBLE;
        walkButton.setVisibility(canShow && visible ? View.VISIBLE : View.GONE);
        return wasShown;
    }

    /**
     * While walking, the gravity button replaces the walk button.
     */
    public void setActive(boolean active) {
        gravityButton.setVisibility(active ? View.VISIBLE : View.GONE);
        if (active) {
            walkButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the walk and gravity state to the active viewer, if one is shown.
     */
    public void applyTo(ViewerController controller) {
        ViewerWebGlCallbacks holder = controller.activeCallbacks;
        if (holder != null && holder.webGlFragment != null && holder.webGlFragment.firstPersonTool != null) {
            holder.webGlFragment.firstPersonTool.setActivate(enabled);
            holder.webGlFragment.firstPersonTool.enableGravity(gravityOn);
        }
    }

    /**
     * Brings the walk-through controls back after a panel, dialog or mode hid them: walking keeps
     * its gravity button, otherwise AEC files offer the walk button again.
     */
    public void restoreState(boolean canShow, FileEntity file, ViewerController controller) {
        if (enabled) {
            setActive(true);
        } else if (file != null && (file.isAecFile() || file.isMaybeAecFile())) {
            updateWalkButton(canShow, true);
        }
        applyTo(controller);
    }
}
