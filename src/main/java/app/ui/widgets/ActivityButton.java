/*
 * Base for buttons tied to one activity entry. Subclasses supply the label and drawable selector,
 * while the view holder, entity and action listener are public fields assigned from outside after
 * construction.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.evrinex.a360.ui.fragments.activities.ActivityActionListener;
import com.evrinex.a360.ui.fragments.activities.viewholder.BaseActViewHolder;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;

public abstract class ActivityButton extends Button {

    public BaseActViewHolder viewHolder;
    public ActivityEntity activity;
    public ActivityActionListener actionListener;

    public ActivityButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract String getButtonText();

    public abstract Drawable getButtonDrawableSelector();

}
