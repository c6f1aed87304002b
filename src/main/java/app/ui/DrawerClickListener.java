package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.analytics.AnalyticsDispatcher;
import app.analytics.ApiStatusException;
import app.fileopen.Analytics;

import com.evrinex.a360.ui.activities.preferences.PreferencesActivity;
import com.evrinex.a360.ui.components.drawer.A360DrawerLayout;
import com.evrinex.fusion.R;

/**
 * Click listener for the items of an A360 Drawer Layout
 */
public final class DrawerClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 toggles hubs, 1 opens settings, 2 signs out, and any other
     * value only tracks navigation.
     */
    public final int action;
    public final A360DrawerLayout drawer;

    public DrawerClickListener(A360DrawerLayout drawer, int action) {
        this.action = action;
        this.drawer = drawer;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            // Pressed the Hubs bar
            case 0: {
                drawer.openDrawer(Gravity.START);
                // Read before the visibility changes, so show is true whenever the list is not
                // visible now, and each click toggles it.
                boolean show = drawer.hubsWrapperView.getVisibility() != View.VISIBLE;
                if (show) {
                    // The arrow state, the list visibility and the animation all follow the same
                    // show flag; the analytics event is sent only on opening.
                    drawer.arrowView.setSelected(true);
                    AnalyticsDispatcher.dispatchEvent(
                            drawer.getContext(), 2,
                            drawer.getResources().getString(R.string.analytics_event_name_hubs_open),
                            null
                    );
                } else {
                    drawer.arrowView.setSelected(false);
                }
                drawer.setHubsListVisibility(show);
                int animationId = show ? R.anim.slide_from_top : R.anim.slide_from_bottom;
                int visibility = show ? View.VISIBLE : View.INVISIBLE;
                // The animation starts before the visibility change. Hiding uses INVISIBLE rather
                // than GONE, so the wrapper keeps its layout space.
                Animation anim = AnimationUtils.loadAnimation(drawer.getContext(), animationId);
                //Set animation
                drawer.hubsWrapperView.startAnimation(anim);
                //Show or hide content
                drawer.hubsWrapperView.setVisibility(visibility);
                break;
            }
            // Pressed the Settings bar
            case 1: {
                Context context = drawer.getContext();
                AnalyticsDispatcher.dispatchEvent(
                        context, 2,
                        context.getResources().getString(R.string.analytics_event_name_settings),
                        Analytics.sourceProperties(
                                context,
                                R.string.analytics_value_source_navigation
                        )
                );
                context.startActivity(new Intent(context, PreferencesActivity.class));
                break;
            }
            // Pressed the Sign Out bar
            case 2:
                // Sign out needs an Activity. With any other context, a failed sign-out is
                // reported and nothing else happens.
                if (drawer.getContext() instanceof Activity) {
                    Analytics.signOut(
                            (Activity) drawer.getContext(),
                            R.string.analytics_value_source_navigation
                    );
                } else {
                    AnalyticsDispatcher.dispatchRequest(
                            drawer.getContext(),
                            "SignoutFailed",
                            "SignoutFailed",
                            new ApiStatusException(
                                    "Context it not Activity! can't perform sign out!"
                            ),
                            null
                    );
                }
                break;
            default:
                Analytics.trackNavigation(
                        drawer.getContext(),
                        R.string.analytics_value_source_navigation
                );
                break;
        }

    }
}
