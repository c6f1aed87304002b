/*
 * Moves a FloatingActionsMenu upward when a Snackbar appears on phones, so the snackbar does not
 * cover it. CoordinatorLayout asks layoutDependsOn which siblings to watch, then calls
 * onDependentViewChanged each time a watched snackbar moves.
 */
package com.evrinex.a360.ui.behaviours;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evrinex.lmv.R;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.snackbar.Snackbar;

public class FloatingActionButtonBehavior extends CoordinatorLayout.Behavior<FloatingActionsMenu> {

	public FloatingActionButtonBehavior(){
		super();
	}

	/**
	 * The two-argument form lets CoordinatorLayout build this behaviour when it is named in XML.
	 */
	public FloatingActionButtonBehavior(final Context context, final AttributeSet attrs){
		super();
	}

	@Override
	public final boolean layoutDependsOn(final CoordinatorLayout parent, final FloatingActionsMenu child, final View dependency) {
		// When the resource is false, nothing is a dependency and the menu never moves.
		final boolean isPhone = parent.getResources().getBoolean(R.bool.is_phone);
		return isPhone && (dependency instanceof Snackbar.SnackbarLayout);
	}

	@Override
	public final boolean onDependentViewChanged(final CoordinatorLayout parent, final FloatingActionsMenu child, final View dependency) {
		// For example, a snackbar 120 px tall at translation 0 gives -120, lifting the menu by
		// 120. The clamp to 0 keeps it from moving down.
		float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
		child.setTranslationY(translationY);
		return true;
	}
}
