package ui.base;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent3;

public abstract class ConstraintBaseLayout  extends ConstraintLayout implements NestedScrollingParent3 {

    public static final int DEFAULT_STATE = 0;

    /**
     * Hands ConstraintLayout the subclass's context and a null attribute set.
     */
    protected ConstraintBaseLayout(Context context) {
        super(context, null);
    }
}
