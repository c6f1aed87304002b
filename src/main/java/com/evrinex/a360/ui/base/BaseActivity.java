/*
 * Base for screens built on SdkBaseActivity, with the activity acting as its own
 * HealthStatusCallback. onCreate locks phones to portrait and starts ConfigService. onStart
 * requests the health status, then either opens AppRetirementActivity or shows a retirement notice
 * at most once per 24 hours. SDK server errors are mapped by error code to toasts or dialogs. A
 * health status reply opens a message banner while maintenance is under way; otherwise it may show
 * a notice dialog, throttled by timestamps and flags kept in preferences. Subclasses can override
 * the two should... hooks to skip either check.
 */
package com.evrinex.a360.ui.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.ui.listeners.DialogClickListener;
import app.ui.listeners.MultiClickListener;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.controller.ConfigService;
import com.evrinex.a360.model.HealthStatus;
import com.evrinex.a360.ui.activities.AppRetirementActivity;
import com.evrinex.a360.ui.activities.viewer.ActionClickListener;
import com.evrinex.a360.ui.fragments.healthdashboard.AlertDialogFragment;
import com.evrinex.a360.ui.fragments.healthdashboard.MessageBannerActivity;
import com.evrinex.a360.utils.AppRetirementNotifyListener;
import com.evrinex.a360.utils.HealthDialogNotifyListener;
import com.evrinex.a360.utils.HealthStatusCallback;
import com.evrinex.fusion.R;
import com.evrinex.helpers.PreferenceUtil;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;
import com.evrinex.sdk.view.SdkBaseActivity;

import androidx.appcompat.app.AlertDialog;

