package app.fileopen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.main.HelpWebPageActivity;
import com.evrinex.a360.ui.activities.viewpager.HowToUploadActivity;
import com.evrinex.a360.ui.activities.welcomescreen.WhatIsNewActivity;
import com.evrinex.a360.ui.fragments.infopanel.InviteToProjectDialog;
import com.evrinex.a360.utils.DialogClickListener;
import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;

import java.util.Map;

import app.analytics.AnalyticsDispatcher;
import app.analytics.ApiStatusException;
import app.newcontent.folder.NewContentOption;

/**
 * The screens' analytics-tracked actions (help, how to upload, what's new, sign out, upload,
 * invite), on top of AnalyticsDispatcher, whose calls it also carries under the viewer's names.
 */
public abstract class Analytics extends AnalyticsDispatcher {

    public static void logEvent(Context context, int eventType, String eventName, Map params) {
        dispatchEvent(context, eventType, eventName, params);
    }

    public static void logError(Context context, String code, String details, ApiStatusException exception, ArrayMap params) {
        dispatchRequest(context, code, details, exception, params);
    }

    public static void incrementUserProperty(Context context, String property) {
        incrementCounter(context, property);
    }

    /** The source property alone, e.g. {source: Source Navigation}. */
    public static ArrayMap getSourceParams(Context context, int sourceRes) {
        ArrayMap params = new ArrayMap(0);
        params.put(context.getString(R.string.analytics_key_source), context.getString(sourceRes));
        return params;
    }

    /** The help page address from the configuration, localized like the what's-new one. */
    static String helpUrl() {
        return SdkAppInfo.getInstance().getLocalizedString(R.string.help_base_resource);
    }

    public static boolean isHelpEnabled() {
        return !TextUtils.isEmpty(helpUrl());
    }

    public static void openHelp(Context context, int sourceRes) {
        context.startActivity(new Intent(context, HelpWebPageActivity.class).putExtra("EXTRA_HELP_WEB_PAGE_URL", helpUrl()));
    }

    /** firstTime adds the tutorial's intro slide (the automatic first showing). */
    public static void showHowToUpload(Activity activity, int sourceRes, boolean firstTime) {
        dispatchEvent(activity, 1, activity.getString(R.string.analytics_event_name_tutorial_how_to_upload), getSourceParams(activity, sourceRes));
        activity.startActivity(new Intent(activity, HowToUploadActivity.class).putExtra("INTENT_FIRST_TIME", firstTime));
    }

    /**
     * Shows the what's-new page when it is enabled and has an address: on request, or on the first
     * launch after a version upgrade.
     */
    public static void showWhatsNew(Activity activity, A360Application app, boolean requested) {
        String url = SdkAppInfo.getInstance().getLocalizedString(R.string.whats_new_base_resource);
        if ((requested || app.versionUpgraded) && app.getPrefs().getBoolean(R.string.is_whats_new_enabled, false) && !TextUtils.isEmpty(url)) {
            app.versionUpgraded = false;
            activity.startActivity(new Intent(activity, WhatIsNewActivity.class).putExtra("EXTRA_WHAT_IS_NEW_PAGE_URL", url));
        }
    }

    /** Asks first; DialogClickListener then reports the sign-out with this source and logs out. */
    public static void signOut(Activity activity, int sourceRes) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.menu_sign_out)
                .setPositiveButton(R.string.menu_sign_out, new DialogClickListener(activity, sourceRes, 2))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void startUpload(FragmentActivity activity, String folderId) {
        NewContentOption.UploadFile.select(activity, folderId, null);
    }

    public static void showInviteDialog(FragmentActivity activity, String projectId, InviteToProjectDialog.Source source,
            boolean canInviteToFolder, boolean isFolderLevelProject) {
        InviteToProjectDialog.newInstance(projectId, source, canInviteToFolder, isFolderLevelProject)
                .show(activity.getSupportFragmentManager(), InviteToProjectDialog.TAG);
    }
}
