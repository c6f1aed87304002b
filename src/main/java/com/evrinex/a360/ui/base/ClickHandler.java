/*
 * Single OnClickListener whose mode selects both the type the target is cast to and the action
 * taken. The cast happens on click, so a target that does not match its mode throws
 * ClassCastException then, not at construction. Modes not handled by the switch do nothing.
 */
package com.evrinex.a360.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import app.analytics.AnalyticsDispatcher;
import static app.analytics2.AppUtils.isNetworkAvailable;
import app.monetization.HubEntitlementChecker;
import app.ui.widgets.ActivityButton;

import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;
import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.a360.ui.activities.viewpager.IntroductionActivity;
import com.evrinex.a360.ui.components.CommentButton;
import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;


public final class ClickHandler implements android.view.View.OnClickListener {
    public final Object target;
    public final int mode;

    public ClickHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {

            case 0:
            {
                EmptyStateFragment ec = (EmptyStateFragment) target;
                // The service is restarted only when it is not already running, so repeated taps
                // do not start it twice.
                if(!((EmptyStateFragment) target).mIsServiceRunning){
                    ec.startServiceWithListener(false);
                }
                break;
            }
            case 1:
            {
                MainPageActivity oc = (MainPageActivity) target;
                // The package: URI opens this app's system details page, where permissions can be
                // changed.
                oc.startActivity(new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + oc.getPackageName())));
                break;
            }
            case 2:
            {
                A360LauncherActivity ldc = (A360LauncherActivity) target;
                // Retry is hidden and progress shown before the check. The analytics event is sent
                // only when the network is available, but checkMaintenanceAndStart runs either
                // way.
                ldc.findViewById(R.id.activity_launcher_retry).setVisibility(View.INVISIBLE);
                ldc.findViewById(R.id.activity_launcher_progress_bar).setVisibility(View.VISIBLE);
                if (isNetworkAvailable(ldc)) {
                    final String eventName = ldc.getString(R.string.analytics_event_name_debug_launcher_maintenance_retry_clicked);
                    AnalyticsDispatcher.dispatchEvent(ldc, 1, eventName, null);
                }
                ldc.checkMaintenanceAndStart(true);
                break;
            }
            case 6:
            {
                IntroductionActivity ib = (IntroductionActivity) target;
                ib.openLogin(true);
                break;
            }
            case 8:
            {
                ActivityButton aba = (ActivityButton) target;
                // Without a connection a toast is shown and the click ends; a suspended hub also
                // ends it before anything else happens.
                if (!isNetworkAvailable(aba.getContext())) {
                    Toast.makeText(aba.getContext(), R.string.action_button_error_no_connection, Toast.LENGTH_SHORT).show();
                    break;
                }
                final SdkAppInfo sdkAppInfo = SdkAppInfo.getInstance();

                if (!HubEntitlementChecker.checkHubNotSuspended(aba.getContext(), sdkAppInfo)) {
                    break;
                }
                // The target must actually be a CommentButton. writeComment runs only when its
                // listener is set.
                ActivityButton commentButton = (CommentButton) aba;
                if (commentButton.actionListener != null) {
                    commentButton.actionListener.writeComment(commentButton.activity);
                }
                break;
            }

        }
    }




}
