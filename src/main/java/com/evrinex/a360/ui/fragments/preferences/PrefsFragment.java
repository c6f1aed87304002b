package com.evrinex.a360.ui.fragments.preferences;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.w_2;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.preferences.PreferencesActivity;
import com.evrinex.a360.ui.fragments.viewer.LmvOfflineHelper;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceCallbackAdapter;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.users.PreferenceService;
import com.evrinex.sdk.model.entities.FileEntity;

import app.analytics.AnalyticsDispatcher;
import preferences.ConfigPreferences;
import app.fileopen.Analytics;
import app.util3.AppUtils;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import androidx.collection.ArrayMap;

import servers.ServerConfig;
import servers.ServerEntry;

/**
 * Settings screen in two modes chosen by the ARG_PREFS_TYPE argument: the main settings list, or
 * the improve screen with the usage-report opt-in only.
 */
public class PrefsFragment extends PreferenceFragment {
    protected final String TAG = getClass().getSimpleName();

    public static final String ARG_PREFS_TYPE = "prefs_type";
    public static final int PREFS_TYPE_MAIN = 0;
    public static final int PREFS_TYPE_IMPROVE = 1;

    private SdkAppInfo mSdk;

    public PrefsFragment() {
    }

    private int getPrefsType() {
        Bundle args = getArguments();
        // With no arguments, or no type in them, the main screen is shown.
        return args != null ? args.getInt(ARG_PREFS_TYPE, PREFS_TYPE_MAIN) : PREFS_TYPE_MAIN;
    }