import util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class BaseActivity extends SdkBaseActivity implements HealthStatusCallback {
    /**
     * Fragment tags used to find a notice that is already shown and remove it before a new one is
     * added, so only one notice of each kind is on screen.
     */
    private static final String HEALTH_DASHBOARD_ALERT_TAG = "HealthDashboardAlertTag";
    private static final String APP_RETIREMENT_ALERT_TAG = "AppRetirementAlertTag";

    private boolean debugShowLifecycle = false;

    /**
     * Assigned on the first onForceLogin call and never cleared, so the null check there lets
     * onForceLogin act only once per activity instance.
     */
    private AlertDialog mForceLoginDialog;

    /* Server maintenance related stuff. */
    private AlertDialog mServerMaintenanceDialog;

    /**
     * Resolves the ConfigService health-status action and sends it with a ServiceCallbackAdapter
     * in mode 0 that holds the given callback. The reply comes back asynchronously through that
     * adapter, not as a return value.
     */
    public void checkHealthDashboardStatus(HealthStatusCallback callback) {
        final String action = BroadcastingService.getAction(this, R.string.Action_ConfigService_getHealthStatus, ConfigService.class);
        app.util3.AppUtils.sendAccessorIntent(this, new Intent(action), new ServiceCallbackAdapter(this, callback, 0));
    }

    /**
     * A true protrait_only resource is treated as a phone; setScreenSizeLimitedForTablet relies on
     * this to decide whether to shrink the window.
     */
    public boolean isPhone() {
        return getResources().getBoolean(R.bool.protrait_only);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(debugShowLifecycle) {
            final String text =
                    String.format("onCreate(savedInstanceState=%1$s)", savedInstanceState == null ? "null" : "exist");
        }

        // Uses the same protrait_only resource as isPhone. Portrait is requested only when it is
        // not already set, which avoids a redundant orientation request on every create.
        if (((A360Application) mApp).getResources().getBoolean(R.bool.protrait_only)) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // ConfigService is started on every create with the false flag, including re-creation
        // after a configuration change.
        final Intent intent = ConfigService.getConfigIntent(this, false);
        BroadcastingService.start(this, intent);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Activities without an action bar get null here. Elevation 0 removes the shadow under the
        // bar.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Dispatches on the error code. A null error, or a code matching none of the branches, shows
     * nothing.
     */
    @Override
    public void onServerError(BaseResponse.Error error) {
        if (error != null) {
            if (error.code == ErrorEnum.InvalidServerVersion.getErrorCode()) {
                onServerNotSupportedError(true);
            } else if (error.code == ErrorEnum.ContextServerMaintenance.getErrorCode()) {
                // A new dialog is built only when none exists or the previous one was dismissed.
                if (mServerMaintenanceDialog == null || !mServerMaintenanceDialog.isShowing()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(com.evrinex.helpers.CommonUtils.getAppString(getResources(), R.string.error_context_server_maintenance));
                    builder.setPositiveButton(android.R.string.ok, new DialogDismissListener());
                    builder.setCancelable(false);
                    mServerMaintenanceDialog = builder.show();
                }
            } else if (error.code == ErrorEnum.ProjectArchived.getErrorCode()) {
                Toast.makeText(this, R.string.project_was_archived, Toast.LENGTH_LONG).show();
            } else if (error.code == ErrorEnum.ViewingServiceErrorServerDown.getErrorCode()) {
                // Unlike the maintenance dialog, this one is not stored, so each such error shows
                // its own dialog.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(com.evrinex.helpers.CommonUtils.getAppString(getResources(), R.string.error_viewing_server_unavailable));
                builder.setPositiveButton(android.R.string.ok, new DialogDismissOnClickListener());
                builder.setCancelable(false);
                builder.show();
            } else if(error.code == ErrorEnum.HubSuspended.getErrorCode()) {
                // Only Subscription and Trial hubs get a message. The subscription text has the
                // default hub's name formatted into it, and any other entitlement type shows
                // nothing.
                if(mSdk.getDefaultHub().entitlementType == HubEntity.HubEntitlementType.Subscription) {
                    Toast.makeText(this, String.format(getResources().getString(R.string.error_monetization_hub_suspended_subscription), mSdk.getDefaultHub().name), Toast.LENGTH_SHORT).show();
                } else if (mSdk.getDefaultHub().entitlementType == HubEntity.HubEntitlementType.Trial){
                    Toast.makeText(this, R.string.error_monetization_hub_suspended_trial, Toast.LENGTH_LONG).show();
                }
            } else if(error.code == ErrorEnum.HubUsageLimitsExceeded.getErrorCode()) {
                Toast.makeText(this, String.format(getString(R.string.error_monetization_operation_exceed), mSdk.getDefaultHub().name), Toast.LENGTH_LONG).show();
            } else if ((error.code == ErrorEnum.ExternalTokenInvalid.getErrorCode())) {

                // Not cancelable, so the user must choose between the redirect listener on the
                // positive button and the dismiss on the negative one.
                AlertDialog.Builder redirectTaskBuilder = new AlertDialog.Builder(this);
                redirectTaskBuilder.setTitle(R.string.error_external_connection_failed_title);
                redirectTaskBuilder.setMessage(R.string.error_external_connection_failed_message);
                redirectTaskBuilder.setPositiveButton(R.string.error_external_connection_failed_message_next, new BuzzsawLoginRedirectListener(this));
                redirectTaskBuilder.setNegativeButton(R.string.cancel, new DialogDismissClickListener());
                redirectTaskBuilder.setCancelable(false);
                redirectTaskBuilder.show();

            }
        }
    }

    /**
     * @return is an update to the version of the client app is required.
     */
    public boolean onServerNotSupportedError(boolean showErrorToast) {
        // With true the method only toasts and returns false. With false it returns the
        // application's showUpgradeDialog result. onServerError passes true, so that path reports
        // false.
        boolean mUpgradeRequired = false;

        if(showErrorToast) {
            Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
        } else {
            mUpgradeRequired = ((A360Application)mApp).showUpgradeDialog(this);
        }

        return mUpgradeRequired;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The health request is sent before the retirement checks; its reply arrives later through
        // onHealthStatusSuccess or onHealthStatusFailure.
        if(shouldCheckHealthDashboardStatus()) {
            //api call
            checkHealthDashboardStatus(this);
        }

        final android.content.SharedPreferences prefs = SdkAppInfo.getInstance().preferences.preferences;
        // if wanted is to block the user from opening the App BLOCK_USER_ENABLED will be true
        final boolean isBlockEnabled = prefs.getBoolean("app_retirement_block_user_enabled", false);
        // When blocking is enabled, AppRetirementActivity is started and the retirement dialog is
        // skipped. This activity is not finished here.
        if (isBlockEnabled) {
            startActivity(new Intent(this, AppRetirementActivity.class));
        } else {
            //check if should show the dialog
            if (shouldShowA360RetirementDialog()) {
                final boolean isEnabled = prefs.getBoolean("app_retirement_enabled", false);
                final boolean showAgain = prefs.getBoolean("app_retirement_dialog_show_again", false);
                final long lastTime = prefs.getLong("app_retirement_dialog_show_time", 0);
                // Milliseconds since the dialog was last shown. With no stored time, lastTime is
                // 0, so the difference is the full current epoch time and passes the one-day test.
                final long againTime = System.currentTimeMillis() - lastTime;
                // 24 * 3600 * 1000 = 86,400,000 ms, one day.
                final long again = 24 * 3600 * 1000;
                // All three must hold. For example, a dialog shown 23 hours ago gives 82,800,000,
                // which is not above 86,400,000, so nothing is shown.
                if (isEnabled && !showAgain && againTime > again) {

                    final String apiString = getResources().getString(R.string.important_notice);
                    String text = "";
                    String btnString = getString(R.string.ok);
                    String btnCustomString = getResources().getString(R.string.app_retirement_faq,
                            com.evrinex.helpers.CommonUtils.getAppString(getResources(), R.string.product_app_name));
                    String customUrl = ((A360Application) getApplicationContext()).getPrefs().getString(R.string.app_retirement_faq_url, null);
                    final boolean shouldCheckAppInstalled = false;
                    String packageName = null;
                    // The appType is compared case-insensitively. a360 gets its own message, an
                    // install button label and a package name. bim360 gets its message with an OK
                    // button and no package. Any other or null type keeps the empty message, the
                    // OK label and a null package.
                    if ((SdkAppInfo.getInstance().loginHelper.appType != null)
                            && SdkAppInfo.getInstance().loginHelper.appType.equalsIgnoreCase("a360")) {
                        text = getResources().getString(R.string.app_retirement_message_a360);
                        btnString = getString(R.string.install_fusion360);
                        packageName = "com.evrinex.fusion";

                    } else if ((SdkAppInfo.getInstance().loginHelper.appType != null)
                            && SdkAppInfo.getInstance().loginHelper.appType.equalsIgnoreCase("bim360")) {
                        text = getResources().getString(R.string.app_retirement_message_bim);
                        btnString = getString(R.string.ok);
                    }


                    AlertDialogFragment fragment = new AlertDialogFragment();
                    fragment.setAlertTitle(apiString);
                    fragment.setOnCancelListener(null);
                    fragment.setOnNotifyStatusListener(new AppRetirementNotifyListener());
                    fragment.setMessage(text);
                    if (btnString != null) {
                        // MultiClickListener receives the package name, which is null unless
                        // appType is a360.
                        fragment.setPositiveButton(btnString, new MultiClickListener(packageName, fragment, this));
                    }
                    if (btnCustomString != null) {
                        // Mode 7 with the FAQ URL read from app preferences; the URL is null when
                        // that preference is unset, and the app-installed check is off.
                        fragment.setNegativeButton(btnCustomString, new ActionClickListener(customUrl, this, 7,
                                shouldCheckAppInstalled));
                    }

                    PreferenceUtil pref = SdkAppInfo.getInstance().preferences;
                    final long showTime = System.currentTimeMillis();
                    // The time is stored before the dialog is shown, so the 24-hour wait starts at
                    // display however the user later dismisses it.
                    pref.preferences.edit().putLong("app_retirement_dialog_show_time", showTime).apply(); // update new time
                    // CANCELABLE
                    fragment.setCancelable(true);

                    if (fragment != null) {
                        FragmentManager fm = getFragmentManager();
                        if (fm != null) {
                            // Any earlier notice with the same tag is removed in its own
                            // transaction. commitAllowingStateLoss lets that removal commit even
                            // after state has been saved, and show then adds the new fragment.
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            final Fragment oldDialog = fm.findFragmentByTag(APP_RETIREMENT_ALERT_TAG);
                            if (oldDialog != null) {
                                transaction.remove(oldDialog);
                            }
                            transaction.commitAllowingStateLoss();
                            fragment.show(fm, APP_RETIREMENT_ALERT_TAG);
                        }
                    }
                }
            }
        }

    }

    /**
     * Hook that subclasses override to return false and skip the health request in onStart.
     */
    public boolean shouldCheckHealthDashboardStatus() {
        return true;
    }

    /**
     * Hook that subclasses override to return false and skip the retirement dialog; the block-user
     * redirect still runs.
     */
    public boolean shouldShowA360RetirementDialog() {
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sticky immersive hides the status and navigation bars and lets them reappear only briefly on
     * a swipe. The other branch keeps the status bar hidden but dims the navigation bar instead of
     * hiding it.
     */
    public void setImmersiveMode(boolean isImmersiveModeEnabled) {
        if (isImmersiveModeEnabled) {
            //NOTE: The following flags keep the navigation bar hidden when the user touch it.
            // they shelve the navigation bar temporarily, but it comes back in a couple of seconds.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public void setScreenSizeLimited() {
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Width and height both take the same dimension, so the window becomes a fixed square.
        attributes.width = attributes.height = getResources().getDimensionPixelSize(R.dimen.tablet_dialog_size);
        getWindow().setAttributes(attributes);
    }

    public void setScreenSizeLimitedForTablet() {
        if (!isPhone()) {
            setScreenSizeLimited();
        }
    }

    @Override
    public void onForceLogin() {
        if (mForceLoginDialog == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            mForceLoginDialog = builder.create();
            builder.setTitle(R.string.force_login_session_expired_title);
            builder.setMessage(R.string.force_login_session_expired_descriptoion);
            builder.setPositiveButton(android.R.string.ok, new DialogClickListener(this, 3));
            builder.setCancelable(false);
            builder.show();
        }

    }

    @Override
    public void onHealthStatusSuccess(HealthStatus healthStatus) {
        boolean shouldShowDialog = true;

        if (healthStatus != null && healthStatus.startTime != null && healthStatus.endTime != null) {
            final Date currTime = new Date();
            if (currTime.equals(healthStatus.startTime) || // if the time is exact as when it's starting
                    currTime.equals(healthStatus.endTime) || // or is exact as when it's ending
                    // OR SHOULD DISPLAY THE MESSAGE BANNER IF is during th maintenance timeframe
                    (currTime.after(healthStatus.startTime) && currTime.before(healthStatus.endTime))) {
                final Intent intent = new Intent(BaseActivity.this, MessageBannerActivity.class);
                // The end time is passed as epoch milliseconds under the HEALTH_STATUS_END_TIME
                // extra.
                intent.putExtra("HEALTH_STATUS_END_TIME", healthStatus.endTime.getTime());
                startActivity(intent);
                shouldShowDialog = false;
            }
        }

        if (shouldShowDialog) {

            //we have a dashboard object to work with
            final boolean shouldShow = shouldShowHealthDashboardDialogByDays(healthStatus);

            if (shouldShow) {
                PreferenceUtil preferenceUtil = ((A360Application) mApp).getPrefs();


                AlertDialogFragment dialogFragment = null;
                if (healthStatus != null) {
                    // Formats in the device's default time zone. A missing start or end time is
                    // passed as null into the message.
                    final DateFormat df = new SimpleDateFormat("MMM dd yyyy, HH:mm");

                    final Date start = healthStatus.startTime;
                    final String startTime = (start != null) ? df.format(start) : null;
                    final Date end = healthStatus.endTime;
                    final String endTime = (end != null) ? df.format(end) : null;

                    final String apiString = getResources().getString(R.string.health_dialog_title);
                    final String text = getResources().getString(R.string.health_dialog_message,
                            getResources().getString(R.string.app_name_param), startTime, endTime);

                    String btnString = getResources().getString(R.string.ok);

                    dialogFragment = new AlertDialogFragment();
                    dialogFragment.setAlertTitle(apiString);
                    dialogFragment.setOnCancelListener(null);
                    dialogFragment.setOnNotifyStatusListener(new HealthDialogNotifyListener(preferenceUtil));
                    dialogFragment.setMessage(text);
                    // The OK button carries the preferences and status into ActionClickListener
                    // with mode 6. The dialog is not cancelable, so this button is the way out.
                    dialogFragment.setPositiveButton(btnString, new ActionClickListener(preferenceUtil, healthStatus, 6, false));
                    dialogFragment.setCancelable(false); // NON-cancelable
                }


                if (dialogFragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        final Fragment oldDialog = fragmentManager.findFragmentByTag(HEALTH_DASHBOARD_ALERT_TAG);
                        if (oldDialog != null) {
                            transaction.remove(oldDialog);
                        }
                        // Same replace-by-tag pattern as the retirement notice, so a re-delivered
                        // status does not leave two health dialogs open.
                        transaction.commitAllowingStateLoss();
                        dialogFragment.show(fragmentManager, HEALTH_DASHBOARD_ALERT_TAG);
                    }
                }

            }
        }

    }

    /**
     * Returns true only for a maintenance window that starts in the future and begins no more than
     * two calendar days from today. A lastUpdateTime that differs from the stored one counts as a
     * new notice, so its time is stored and showing is re-enabled. An unchanged notice is also
     * held back until HEALTH_NEXT_SCHEDULED_TIME has passed and while HEALTH_SHOULD_SHOW_AGAIN is
     * false.
     */
    private boolean shouldShowHealthDashboardDialogByDays(HealthStatus healthStatus) {

        boolean result = false;
        final PreferenceUtil preferenceUtil = ((A360Application) mApp).getPrefs();

        if (healthStatus != null) {

            final Date currTime = new Date();
            final Date startTime = healthStatus.startTime;
            final int days = 2;
            if (startTime != null && currTime.before(startTime)) {

                // The stored string is parsed as a UTC date; lastTime is null when there are no
                // preferences.
                final Date lastTime = (preferenceUtil != null) ? AppUtils.parseUtcDate(preferenceUtil.getRawString("HEALTH_LAST_UPDATE_TIME")) : null;
                final Date updateTime = healthStatus.lastUpdateTime;

                // Date.equals(null) is false, so when no update time has been stored yet, any
                // non-null server update time is treated as new.
                if (preferenceUtil != null && updateTime != null && ! updateTime.equals(lastTime)) {
                    // UDATED
                    final Date today = AppUtils.startOfDay(currTime);
                    final Date then = AppUtils.startOfDay(startTime);
                    Long daysToStart = 0L;
                    if (today.before(then)) {
                        final Long msDiff = then.getTime() - today.getTime();
                        // Both ends are truncated to midnight, and the difference is divided by
                        // 86,400,000 ms with integer division. A start three midnights after today
                        // gives 259,200,000 / 86,400,000 = 3, which exceeds 2, so the result is
                        // false.
                        daysToStart = msDiff / (1000 * 60 * 60 * 24);
                    }

                    // will show only if it starts withing 2 DAYS MAX
                    result = daysToStart <= days;

                    // store the new update time in UTC and allow the dialog to show again
                    final DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    final String lastUpdTime = utcFormat.format(updateTime);
                    preferenceUtil.preferences.edit().putString("HEALTH_LAST_UPDATE_TIME", lastUpdTime).apply();
                    // Set together with the new update time so that the unchanged-status path does
                    // not suppress the dialog on later calls.
                    preferenceUtil.preferences.edit().putBoolean("HEALTH_SHOULD_SHOW_AGAIN", true).apply();

                } else {
                    // NOT UPDATED
                    if (preferenceUtil != null) {
                        final Date now = new Date();

                        if (startTime != null && now.before(startTime)) {
                            final Date nextScheduledTime = AppUtils.parseUtcDate(preferenceUtil.getRawString("HEALTH_NEXT_SCHEDULED_TIME"));
                            final Date today = AppUtils.startOfDay(now);
                            {
                                final Date then = AppUtils.startOfDay(startTime);
                                Long daysToStart = 0L;
                                if (today.before(then)) {
                                    final Long msDiff = then.getTime() - today.getTime();
                                    // Same whole-day count as the updated branch, computed from a
                                    // fresh current time.
                                    daysToStart = msDiff / (1000 * 60 * 60 * 24);
                                }

                                // will show if it starts withing 2 DAYS MAX
                                result = (daysToStart <= days);

                                // its starting withing few days but still need to wait for the next day for it to show
                                if (nextScheduledTime != null && now.compareTo(nextScheduledTime) < 0) {
                                    result = false;
                                }
                            }
                        }
                    }
                    // Defaults to false when the flag was never written, so an unchanged notice
                    // stays hidden until an updated status has set the flag.
                    final boolean showAgain = preferenceUtil.preferences.getBoolean("HEALTH_SHOULD_SHOW_AGAIN", false);
                    if (!showAgain) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }


    @Override
    public void onHealthStatusFailure() {
    }

}
