/*
 * open() measures each item and attaches it to the content view at margins that centre it on the
 * arc around button, and close() detaches the items again. open() needs button to be laid out
 * already, and close() must come before a second open(), because a view that is still attached
 * can't be added again.
 */
package actionmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Radial context menu: its items fan out on an arc around the centre button, from startAngle to
 * endAngle (degrees, 0 pointing right, clockwise on screen) at the given radius.
 */
public class ActionMenu {

    public View button;
    public int startAngle;
    public int endAngle;
    public int radius;
    public ArrayList<ActionMenuItem> items = new ArrayList<>();
    public boolean open;

    public View getContainer() {
        return button.getRootView().findViewById(android.R.id.content);
    }

    public void open() {
        float centerX = button.getX() + button.getWidth() / 2f;
        float centerY = button.getY() + button.getHeight() / 2f;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            ActionMenuItem item = items.get(i);
            // Items are spread evenly from startAngle to endAngle, so 3 items over 0..90 put i = 1
            // at 45. A single item sits at the midpoint, which avoids dividing by zero.
            double angle = Math.toRadians(count == 1 ? (startAngle + endAngle) / 2.0
                    : startAngle + (endAngle - startAngle) * i / (double) (count - 1));
            item.view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Subtracting half the measured width centres the item on its point: centre 200,
            // radius 100, angle 0 and width 40 give 280.
            item.x = (int) (centerX + radius * Math.cos(angle) - item.view.getMeasuredWidth() / 2f);
            item.y = (int) (centerY + radius * Math.sin(angle) - item.view.getMeasuredHeight() / 2f);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = item.x;
            params.topMargin = item.y;
            ((ViewGroup) getContainer()).addView(item.view, params);
        }
        open = true;
    }

    public void close() {
        for (ActionMenuItem item : items) {
            ViewGroup parent = (ViewGroup) item.view.getParent();
            if (parent != null) {
                parent.removeView(item.view);
            }
        }
        open = false;
    }
}