    public static PrefsFragment newImproveInstance() {
        PrefsFragment instance = new PrefsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PREFS_TYPE, PREFS_TYPE_IMPROVE);
        instance.setArguments(args);
        return instance;
    }

    private void restartApp() {
        // The launch intent comes back null if the package has no launcher activity, and the next
        // line depends on it.
        Intent launchIntent = getActivity().getPackageManager()
                .getLaunchIntentForPackage(getActivity().getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Newer Android versions reject a PendingIntent that has no mutability flag. Request code
        // 0 means a repeated call reuses the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, launchIntent,
                PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC, System.currentTimeMillis(), pendingIntent);
        // The alarm must be set before this line because exiting ends the process. The launch
        // intent then fires into a new process with a cleared task.
        System.exit(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is cast to A360Application. The main and improve screens both
        // read their prefs from it.
        final A360Application mainApplication = (A360Application) getActivity().getApplicationContext();

        // The improve screen loads only the analytics preferences and returns early. None of the
        // main-screen listeners are attached, no screen event is sent, and mSdk stays null in this
        // mode.
        if (getPrefsType() == PREFS_TYPE_IMPROVE) {
            addPreferencesFromResource(R.xml.preferences_analytics);
            setupAnalyticsPreferences(mainApplication);
            return;
        }

        addPreferencesFromResource(R.xml.preferences);

        // References to preferences

        mSdk = SdkAppInfo.getInstance();
        // Feedback is hidden unless the flag is stored as true.
        boolean isFeedbackEnabled = mSdk.preferences.getBoolean(R.string.is_feedback_enabled, false);

        Preference aboutPreference = findPreference(getResources().getString(R.string.pref_whats_new));
        Preference helpPreference = findPreference(getResources().getString(R.string.pref_help));
        Preference howToUploadPreference = findPreference(getResources()
                .getString(R.string.pref_how_to_upload));
        Preference feedbackPreference = findPreference(getResources().getString(
                R.string.pref_feedback));
        Preference communityPreference = findPreference(getResources().getString(
                R.string.pref_community));
        Preference clearRecentPreference = findPreference(getResources().getString(
                R.string.pref_clear_recent_data));
        Preference localLmvFilesPreference = findPreference(getResources().getString(
                R.string.pref_clear_local_lmv_files));
        Preference signOutPreference = findPreference(getResources().getString(
                R.string.pref_sign_out));
        Preference aboutAppPrefrernce = findPreference(getResources().getString(
                R.string.pref_about));
        Preference privacyPolicyPreference = findPreference(getResources().getString(
                R.string.pref_privacy_policy));
        Preference hideSamplePreference = findPreference(getResources().getString(
                R.string.pref_hide_samples));
        Preference manageAccountPreference = findPreference(getResources().getString(
                R.string.pref_manage_account));
        SwitchPreference showA360DrivePreference = (SwitchPreference) findPreference(getResources()
                .getString(R.string.pref_show_a360_drive));
        Preference improvePreference = findPreference(getString(R.string.pref_screen_improve_a360));

        if (improvePreference != null) {
            improvePreference.setTitle(com.evrinex.helpers.CommonUtils.getAppString(getResources(),
                    R.string.preferences_more));
            improvePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(PrefsFragment.this.getActivity(), PreferencesActivity.class);
                    // The extra uses the same key as the fragment argument, so the improve type
                    // travels with the intent.
                    intent.putExtra(ARG_PREFS_TYPE, PREFS_TYPE_IMPROVE);
                    PrefsFragment.this.startActivity(intent);
                    return true;
                }
            });
        }

        // Remove feedback if is not enable.
        if (!isFeedbackEnabled) {
            getPreferenceScreen().removePreference(feedbackPreference);
        }

        // Set up version number

        Preference versionPreference = findPreference(getResources().getString(
                R.string.pref_version));
        versionPreference.setSummary("2.9.6");

        // Set up base URL picker
        final Preference baseUrlEditPref = findPreference(getResources().getString(
                R.string.base_url_edit_text));
        // The picker is a ListPreference, so its entries and values must be set as a matching
        // pair.
        final ListPreference baseUrlPref = (ListPreference) findPreference(getResources()
                .getString(R.string.base_url));

        final String jsonAdditionalServers = mainApplication.getPrefs().getString(R.string.additional_servers_array, null);
        ServerConfig additionalServers = null;

        // Servers are offered only when the stored JSON is neither null nor empty. A parse failure
        // leaves additionalServers null, which hides the picker the same way as having no servers.
        if (!TextUtils.isEmpty(jsonAdditionalServers)) {
            try {
                additionalServers = new ServerConfig();
                final ArrayList<ServerEntry> additionalServerEntries = com.evrinex.helpers.CommonUtils.listFromJson(jsonAdditionalServers, ServerEntry.class);
                // The names and URLs are parallel arrays filled at the same index. The list shows
                // serverNames[i], and choosing it stores serverUrls[i].
                additionalServers.serverNames = new String[additionalServerEntries.size()];
                additionalServers.serverUrls = new String[additionalServerEntries.size()];

                int index = 0;
                for (ServerEntry e : additionalServerEntries) {
                    additionalServers.serverNames[index] = e.name;
                    additionalServers.serverUrls[index] = e.url;
                    index++;
                }
            } catch (IOException e) {
                e.printStackTrace();
                additionalServers = null;
            }
        }
        // A JSON list with no entries produces zero-length arrays, and the picker is removed
        // rather than shown empty.
        if ((additionalServers != null)
                && (additionalServers.serverUrls != null)
                && (additionalServers.serverUrls.length > 0)) {
            baseUrlPref.setEntries(additionalServers.serverNames);
            baseUrlPref.setEntryValues(additionalServers.serverUrls);
        } else {
            getPreferenceScreen().removePreference(baseUrlPref);
        }

        // Hide sample file preference.
        if (!mainApplication.getPrefs().getBoolean(R.string.sample_designs_enabled, false)) {
            getPreferenceScreen().removePreference(hideSamplePreference);
        }
        hideSamplePreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object objEnabled) {
                // Anything other than a Boolean is recorded as "no". Returning true lets the
                // preference store the new value.
                boolean enabled = objEnabled instanceof Boolean && (Boolean) objEnabled;
                ArrayMap<String, String> params = new ArrayMap<>(0);
                params.put(getString(R.string.analytics_key_hide),
                        getString(enabled ? R.string.analytics_value_yes : R.string.analytics_value_no));
                AnalyticsDispatcher.dispatchEventFromResource(getActivity(), 2,
                        R.string.analytics_event_name_settings_hide_samples, params);
                return true;
            }
        });

        if (showA360DrivePreference != null) {
            // The drive toggle is shown only when the app prefs allow it. It defaults to hidden.
            if (!mainApplication.getPrefs().getBoolean(R.string.display_show_a360_drive_toggle, false)) {
                getPreferenceScreen().removePreference(showA360DrivePreference);
            } else {
                showA360DrivePreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object objNewValue) {
                        boolean newValue = (objNewValue instanceof Boolean) && ((Boolean) objNewValue);
                        // The stored value defaults to true when the key was never written. In
                        // that case, turning the switch on counts as no change and is accepted
                        // without calling the service.
                        boolean oldValue = PreferenceManager.getDefaultSharedPreferences(
                                PrefsFragment.this.getActivity()).getBoolean(
                                PrefsFragment.this.getString(R.string.pref_show_a360_drive), true);
                        if (oldValue == newValue) {
                            return true;
                        }
                        final boolean show = newValue;
                        final SwitchPreference preferenceFinal = showA360DrivePreference;
                        if (preferenceFinal != null) {
                            // The switch is disabled while the request is pending so a second
                            // toggle can't send a competing request. postServiceFinished turns it
                            // back on after both success and failure.
                            preferenceFinal.setEnabled(false);
                        }
                        String action = BroadcastingService.getAction(getActivity(),
                                R.string.Action_PreferenceService_setDrivePreference, PreferenceService.class);
                        Intent intent = new Intent(action);
                        intent.putExtra("INTENT_SHOW_DRIVE", show);
                        AppUtils.sendAccessorIntent(getActivity(), 
                                intent, 
                                new ServiceCallbackAdapter() {
                                    @Override
                                    public void onServiceSuccess(Bundle bundle) {
                                        // The service answers asynchronously and the fragment may
                                        // have been detached by then. Touching resources or the
                                        // preference after that would fail, so the work is
                                        // skipped.
                                        if (PrefsFragment.this.isAdded()) {
                                            Objects.toString(bundle);
                                            // Setting the state from code does not call the change
                                            // listener again, so this does not start another
                                            // service request. The new value is also stored.
                                            preferenceFinal.setChecked(show);
                                            ArrayMap<String, String> params = new ArrayMap<>(0);
                                            params.put(getString(R.string.analytics_key_enable),
                                                    getString(show ? R.string.analytics_value_yes
                                                    : R.string.analytics_value_no));
                                            AnalyticsDispatcher.dispatchEventFromResource(
                                                    getActivity(), 2,
                                                    R.string.analytics_event_name_settings_enable_drive,
                                                    params);
                                        }
                                    }
                                    @Override
                                    public void onServiceFailure(int responseCode, String errorMessage) {
                                        // Nothing to do; the switch is re-enabled in postServiceFinished.
                                    }
                                    @Override
                                    public void postServiceFinished(Bundle bundle) {
                                        if (PrefsFragment.this.isAdded()) {
                                            Objects.toString(bundle);
                                            if (preferenceFinal != null) {
                                                preferenceFinal.setEnabled(true);
                                            }
                                        }
                                    }
                                });
                        // Returning false keeps the framework from storing the new value or
                        // flipping the switch. The switch only changes in onServiceSuccess, so
                        // after a failure it stays at its old state.
                        return false;
                    }
                });
            }
        }

        // Debug prefs are always removed
        final Preference debugOpenInLmv = findPreference(getString(R.string.pref_debug_open_in_lmv));
        final PreferenceCategory debugPrefsCategory = ((PreferenceCategory) findPreference(getResources()
                .getString(R.string.preferences_category_debug)));
        final Preference debugDisableDataMigration = findPreference(getString(R.string.pref_debug_disable_data_migration));
        getPreferenceScreen().removePreference(baseUrlPref);
        getPreferenceScreen().removePreference(baseUrlEditPref);
        getPreferenceScreen().removePreference(debugPrefsCategory);
        getPreferenceScreen().removePreference(debugOpenInLmv);
        getPreferenceScreen().removePreference(debugDisableDataMigration);

        if (aboutPreference != null) {
            // The flag defaults to false, so What's new is hidden until it is set.
            final boolean isWhatsNewEnabled = mainApplication.getPrefs().getBoolean(R.string.is_whats_new_enabled, false);
            final String whatsNewBaseResource = SdkAppInfo.getInstance().getLocalizedString(R.string.whats_new_base_resource);
            // What's new shows only when both the flag is on and a localized base resource exists.
            // Otherwise the entry is removed from the screen.
            if (isWhatsNewEnabled && !TextUtils.isEmpty(whatsNewBaseResource)) {
                aboutPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Analytics.showWhatsNew(PrefsFragment.this.getActivity(), mainApplication, true);
                        return true;
                    }
                });
            } else {
                // hide What's new if feature isn't enabled.
                getPreferenceScreen().removePreference(aboutPreference);
            }
        }
        if (helpPreference != null) {
            if (!Analytics.isHelpEnabled()) {
                // hide help if feature isn't enabled.
                getPreferenceScreen().removePreference(helpPreference);
            } else {
                helpPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Analytics.openHelp(PrefsFragment.this.getActivity(),
                                R.string.analytics_value_source_settings);
                        return true;
                    }
                });
            }
        }
        if (howToUploadPreference != null) {
            howToUploadPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Analytics.showHowToUpload(PrefsFragment.this.getActivity(),
                            R.string.analytics_value_source_settings, false);
                    return true;
                }
            });

        }

        if (feedbackPreference != null) {
            feedbackPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ArrayMap<String, String> params = new ArrayMap<>(0);
                    params.put(getString(R.string.analytics_key_source),
                            getString(R.string.analytics_value_source_settings));
                    AnalyticsDispatcher.dispatchEvent(
                            getActivity(), 2, getString(R.string.analytics_event_name_support_feedback), 
                            params);
                    // The analytics event is sent before this check, so a tap is counted even when
                    // no mail intent starts.
                    if ((PrefsFragment.this.getActivity() != null)
                            && (PrefsFragment.this.getActivity().getApplicationContext() != null)) {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                                new String[] { mainApplication.getPrefs().getString(R.string.support_email, null) });
                        emailIntent.setType("text/html");
                        PrefsFragment.this.startActivity(Intent.createChooser(emailIntent,
                                "Send mail"));
                    }
                    return true;
                }
            });
        }

        if (communityPreference != null) {
            communityPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ArrayMap<String, String> params = new ArrayMap<>(0);
                    params.put(getString(R.string.analytics_key_source),
                            getString(R.string.analytics_value_source_settings));
                    AnalyticsDispatcher.dispatchEvent(
                            getActivity(), 2, getString(R.string.analytics_event_name_support_community), 
                            params);
                    if ((PrefsFragment.this.getActivity() != null)
                            && (PrefsFragment.this.getActivity().getApplicationContext() != null)) {
                        String url = mainApplication.getPrefs().getString(R.string.forums_url, null);
                        // A missing or empty forum URL shows a toast instead of opening anything.
                        if (url == null || url.isEmpty()) {
                            Toast.makeText(PrefsFragment.this.getActivity(), 
                                    PrefsFragment.this.getResources().getString(R.string.settings_community_no_forum_url_error), 
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                                url = "http://" + url;
                            }
                            Intent communityIntent = new Intent(Intent.ACTION_VIEW);
                            communityIntent.setData(Uri.parse(url));
                            PrefsFragment.this.getActivity().startActivity(communityIntent);
                        }
                    }
                    return true;
                }
            });
        }

        if (signOutPreference != null) {
            signOutPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Analytics.signOut(PrefsFragment.this.getActivity(),
                            R.string.analytics_value_source_settings);
                    return true;
                }
            });
        }

        if (clearRecentPreference != null) {
            clearRecentPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                    adb.setTitle(R.string.preferences_clear_recent_data);
                    adb.setMessage(R.string.preferences_clear_recent_data_are_you_sure);
                    adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AnalyticsDispatcher.dispatchEvent(getActivity(), 2,
                                    getString(R.string.analytics_event_name_settings_clear_recent_data), null);

                            // LAST_ACCESSED is reset to 0 for every file row. The selection is
                            // null, so the update has no filter.
                            ContentValues values = new ContentValues();
                            values.put("LAST_ACCESSED", 0);
                            // The update runs off the main thread through the handler. It uses
                            // token -1 and no cookie, and nothing is done when it completes.
                            AsyncQueryHandler queryHandler = new AsyncQueryHandler(getActivity()
                                    .getContentResolver()) {
                            };
                            // The dialog is not waited on for the result. The event is sent before
                            // the update finishes.
                            queryHandler.startUpdate(-1, null, FileEntity.CONTENT_URI, values,
                                    null, null);
                        }
                    });
                    adb.setNegativeButton(R.string.no, null);
                    adb.show();
                    return true;
                }
            });
        }

        if (localLmvFilesPreference != null) {
            localLmvFilesPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                    adb.setTitle(R.string.preferences_clear_local_files);
                    adb.setMessage(R.string.preferences_clear_local_files_are_you_sure);
                    adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Offline files are deleted first, and the task starts afterwards on
                            // the same activity.
                            LmvOfflineHelper.deleteOfflineFiles(getActivity());
                            final Activity mainActivity = PrefsFragment.this.getActivity();
                            new w_2(mainActivity, 1).execute(new Void[0]);
                        }
                    });
                    adb.setNegativeButton(R.string.no, null);
                    adb.show();
                    return true;
                }
            });
        }

        if (aboutAppPrefrernce != null) {
            aboutAppPrefrernce.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                private Dialog aboutDialog;

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The last dialog is kept so that repeated taps while it is showing don't
                    // stack copies. Once it is dismissed, the next tap rebuilds the view.
                    if (aboutDialog == null || !aboutDialog.isShowing()) {
                        View aboutDialogView = LayoutInflater.from(getActivity()).inflate(
                                R.layout.about, null);
                        {
                            final TextView tv = (TextView) aboutDialogView
                                    .findViewById(R.id.about_main_title);
                            final Resources resources = getResources();
                            final int[] args = { R.string.app_name_param };
                            if (tv != null) {
                                tv.setText(com.evrinex.helpers.CommonUtils.getString(resources,
                                        R.string.about_main_title, args));
                            }
                            ((TextView) aboutDialogView
                                    .findViewById(R.id.about_text_block_version_info))
                                    .setText("ge8cf138b4 (20960000). arch: "
                                            + System.getProperty("os.arch").substring(0, 3).toUpperCase());
                            final TextView lmvDebugInfo = (TextView) aboutDialogView.
                                    findViewById(R.id.about_text_block_version_debug_info);
                            if (lmvDebugInfo != null) {
                                lmvDebugInfo.setText("LMV Version 15.0.21");

                            }

                        }
                        final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                        adb.setTitle(R.string.preferences_about);
                        adb.setView(aboutDialogView);
                        adb.setPositiveButton(android.R.string.ok, 
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        aboutDialog = adb.show();
                    }
                    return true;
                }
            });
        }
        if (privacyPolicyPreference != null) {
            privacyPolicyPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (isAdded()
                            && PrefsFragment.this.getActivity().getApplicationContext() != null) {
                        String url = mainApplication.getPrefs().getString(R.string.privacy_policy_url, null);
                        // An empty or missing policy URL makes the tap do nothing beyond returning
                        // true.
                        if (!TextUtils.isEmpty(url)) {
                            // Open URL if not empty
                            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                                url = "http://" + url;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            PrefsFragment.this.getActivity().startActivity(intent);
                        }
                    }
                    return true;
                }
            });
        }

        if (manageAccountPreference != null) {
            manageAccountPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (isAdded()
                            && PrefsFragment.this.getActivity().getApplicationContext() != null) {
                        String url = mainApplication.getPrefs().getString(R.string.manage_account_url,
                                null);
                        if (!TextUtils.isEmpty(url)) {
                            // Open URL if not empty
                            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                                url = "https://" + url;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            PrefsFragment.this.getActivity().startActivity(intent);
                        }
                    }
                    return true;
                }
            });
        }
        // savedInstanceState is non-null when the fragment is recreated, for example after
        // rotation. Checking it means the screen event is sent once per visit and not on every
        // recreation.
        if (savedInstanceState == null) {
            AnalyticsDispatcher.dispatchEvent(getActivity(), 2, getString(R.string.analytics_event_name_screen_settings), null);
        }
    }

    private void setupAnalyticsPreferences(final A360Application a360Application) {
        final CheckBoxPreference usageReport = (CheckBoxPreference) findPreference(
                getString(R.string.pref_usage_report));
        if (usageReport == null) {
            return;
        }

        usageReport.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // CheckBoxPreference hands over a Boolean, which is unboxed here. A null value
                // would throw.
                final boolean isOptedIn = (boolean) newValue;

                // The opt-in is written to two stores, and both must change together so they
                // agree.
                a360Application.getPrefs().saveBoolean(R.string.analytics_opt_in_status,
                        isOptedIn);
                ConfigPreferences configPreferences = ConfigPreferences.getInstance();
                configPreferences.editor.putBoolean("user_authorized_analytics", isOptedIn);
                // commit writes synchronously, so the opt-in is stored before the listener
                // returns.
                configPreferences.editor.commit();

                // Returning true lets the checkbox store its own checked state as well.
                return true;
            };
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            View listView = view.findViewById(android.R.id.list);

            if (listView != null) {
                // Dividers are removed only when the list is a real ListView. Insets are applied
                // to any list view found.
                if (listView instanceof ListView) {
                    ((ListView) listView).setDivider(null);
                }
                // The insets are set up once the framework has built the view, because the list
                // does not exist before super.onCreateView.
                applyWindowInsetsToListView(listView);
            }
        }
        return view;
    }

    private void applyWindowInsetsToListView(View view) {
        // Pad the list by the system bar insets and consume them
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Only the top and bottom padding come from the insets. The existing left and right
            // padding is kept.
            v.setPadding(v.getPaddingLeft(), systemBars.top, v.getPaddingRight(),
                    systemBars.bottom);
            if (v instanceof ListView) {
                ((ListView) v).setClipToPadding(false);
            }
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
