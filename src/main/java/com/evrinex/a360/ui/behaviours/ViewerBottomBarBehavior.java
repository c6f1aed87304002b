/*
 * Lifts a LinearLayout bottom bar by a Snackbar's visible height while the snackbar is shown.
 * Unlike the menu behaviour, it reacts on every device.
 */
package com.evrinex.a360.ui.behaviours;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class ViewerBottomBarBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

	public ViewerBottomBarBehavior(){
		super();
	}

	/**
	 * The two-argument form lets CoordinatorLayout create this behaviour from XML.
	 */
	public ViewerBottomBarBehavior(final Context context, final AttributeSet attrs){
		super();
	}

	@Override
	public final boolean layoutDependsOn(final CoordinatorLayout parent, final LinearLayout child, final View dependency) {
		return (dependency instanceof Snackbar.SnackbarLayout);
	}

	@Override
	public final boolean onDependentViewChanged(final CoordinatorLayout parent, final LinearLayout child, final View dependency) {
		if (dependency instanceof Snackbar.SnackbarLayout) {
			// For example, with height 96 and translation 40 while sliding in, the bar moves up
			// 56. Returning true tells the parent the child moved.
			float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
			child.setTranslationY(translationY);
		}
		return true;
	}
}
