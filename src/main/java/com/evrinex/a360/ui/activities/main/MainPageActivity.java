/*
 * Runs the app's main screen: a start drawer switches between tabs whose fragments replace one
 * another in a single container, an end drawer shows an info panel, and a floating menu offers
 * new-content actions only when the default hub has an active entitlement. On a fresh start
 * onCreate requests the extended hub, handles any launch data (file, hub or public link), resends
 * failed comments and schedules delayed dialogs, and onPostCreate then opens the last-used tab.
 * HomeBus events, received only between onResume and onPause, record the shown folder and source,
 * which updateFloatingMenu and onCreateOptionsMenu read. Snackbar messages are held in
 * pendingSnackbar until the activity is resumed, and UI state survives recreation through
 * onSaveInstanceState and the restore branch of onCreate.
 */
package com.evrinex.a360.ui.activities.main;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import com.evrinex.helpers.CommonUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.newContent.NewContentUploadFileActivity;
import com.evrinex.a360.ui.activities.preferences.PreferencesActivity;
import com.evrinex.a360.ui.base.ToolbarActivity;
import com.evrinex.a360.ui.components.drawer.A360DrawerLayout;
import com.evrinex.a360.ui.fragments.connect.ConnectFragment;
import com.evrinex.a360.ui.fragments.home.HomeBus;
import com.evrinex.a360.ui.fragments.home.HomeContainerFragment;
import com.evrinex.a360.ui.fragments.hubs.HubsFragment;
import com.evrinex.a360.ui.fragments.infopanel.InfoPanelFragment;
import com.evrinex.a360.ui.fragments.storage.NavigatorFragment;
import com.evrinex.a360.ui.fragments.storage.NavigatorFragmentToHostActivityCommunication;
import com.evrinex.a360.ui.fragments.storage.StorageManagerFragment;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.a360.utils.LaunchDarklyContextFactory;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.model.interfaces.ConnectionStatusInterface;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.helpers.view.fragments.BaseFragment;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.content.FileTranslationUpdatesService;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.controller.service.content.UploadFileService;
import com.evrinex.sdk.controller.service.content.comments.FileCommentsService;
import com.evrinex.sdk.controller.service.users.HubService;
import com.evrinex.sdk.model.entities.BaseCommonEntity;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.entities.file_comments.FileCommentEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;
import com.evrinex.sdk.model.launch.FileLaunchData;
import com.evrinex.sdk.model.launch.HubLaunchData;
import com.evrinex.sdk.model.launch.LaunchData;
import com.evrinex.sdk.model.launch.PublicLinkLaunchData;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.snackbar.Snackbar;
import com.launchdarkly.sdk.LDContext;

import androidx.appcompat.app.AlertDialog.Builder;
import app.analytics.AnalyticsDispatcher;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.squareup.otto.Subscribe;
import app.monetization.HubEntitlementChecker;
import app.events.DefaultBus;
import app.events.SelectionState;
import app.events.SnackbarBus;
import app.events.SnackbarMessage;
import app.fileopen.Analytics;
import app.fileopen.FileOpener;
import app.util3.AppUtils;
import app.newcontent.folder.CreateFolderFragment;
import app.newcontent.folder.CreateFolderListener;
import app.newcontent.folder.NewContentOption;
import androidx.collection.ArrayMap;
import android.app.ProgressDialog;
import progress.ProgressDialogBuilder;
import app.ui.listeners.AppBroadcastReceiver;
import app.storage.SyncState;
import app.upload.IntentUploadHandler;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as host for the folder picker, hub list, connection status, folder creation and navigator
 * fragment callbacks; each implementation below routes into navigateToTab, the fragment manager,
 * the drawers or the progress dialog.
 */
public class MainPageActivity
        extends ToolbarActivity
        implements
        FolderCallback,
        HubsFragment.HubSwitchListener,
        ConnectionStatusInterface, CreateFolderListener, NavigatorFragmentToHostActivityCommunication {
    public static final int INITIAL_INDEX = 0;

    /**
     * Tags let other methods find the storage or home fragment; navigateToTab assigns them, and
     * because it uses replace on one container, at most one of the two is attached at a time.
     */
    private static final String TAG_FRAGMENT_STORAGE = "com.evrinex.a360.ui.activities.main.MainPageActivity.TAG_FRAGMENT_STORAGE";
    private static final String TAG_FRAGMENT_HOME = "com.evrinex.a360.ui.activities.main.MainPageActivity.TAG_FRAGMENT_HOME";
    /**
     * Read by getInitialFolderId; when the launching intent lacks this extra, the root-storage
     * sentinel id is used instead.
     */
    private static final String INTENT_OPEN_FOLDER_ID = "MainPageActivity.INTENT_OPEN_FOLDER_ID";
    /**
     * Bundle keys written by onSaveInstanceState and read back in the restore branch of onCreate.
     */
    private static final String IS_NOT_SUPPORTED_SHOWN = "IS_NOT_SUPPORTED_SHOWN";
    private static final String SAVED_INSTANCE_IS_HOME_BUTTON_ARROW = "SAVED_INSTANCE_IS_HOME_BUTTON_ARROW";
    private static final String SAVED_INSTANCE_CURR_NAVIGATION_TAB = "SAVED_INSTANCE_CURR_NAVIGATION_TAB";
    private static final String SAVED_INSTANCE_IS_FLOATING_MENU_EXPANDED = "SAVED_INSTANCE_IS_FLOATING_MENU_EXPANDED";
    private static final String SAVE_INSTANCE_STATS_MENU_INDEX = "SAVE_INSTANCE_STATS_MENU_INDEX";
    private static final String IS_PROGRESS_BAR_SHOWING = "IS_PROGRESS_BAR_SHOWING";
    private static final String WAS_HOW_TO_UPLOAD_SCREEN_SHOWN = "WAS_HOW_TO_UPLOAD_SCREEN_SHOWN";

    /**
     * Assigned once in onCreate; getDrawerLayout looks up the same view id again on every call
     * instead of reading this field.
     */
    public A360DrawerLayout drawerLayout;
    /**
     * Set by navigateToTab, saved across recreation and handed to each new InfoPanelFragment.
     */
    public NavigationTab currentNavigationTab;
    public DrawerToggleListener drawerListener;
    /**
     * Mirrors the last value given to setBusy; onResume replays it as drawer slide offset 1 for
     * true or 0 for false.
     */
    public boolean isHomeButtonArrow;

    /**
     * Both fields come from StorageScreenDisplayedEvent and stay null until the first storage
     * screen reports in; updateFloatingMenu uses them to decide on the create-folder button, and
     * onCreateOptionsMenu puts them into the search intent.
     */
    @Nullable public String currentFolderId;
    @Nullable public StorageEntity.EntitySource entitySource;

    public View overlayView;
    public FloatingActionsMenu floatingActionsMenu;
    public InfoPanelFragment infoPanelFragment;
    public ProgressDialog progressDialog;
    /**
     * True from startProgressDialog until hideProgress; saved so the restore branch can rebuild
     * the dialog, and checked by onDestroy before dismissing.
     */
    public boolean isProgressBarShowing;
    /**
     * One-shot flag: switchToRootFragment sets it and shouldPerformForceRefresh clears it on the
     * first read.
     */
    public boolean forceRefresh;
    public boolean hasShownHowToUpload = false;
    public boolean isFloatingMenuExpanded = false;
    /**
     * When true, onResume skips the upgrade dialog, and after recreation onCreate raises the
     * not-supported error again.
     */
    public boolean isNotSupportedShown = false;
    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause.
     */
    public AppBroadcastReceiver storageFileDeletedReceiver;
    /**
     * Carries the delayed runnables posted in onCreate; onPause removes every pending callback, so
     * if the activity pauses within the 500 ms delay those runnables never run.
     */
    public final Handler handler = new Handler();
    public final FileOpener launchHandler = new FileOpener();
    /**
     * Records the buttons this class added so clearFloatingButtons removes exactly those from the
     * menu.
     */
    public final ArrayList<FloatingActionButton> fabButtons = new ArrayList<>();
    /**
     * Holds at most one message; a newer message replaces an older one that has not been shown
     * yet.
     */
    public SnackbarMessage pendingSnackbar;
    /**
     * Stays true except during onResume's own onDrawerSlide call, which it brackets by setting
     * false and then true again.
     */
    public boolean ignoreDrawerSlide = true;
    /**
     * Created only in onPostCreate of a fresh start, so after recreation it stays null; the
     * hub-switch callbacks therefore check it before use.
     */
    public HubsFragment hubsFragment;

    /**
     * Identifies the current user and hub with the feature flag client.
     */
    public static void identifyFeatureFlagContext(MainPageActivity activity) {
        // Identify is sent only when all five checks pass; for example, an account whose email is
        // empty or a session without a default hub leaves the feature flag client unchanged.
        Application application = activity.getApplication();
        LaunchDarklyContextFactory featureFlagManager = LaunchDarklyContextFactory.INSTANCE;
        HubEntity currentHub = activity.mSdk.getDefaultHub();
        String userId = activity.mSdk.getAccountInfo().userInfo.id;
        String email = activity.mSdk.getAccountInfo().userInfo.email;
        if (application != null && currentHub != null && userId != null && !userId.isEmpty() && email != null && !email.isEmpty()) {
            LDContext context = LaunchDarklyContextFactory.buildContext(currentHub, userId, email);
            featureFlagManager.client.identify(context);
        }
    }

    /**
     * Shows the "how to upload" screen once, the first time it is needed.
     */
    public static void showHowToUploadOnFirstLaunch(MainPageActivity activity) {
        // The preference is saved before the screen is shown, so it appears only once even if the
        // user leaves it early; hasShownHowToUpload is then kept across recreation.
        if (!((A360Application) activity.mApp).getPrefs().getBoolean(R.string.how_to_upload_screen_opened_before, false)) {
            activity.hasShownHowToUpload = true;
            ((A360Application) activity.mApp).getPrefs().saveBoolean(R.string.how_to_upload_screen_opened_before, true);
            Analytics.showHowToUpload(activity, R.string.analytics_value_source_auto, true);
        }
    }

    /**
     * Runs once the extended hub has been fetched: the hub and user are known now.
     */
    public static void continueStartup(MainPageActivity activity) {
        // Identifying first means the flag client knows the hub and user before the floating menu
        // is rebuilt for the now-known default hub.
        identifyFeatureFlagContext(activity);
        activity.updateFloatingMenu();
    }

    /**
     * The flag guard avoids dismissing a dialog that was never shown, and clearing it keeps
     * onDestroy and onSaveInstanceState from treating the dialog as still visible.
     */
    public static void hideProgress(MainPageActivity activity) {
        if (activity.isProgressBarShowing) {
            activity.progressDialog.dismiss();
            activity.isProgressBarShowing = false;
        }
    }

    @Override
    public final int getActivityLayout() {
        return R.layout.activity_main;
    }

    @Override
    public final int getMenuActions() {
        return R.menu.menu_main_page_activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.activity_main_container);
        // The listener drives the toolbar's home indicator from drawer movement; onPostCreate and
        // onConfigurationChanged call syncState on it.
        drawerListener = new DrawerToggleListener(this, this, drawerLayout, 0);
        drawerLayout.addDrawerListener(drawerListener);
        // Passing false locks the end drawer closed, so the user cannot swipe the info panel open;
        // showInfoPanel still opens it from code.
        lockDrawer(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        overlayView = findViewById(R.id.activity_main_overlay_view);
        floatingActionsMenu = findViewById(R.id.activity_main_floating_action_menu);

        // updateFloatingMenu below repeats this entitlement check and also clears any buttons, so
        // the menu is hidden whenever there is no default hub or its entitlement is inactive.
        HubEntity currentHub = SdkAppInfo.getInstance().getDefaultHub();
        if (currentHub == null || !HubEntitlementChecker.isEntitlementActive(currentHub)) {
            floatingActionsMenu.setVisibility(View.GONE);
        }
        updateFloatingMenu();

        overlayView.setOnClickListener(new MainPageNavigationClickListener(this, 1));
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new ImageViewerTapListener(this));

        // Paired with unregisterToConnectionStatusBroadcast in onDestroy, so connection callbacks
        // arrive for the whole activity lifetime.
        registerToConnectionStatusBroadcast(this);

        // Becomes true for every handled launch type except SPECIFIC_HUB_ID; it decides below
        // whether the what's-new page may appear.
        boolean launchedFromUrlScheme = false;

        // Only a fresh start fetches the hub, handles launch data and schedules dialogs; after
        // recreation the else branch restores state instead, so launch data is not handled a
        // second time after a rotation.
        if (savedInstanceState == null) {

            // Retrieve the data from cloud
            String hubAction = BroadcastingService.getAction(this, R.string.Action_HubService_getExtendedHub, HubService.class);
            Intent extendedHubIntent = new Intent(hubAction);
            extendedHubIntent.putExtra("com.evrinex.sdk.controller.service.BaseService.WANTED_REFRESH_RATE", false);
            // The request is asynchronous; its result is delivered to a ServiceResultCallback
            // owned by this activity.
            AppUtils.sendAccessorIntent(this, extendedHubIntent, new ServiceResultCallback(this, 0));

            // Check if was launched with launch data
            if (getIntent() != null && LaunchData.isLaunchDataExist(getIntent().getExtras())) {
                // Each launch type maps to one LaunchData subclass, which the cases below cast to.
                LaunchData launchData = LaunchData.extractFromBundle(getIntent().getExtras());
                switch (launchData.launchType) {
                    case OPEN_FILE_IN_FOLDER:
                    case OPEN_FILE:
                        launchedFromUrlScheme = true;
                        FileLaunchData fileLaunchData = (FileLaunchData) launchData;

                        // A file opened from a translation-finished notification also records a
                        // notification-opened analytics event with a type and an action parameter.
                        if (FileLaunchData.FileLaunchReason.FileTranslationRequest.equals(fileLaunchData.mFileLaunchReason)) {
                            ArrayMap<String, String> params = new ArrayMap<>(0);
                            params.put(getString(R.string.analytics_key_type),
                                    getString(R.string.analytics_value_notification_type_translation_completed));
                            params.put(getString(R.string.analytics_key_notification_action),
                                    getString(R.string.analytics_value_open));
                            AnalyticsDispatcher.dispatchEvent(this, 1, getString(R.string.analytics_event_name_notification_opened),
                                    params);
                        }

                        // Check that the hub received from URL scheme exist for the user
                        if (fileLaunchData.hubId == null || (mSdk.getDefaultHub() != null && mSdk.getDefaultHub().id.equals(fileLaunchData.hubId))) {
                            openLaunchedFile(fileLaunchData, true);
                        } else {
                            // Switch to the hub received from URL scheme and then open the file
                            HubEntity.switchHubEntity(getContentResolver(), fileLaunchData.hubId, mSdk, new HubEntity.OnHubSwitchComplete() {
                                @Override
                                public void switchSuccessful() {
                                    if (hubsFragment != null) {
                                        // Refreshing the hub list and drawer header before opening
                                        // the file keeps them in step with the newly set default
                                        // hub.
                                        hubsFragment.invalidateAdapater();
                                    }
                                    ((A360DrawerLayout) getDrawerLayout()).updateHeader(mSdk);
                                    openLaunchedFile(fileLaunchData, true);
                                }

                                @Override
                                public void onHubNotFound() {
                                    // Try to open the file on the default hub
                                    openLaunchedFile(fileLaunchData, false);
                                }
                            });
                        }
                        break;
                    case SPECIFIC_HUB_ID:
                        // Only the hub is switched, with no callback and no file opened;
                        // launchedFromUrlScheme stays false, so the what's-new page can still
                        // appear.
                        HubLaunchData hubLaunchData = (HubLaunchData) launchData;

                        if (mSdk.getDefaultHub() == null || !mSdk.getDefaultHub().id.equals(hubLaunchData.hubId)) {
                            // Switch to the hub received from URL scheme
                            HubEntity.switchHubEntity(getContentResolver(), hubLaunchData.hubId, mSdk, null);
                        }
                        break;
                    case PUBLIC_LINK:
                        launchedFromUrlScheme = true;
                        // The public link is opened in every outcome: after a successful switch,
                        // when the hub is not found, and when the hub is already the default.
                        PublicLinkLaunchData publicLinkLaunchData = (PublicLinkLaunchData) launchData;
                        if (mSdk.getDefaultHub() == null || !mSdk.getDefaultHub().id.equals(publicLinkLaunchData.hubId)) {
                            // Switch to the hub received from URL scheme
                            HubEntity.switchHubEntity(getContentResolver(), publicLinkLaunchData.hubId, mSdk, new HubEntity.OnHubSwitchComplete() {
                                @Override public void onHubNotFound() {
                                    launchHandler.openPublicLink(publicLinkLaunchData.data, MainPageActivity.this);
                                }

                                @Override public void switchSuccessful() {
                                    if (hubsFragment != null) {
                                        hubsFragment.invalidateAdapater();
                                    }
                                    ((A360DrawerLayout) getDrawerLayout()).updateHeader(mSdk);
                                    launchHandler.openPublicLink(publicLinkLaunchData.data, MainPageActivity.this);
                                }
                            });
                        } else {
                            launchHandler.openPublicLink(publicLinkLaunchData.data, MainPageActivity.this);
                        }
                        break;
                    // Unrecognised launch types still count as handled launches, so no what's-new
                    // page is shown for them.
                    default:
                        launchedFromUrlScheme = true;
                        break;
                }
            }

            // Both runnables wait 500 ms; the second is posted only when the KISA preference is
            // already true, and onPause cancels both if it comes first.
            handler.postDelayed(new MainPageRunnable(this, 0), 500);
            if (((A360Application) mApp).getPrefs().getBoolean(R.string.permission_intimation_KISA_alert_message, false)) {
                handler.postDelayed(new MainPageRunnable(this, 1), 500);
            }

            // What's new (after an upgrade) only when no launch data was handled
            if (!launchedFromUrlScheme) {
                // Launches that were handled take priority, so the what's-new page is offered only
                // on ordinary starts.
                Analytics.showWhatsNew(this, (A360Application) mApp, false);
            }

        } else {
            if (savedInstanceState.getBoolean(IS_NOT_SUPPORTED_SHOWN, false)) {
                isNotSupportedShown = true;
                // Raising the error again makes the not-supported message reappear after
                // recreation, since isNotSupportedShown was saved as true.
                onServerNotSupportedError(false);
            }

            isHomeButtonArrow = savedInstanceState.getBoolean(SAVED_INSTANCE_IS_HOME_BUTTON_ARROW, false);
            // getSerializable returns null when no tab was saved; navigateToTab treats a null tab
            // as Home.
            currentNavigationTab = (NavigationTab) savedInstanceState.getSerializable(SAVED_INSTANCE_CURR_NAVIGATION_TAB);
            isFloatingMenuExpanded = savedInstanceState.getBoolean(SAVED_INSTANCE_IS_FLOATING_MENU_EXPANDED, false);
            // The overlay is visible exactly when the floating menu was expanded before
            // recreation.
            overlayView.setVisibility(isFloatingMenuExpanded ? View.VISIBLE : View.GONE);

            // getInt defaults to 0 when the key is absent, which selects the first drawer item.
            getDrawerLayout().setSelectedIndex(savedInstanceState.getInt(SAVE_INSTANCE_STATS_MENU_INDEX));

            isProgressBarShowing = savedInstanceState.getBoolean(IS_PROGRESS_BAR_SHOWING);
            hasShownHowToUpload = savedInstanceState.getBoolean(WAS_HOW_TO_UPLOAD_SCREEN_SHOWN);

            // The old dialog belonged to the destroyed window, so a new one is built with the same
            // settings as startProgressDialog, but without installing an animation helper.
            if (isProgressBarShowing) {
                ProgressDialogBuilder dialogBuilder = new ProgressDialogBuilder(this);
                dialogBuilder.content(R.string.please_wait);
                dialogBuilder.cancelable = false;
                dialogBuilder.canceledOnTouchOutside = false;

                dialogBuilder.progress();
                progressDialog = dialogBuilder.show();
            }
        }

        // Search for files that failed to sync the comments and create the intents to resend them

        String fileCommentTemporaryId = FileCommentsService.temporaryDummyCommentIdExtra;
        // Declared outside the try block so the finally clause can close it even when the query or
        // a row conversion throws.
        Cursor cursorUnsentComments = null;

        try {
            // Selects only rows whose failed flag equals "1"; each such row produces one
            // addComment intent carrying the file id and the comment's temporary id.
            cursorUnsentComments = getContentResolver().query(FileCommentEntity.CONTENT_URI,
                    null, "file_comment__IS_FAILED = ? ", new String[]{"1"}, null);

            if (cursorUnsentComments != null && cursorUnsentComments.moveToFirst()) {
                do {
                    FileCommentEntity comment = BaseEntity.createFromCursor(FileCommentEntity.class, cursorUnsentComments);
                    String fileCommentTemporaryIdValue = comment.id;
                    String fileId = comment.fileId;
                    String intentAction = BroadcastingService.getAction(this, R.string.Action_FileCommentsService_addComment, FileCommentsService.class);

                    Intent addCommentIntent = new Intent(intentAction);
                    addCommentIntent.putExtra(FileCommentsService.fileIdExtra, fileId);
                    addCommentIntent.putExtra(fileCommentTemporaryId, fileCommentTemporaryIdValue);
                    // A null callback means the resend results are not handled in this class.
                    AppUtils.sendAccessorIntent(this, addCommentIntent, null);

                } while (cursorUnsentComments.moveToNext());
            }
        } finally {
            CommonUtils.closeQuietly(cursorUnsentComments);
        }

        SyncState translationCheckConfig = ((A360Application) mApp).getTranslationCheckConfig();
        // The scheduling call on the next line is the body of this if, so the translation state
        // check is scheduled only when the config is enabled.
        if (translationCheckConfig.enabled)
        FileTranslationUpdatesService.scheduleStateCheck(this, MainPageActivity.class.getName(),translationCheckConfig);

        // Unlike HomeBus, which is registered only while resumed, SnackbarBus stays registered
        // until onDestroy, so messages posted while paused wait in pendingSnackbar until onResume
        // shows them.
        SnackbarBus.instance.register(this);
    }

    @Subscribe
    public void onViewStyleChanged(HomeBus.Event.ViewStyleEvent event) {
        switch (event.action) {
            case ChangeToGridView:
            case ChangeToListView:
                // Invalidating makes onCreateOptionsMenu run again, so the menu reflects the new
                // grid or list style.
                invalidateOptionsMenu();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void showInfoPanel(HomeBus.Event.InfoPanelEvent event) {
        switch (event.action) {
            case OpenFileInfo:
            case OpenFolderInfo:
                // Each event builds a new panel that replaces the previous one in the end drawer's
                // container.
                infoPanelFragment = InfoPanelFragment.newInstance(event.storageEntity, currentNavigationTab);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_info_panel, infoPanelFragment).commit();
                drawerLayout.openDrawer(Gravity.END);
                // Passing true locks the start drawer closed while the panel is open; the end
                // drawer keeps the lock set in onCreate but was opened from code above.
                lockDrawer(true);
                break;
            case CloseInfoPanel:
                // Closing falls into default's break and leaves the start drawer locked as
                // showInfoPanel set it.
                drawerLayout.closeDrawer(Gravity.END);
            default:
                break;
        }
    }

    @Subscribe
    public void onStorageScreenDisplayed(HomeBus.Event.StorageScreenDisplayedEvent event) {
        switch (event.action) {
            case NotifyStorageScreenDisplayed:
                currentFolderId = event.folderId;
                entitySource = event.entitySource;
                // The create-folder button depends on the folder and source just recorded, so the
                // menu is rebuilt for every reported storage screen.
                updateFloatingMenu();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onCreateNewFolder(HomeBus.Event.CreateNewFolderEvent event) {
        switch (event.action) {
            case CreateNewFolder:
                // The tag lookup stops repeated events from stacking a second create-folder
                // fragment on top of the first.
                if (getSupportFragmentManager().findFragmentByTag("CREATE_NEW_FOLDER_FRAGMENT_TAG") == null) {
                    CreateFolderFragment createNewFolderFragment = CreateFolderFragment.newInstance(
                            event.hubId,
                            event.folderId,
                            R.string.analytics_value_source_menu,
                            event.entitySource);
                    // Adding to the back stack lets Back close the fragment, and
                    // onDialogClosed removes it with popBackStack.
                    getSupportFragmentManager().beginTransaction()
                            .addToBackStack(null)
                            .add(createNewFolderFragment, "CREATE_NEW_FOLDER_FRAGMENT_TAG")
                            .commit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows an alert with a message show KISA
     */
    public final void showKisaAlert() {
        // The dialog appears only while the KISA preference is false; it cannot be cancelled, so
        // the user must press OK.
        if (!((A360Application) mApp).getPrefs().getBoolean(R.string.permission_intimation_KISA_alert_message, false)) {
            DialogButtonListener listener = new DialogButtonListener(this, 0);
            Builder alertDialogBuilder = new Builder(this);
            String kisaMessageTemplate = getResources().getString(R.string.kisa_message_body);
            // The message template receives the app name twice, once for each of its two format
            // slots.
            alertDialogBuilder.setMessage(String.format(kisaMessageTemplate,
                                                        getResources().getString(R.string.app_name_param),
                                                        getResources().getString(R.string.app_name_param)));
            alertDialogBuilder.setPositiveButton(android.R.string.ok, listener);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }
    }
    /**
     * Shows an alert with a message for asking for analytics tracking confirmation.
     */
    public final void showAnalyticsAlert() {
        // The stored counter defaults to 0; the dialog shows only when it equals the configured
        // integer.
        final int alertValue = ((A360Application) mApp).getPrefs().getInt(R.string.analytics_loading_counter, 0);

        if (alertValue == getResources().getInteger(R.integer.number_of_app_loadings_before_showing_analytics_msg)) {

            ((A360Application) mApp).getPrefs().saveInt(R.string.analytics_loading_counter, alertValue + 1);

            DialogButtonListener listener = new DialogButtonListener(this, 1);
            Builder alertDialogBuilder = new Builder(this);
            alertDialogBuilder.setTitle(R.string.analytics_alert_title);
            alertDialogBuilder.setMessage(CommonUtils.fromHtml(getResources(), R.string.analytics_alert_message));
            alertDialogBuilder.setPositiveButton(android.R.string.ok, listener);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A fresh start restores the last tab and adds the hub list; after recreation the fragment
        // manager restores both, so this block is skipped.
        if (savedInstanceState == null) {
            int lastTabMenuId = ((A360Application) mApp).getPrefs().getInt(R.string.pref_last_navigation_tab, 0);
            NavigationTab lastSelectedTab = NavigationTab.Home;
            // Matches the saved menu item id against each tab; a stored value that matches no tab
            // leaves Home selected.
            for (NavigationTab tab : NavigationTab.values()) {
                if (tab.menuItemId == lastTabMenuId) {
                    lastSelectedTab = tab;
                    break;
                }
            }

            // The drawer index is the tab's ordinal, the same value navigateToTab writes.
            getDrawerLayout().setSelectedIndex(lastSelectedTab.ordinal());

            // Init fragments
            navigateToTab(lastSelectedTab, getInitialFolderId());
            hubsFragment = new HubsFragment();

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.component_navigation_menu_actions_hubs_wrapper, hubsFragment);
            fragmentTransaction.commit();
        }

        // Set on every creation, so drawer item clicks work after recreation as well.
        getDrawerLayout().setOnItemClickListener(new MainPageNavigationClickListener(this, 0));
        // Syncing after onCreate has run makes the indicator match the drawer's restored open or
        // closed state.
        drawerListener.syncState();

    }

    @Override
    public final void onResume() {
        // Reset before super so a file open can start again once the user returns to this screen.
        launchHandler.isOpening = false;
        super.onResume();

        invalidateOptionsMenu();

        if (getDrawerLayout() != null) {
            ((A360DrawerLayout) getDrawerLayout()).updateHeader(mSdk);
        }

        if (!isNotSupportedShown) {
            ((A360Application) mApp).showUpgradeDialog(this);
        }

        // Replays the saved home button state, arrow as 1 and hamburger as 0, with
        // ignoreDrawerSlide set false only for this one call.
        float initPosition = isHomeButtonArrow ? 1f : 0f;
        if (drawerListener != null) {
            ignoreDrawerSlide = false;
            drawerListener.onDrawerSlide(drawerLayout, initPosition);
            ignoreDrawerSlide = true;
        }

        // Registered here and unregistered in onPause, so HomeBus events reach this activity only
        // while it is resumed.
        HomeBus.getInstance().register(this);
        // Shows any snackbar that arrived while the activity was paused.
        showPendingSnackbar();

        storageFileDeletedReceiver = new AppBroadcastReceiver(this, 2);
        // This receiver is unregistered in onPause, matching this registration.
        LocalBroadcastManager.getInstance(this).registerReceiver(storageFileDeletedReceiver, new IntentFilter("MainContentProvider_BROADCAST_STORAGE_FILE_DELETED"));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        MenuItem actionHelpMenuItem = menu.findItem(R.id.menu_action_help);
        if (actionHelpMenuItem != null) {
            // The help entry follows Analytics.isHelpEnabled, while how-to-upload is always shown
            // when present in the menu.
            actionHelpMenuItem.setVisible(Analytics.isHelpEnabled());
        }

        MenuItem howToUploadMenuItem = menu.findItem(R.id.menu_how_to_upload);
        if (howToUploadMenuItem != null) {
            howToUploadMenuItem.setVisible(true);
        }

        MenuItem searchItem = menu.findItem(R.id.menu_action_search_button);

        // With no default hub, search is hidden and no search intent is built.
        if (SdkAppInfo.getInstance().getDefaultHub() == null) {
            searchItem.setVisible(false);
            return result;
        }

        if (searchItem != null) {

            StorageEntity.EntitySource sourceType = entitySource;

            // Source resolution falls back in order: the last reported source, then the navigator
            // fragment inside the storage manager, then Qontext when neither is available.
            if (sourceType == null) {
                if (getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_STORAGE) != null) {

                    StorageManagerFragment storageManagerFragment = (StorageManagerFragment) getSupportFragmentManager()
                            .findFragmentByTag(TAG_FRAGMENT_STORAGE);

                    Fragment navigationFragment = storageManagerFragment.getFragment();

                    if (navigationFragment != null && navigationFragment instanceof NavigatorFragment) {
                        sourceType = ((NavigatorFragment)navigationFragment).getStorageSourceType();
                    } else {
                        sourceType = StorageEntity.EntitySource.Qontext;
                    }

                } else {
                    sourceType = StorageEntity.EntitySource.Qontext;
                }
            }

            // do not show the search menu item if Hub is Buzzsaw.
            if (sourceType == null || StorageEntity.EntitySource.Buzzsaw.equals(sourceType)) {
                searchItem.setVisible(false);
                return result;
            }


            // currentFolderId may still be null, and then the intent carries a null parent folder
            // id.
            String folderId = currentFolderId;

            Intent searchIntent = new Intent(this, SearchStorageActivity.class);
            searchIntent.putExtra("SearchStorageActivity.ARGS_SOURCE_TYPE", sourceType);
            searchIntent.putExtra("SearchStorageActivity.ARGS_STORAGE_PARENT_FOLDER_ID", folderId);
            // Setting the intent on the item makes a tap start SearchStorageActivity without a
            // transition animation.
            searchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            searchItem.setIntent(searchIntent);
        }

        return result;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // While the start drawer is open, any menu item just closes it and is consumed, so toolbar
        // actions run only with the drawer closed.
        if (((A360DrawerLayout) getDrawerLayout()).isDrawerOpen(Gravity.START)) {
            ((A360DrawerLayout) getDrawerLayout()).closeDrawer(Gravity.START);
            return true;
        }

        switch (item.getItemId()) {

            case android.R.id.home:
                HomeContainerFragment fragment = (HomeContainerFragment)
                        getSupportFragmentManager()
                                .findFragmentByTag(TAG_FRAGMENT_HOME);

                // The home button first lets a visible home fragment handle it as back navigation;
                // only when that declines does the start drawer open.
                if (fragment == null || !fragment.isVisible() || !fragment.onBackPressed()) {
                    if (((A360DrawerLayout) getDrawerLayout()).isDrawerOpen(Gravity.START)) {
                        ((A360DrawerLayout) getDrawerLayout()).closeDrawer(Gravity.START);
                        return true;
                    }
                    ((A360DrawerLayout) getDrawerLayout()).openDrawer(Gravity.START);
                }
                return true;

            case R.id.menu_action_settings:
                // The settings event is dispatched before PreferencesActivity starts, with the
                // overflow menu as its source.
                AnalyticsDispatcher.dispatchEvent(this, 2, getResources().getString(R.string.analytics_event_name_settings),
                        Analytics.getSourceParams(this, R.string.analytics_value_source_overflow_menu));
                Intent settingsIntent = new Intent(this, PreferencesActivity.class);
                startActivity(settingsIntent);
                return true;
            case R.id.menu_action_help:
                Analytics.openHelp(this, R.string.analytics_value_source_overflow_menu);
                return true;
            case R.id.menu_how_to_upload:
                Analytics.showHowToUpload(this, R.string.analytics_value_source_overflow_menu, false);
                return true;
            case R.id.menu_action_sign_out:
                Analytics.signOut(this, R.string.analytics_value_source_overflow_menu);
                return true;
        }

        // Ids not handled here go to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Every key written here is read back in the restore branch of onCreate.
        outState.putBoolean(IS_PROGRESS_BAR_SHOWING, isProgressBarShowing);
        outState.putBoolean(WAS_HOW_TO_UPLOAD_SCREEN_SHOWN, hasShownHowToUpload);
        outState.putBoolean(IS_NOT_SUPPORTED_SHOWN, isNotSupportedShown);
        outState.putInt(SAVE_INSTANCE_STATS_MENU_INDEX, getDrawerLayout().getSelectedIndex());
        outState.putBoolean(SAVED_INSTANCE_IS_FLOATING_MENU_EXPANDED, isFloatingMenuExpanded);
        outState.putBoolean(SAVED_INSTANCE_IS_HOME_BUTTON_ARROW, isHomeButtonArrow);
        outState.putSerializable(SAVED_INSTANCE_CURR_NAVIGATION_TAB, this.currentNavigationTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onPause() {
        // Mirrors onResume: drops delayed runnables, stops HomeBus delivery and unregisters the
        // file-deleted receiver.
        handler.removeCallbacksAndMessages(null);
        HomeBus.getInstance().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(storageFileDeletedReceiver);
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Dismissing here keeps a showing progress dialog from outliving the activity's window.
        if (isProgressBarShowing) {
            progressDialog.dismiss();
        }

        // Undoes the registrations made in onCreate and detaches the drawer listener.
        unregisterToConnectionStatusBroadcast();
        SnackbarBus.instance.unregister(this);

        if (drawerLayout != null && drawerListener != null) {
            drawerLayout.removeDrawerListener(drawerListener);
        }

        super.onDestroy();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reloads the theme's up indicator and syncs the toggle so the icon matches the new
        // configuration.
        drawerListener.toggleDelegate.getThemeUpIndicator();
        drawerListener.syncState();
    }

    @Override
    public final void onServerError(BaseResponse.Error error) {
        super.onServerError(error);

        // When a project is archived, the screen returns to Home with no folder id, so no folder
        // query runs.
        if (error.code == ErrorEnum.ProjectArchived.getErrorCode()) {
            navigateToTab(NavigationTab.Home, null);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 with an OK result sends the user to the Home tab, and no further handling
        // runs.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            FolderEntity rootFolderWithExternalSite = (FolderEntity) data.getSerializableExtra(
                    "ConnectFragment.RESULT_EXTERNAL_STORAGE_FOR_RESULT_FOLDER");
            navigateToTab(NavigationTab.Home, null);
            return;
        }

        // Request code 22 with an OK result starts an upload from the returned data.
        if (resultCode == RESULT_OK && requestCode == 22) {
            // We may have extra data that is coming from intent (and not from the result), let's add it
            if (getIntent() != null && getIntent().hasExtra(NewContentUploadFileActivity.extraFolderId)) {
                // A folder id carried by the launching intent is copied into the result, so the
                // upload handler sees it alongside the picked files.
                data.putExtra(NewContentUploadFileActivity.extraFolderId,
                              getIntent().getStringExtra(NewContentUploadFileActivity.extraFolderId));
            }

            new IntentUploadHandler().startUpload(this, data, data, null);
       }

    }

    public final String getInitialFolderId() {
        // Returns the folder id extra when present, otherwise the root sentinel, which
        // updateFloatingMenu treats as the root where no folder can be created.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(INTENT_OPEN_FOLDER_ID)) {
            return getIntent().getStringExtra(INTENT_OPEN_FOLDER_ID);
        }
        return "A360_Android_root_storage_ID";
    }

    @Override
    public final void startProgressDialog(HubEntity switchToWorkspace) {
        // The flag is set before the dialog shows, so a save or destroy during the switch still
        // sees it.
        isProgressBarShowing = true;
        ProgressDialogBuilder dialogBuilder = new ProgressDialogBuilder(this);
        dialogBuilder.content(R.string.please_wait);
        dialogBuilder.cancelable = false;
        dialogBuilder.canceledOnTouchOutside = false;

        dialogBuilder.progress();
        progressDialog = dialogBuilder.show();
        // The hub being switched to is stored in the static AppUtils.animationHelper, where it
        // stays after this method returns.
        AppUtils.animationHelper = new HelperForProgressBarAnimation(this, switchToWorkspace);
    }

    @Override
    public final boolean shouldPerformForceRefresh() {
        // Returns the stored flag and clears it, so only the first call after switchToRootFragment
        // gets true.
        boolean shouldRefresh = forceRefresh;
        forceRefresh = false;
        return shouldRefresh;
    }

    @Override
    public final void switchToRootFragment(Boolean forceRefresh) {
        // The Boolean argument is unboxed here, so callers must pass a non-null value.
        this.forceRefresh = forceRefresh;
        navigateToTab(NavigationTab.Home, getInitialFolderId());
    }

    @Override
    public final void onBackPressed() {
        // Back is handled in priority order: close the start drawer, then the end drawer, then
        // collapse the floating menu, then let fragments navigate, and only then the default
        // behaviour.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else if (floatingActionsMenu.isExpanded()) {
            floatingActionsMenu.collapse();
        } else if (!_onBackPressed()) {
            super.onBackPressed();
        }
    }

    private boolean _onBackPressed() {
        StorageManagerFragment storageManagerFragment =
                (StorageManagerFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_STORAGE);

        // A visible storage manager whose child back stack has entries pops one entry, for example
        // moving from a subfolder back to its parent.
        if (storageManagerFragment != null && storageManagerFragment.isVisible() &&
                storageManagerFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {

            storageManagerFragment.getChildFragmentManager().popBackStack();
            return true;
        } else {
            HomeContainerFragment fragment =
                    (HomeContainerFragment) getSupportFragmentManager()
                            .findFragmentByTag(TAG_FRAGMENT_HOME);

            if (fragment != null && fragment.isVisible()) {
                // Otherwise a visible home fragment may consume back; false from here lets the
                // activity's default back behaviour run.
                if (fragment.onBackPressed()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final void setBusy(boolean isBusy) {
        // Animates only when the state actually changes and a listener exists, for example false
        // to true runs 0 to 1 over 500 ms; the flag is updated in every case.
        if (drawerListener != null && isHomeButtonArrow != isBusy) {
            ValueAnimator fadeButtonAnimator = ValueAnimator.ofFloat(isBusy ? 0 : 1, isBusy ? 1 : 0);
            fadeButtonAnimator.addUpdateListener(new DrawerSlideAnimatorListener(this));
            fadeButtonAnimator.setInterpolator(new LinearInterpolator());
            fadeButtonAnimator.setDuration(500);
            fadeButtonAnimator.start();
        }
        isHomeButtonArrow = isBusy;
    }

    @Override
    public final void onSlowConnection() {
        // no-op
    }

    @Override
    public final void onNoConnection() {
        // A short toast is the only user-visible reaction to connection status changes in this
        // class.
        Toast.makeText(this, R.string.network_no_internet_connection, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onConnectionOK() {
        // no-op
    }

    @Override
    public final void onDialogClosed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        //Check if the user is creating a new folder
        Fragment createFolderFragment = null;
        if (fragmentManager != null) {
            // The create-folder fragment was added to the back stack, so popping removes it.
            createFolderFragment = fragmentManager.findFragmentByTag("CREATE_NEW_FOLDER_FRAGMENT_TAG");
        }
        if (createFolderFragment != null) {
            fragmentManager.popBackStack();
        }

        // Finds the first home fragment and marks the first navigator inside its storage fragment
        // to reload, so a newly created folder appears.
        Iterator<Fragment> it = getSupportFragmentManager().getFragments().iterator();
        HomeContainerFragment homeFragment = null;
        while(it.hasNext()) {
            Fragment currentFragment = it.next();
            if (currentFragment instanceof HomeContainerFragment) {
                homeFragment = (HomeContainerFragment) currentFragment;
                break;
            }
        }
        if (homeFragment != null && homeFragment.getStorageFragment() != null) {
            Iterator<Fragment> storageFragmentIt = homeFragment.getStorageFragment().getChildFragmentManager().getFragments().iterator();
            while(storageFragmentIt.hasNext()) {
                Fragment currentFragment = storageFragmentIt.next();
                if (currentFragment instanceof NavigatorFragment) {
                    NavigatorFragment navigatorFragment = (NavigatorFragment) currentFragment;
                    navigatorFragment.shouldRefreshDataAfterNewFolderCreation = true;
                    break;
                }
            }
        }

    }

    public final void navigateToTab(NavigationTab tab, @Nullable final String folderId) {

        // The switch-to-uploads extra overrides the requested tab and is removed from the intent,
        // so it applies only once.
        if (getIntent() != null && getIntent().getBooleanExtra(UploadFileService.EXTRA_SWITCH_TO_UPLOADS_TAB, false)) {
            getIntent().removeExtra(UploadFileService.EXTRA_SWITCH_TO_UPLOADS_TAB);
            tab = NavigationTab.Uploads;
        }

        // A null tab falls back to Home, which also covers a tab missing from a restored bundle.
        if (tab == null) {
            tab = NavigationTab.Home;
        }
        currentNavigationTab = tab;

        BaseFragment fragment = null;
        // The cases follow the order of NavigationTab's constants, so reordering that enum changes
        // which fragment each tab opens.
        switch (tab.ordinal()) {
            case 0:
                // Home
                fragment = new HomeContainerFragment();
                break;

            case 1:
                fragment = new ConnectFragment();
                break;

            case 2:
                fragment = StorageManagerFragment.newInstance(
                        StorageManagerFragment.StorageFragmentType.RecentNavigatorFragment, null, null,
                        null, null, null);
                break;

            case 3:
                fragment = StorageManagerFragment.newInstance(
                        StorageManagerFragment.StorageFragmentType.OfflineNavigatorFragment, null, null,
                        null, null, null);
                break;

            case 4:
                // Uploads
                fragment = StorageManagerFragment.newInstance(
                        StorageManagerFragment.StorageFragmentType.UploadedFilesNavigatorFragment, null, null,
                        null, null, null);
                break;
            default:
                break;
        }

        ((A360Application) mApp).getPrefs().saveInt(R.string.pref_last_navigation_tab, tab.menuItemId);

        getDrawerLayout().setSelectedIndex(tab.ordinal());
        // Resets the home button to the hamburger state whenever a tab is opened.
        setBusy(false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Clears the activity's whole back stack, such as an open create-folder fragment, before
        // the new tab replaces the container.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_fade_in,
                R.anim.fragment_fade_out);

        // Only storage and home fragments get tags, which is how the lookup methods in this class
        // find them.
        if (fragment instanceof StorageManagerFragment) {
            fragmentTransaction.replace(R.id.fragmentsContainer, fragment, TAG_FRAGMENT_STORAGE);
        } else if (fragment instanceof HomeContainerFragment) {
            fragmentTransaction.replace(R.id.fragmentsContainer, fragment, TAG_FRAGMENT_HOME);
        } else {
            fragmentTransaction.replace(R.id.fragmentsContainer, fragment);
        }
        fragmentTransaction.commit();

        // A non-null folder id starts an asynchronous lookup; the navigate event is posted only
        // for a found row with a non-empty id, and failures are ignored.
        if (folderId != null) {
            new FolderEntity.QueryFolderById(getContentResolver(), new BaseCommonEntity.QueryEntityById.QueryEntityByIdListener<FolderEntity>() {
                @Override
                public void onQueryComplete(FolderEntity item) {
                    if (item != null && !TextUtils.isEmpty(item.id)) {
                        HomeBus.postNavigateToStorageScreen(item);
                    }
                }

                @Override
                public void onQueryFailed() {
                }
            }).startQuery(folderId);
        }
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The request code and the grant results are carried in SelectionState's count and indices
        // fields and posted on DefaultBus for subscribers to read.
        SelectionState permissionResult = new SelectionState();
        permissionResult.count = requestCode;
        permissionResult.indices = grantResults;
        DefaultBus.instance.post(permissionResult);
    }

    @Override
    public final void onFolderChosen(FolderEntity item) {
        StorageManagerFragment storageFragment = (StorageManagerFragment) getSupportFragmentManager().findFragmentByTag(
                TAG_FRAGMENT_STORAGE);
        // Navigation happens only while the storage manager fragment is attached; otherwise the
        // chosen folder is ignored.
        if (storageFragment != null) {
            storageFragment.onStorageNavigation(item.id, item.rootFolderId, item.name, true, item.entitySource, item.externalSite);
        }
    }

    @Subscribe
    public void showSnackbarMessage(SnackbarMessage command) {
        // Only the first two message reasons are shown
        int reasonOrdinal = command.reason.ordinal();
        // Messages whose reason ordinal is neither 0 nor 1 are dropped without being stored.
        if (reasonOrdinal != 0 && reasonOrdinal != 1) {
            return;
        }
        pendingSnackbar = command;
        showPendingSnackbar();
    }

    public final void showPendingSnackbar() {
        // Nothing shows while the activity is not resumed; the message stays pending until
        // onResume calls this again.
        if (pendingSnackbar != null && isResumed) {
            // Dismissible messages attach to the outer coordinator layout, the rest to the inner
            // one.
            View rootView = findViewById(pendingSnackbar.dismissible ? R.id.activity_coordinator_layout_outer : R.id.activity_coordinator_layout_inner);

            Snackbar snackbar = Snackbar.make(rootView, pendingSnackbar.message, Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            ViewGroup.LayoutParams layoutParams = snackbarView.getLayoutParams();

            // Centering at the bottom is applied only when the snackbar view uses FrameLayout
            // parameters.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                snackbarView.setLayoutParams(params);
            }

            // Important messages get a settings action that opens this app's system details page.
            if (pendingSnackbar.important) {
                View.OnClickListener handler = view -> {
                    startActivity(new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getPackageName())));
                };
                snackbar.setAction(R.string.settings_button, handler);
            }

            snackbar.show();
            // Cleared after showing, so each message is shown once.
            pendingSnackbar = null;
        }
    }

    // Utils

    public final A360DrawerLayout getDrawerLayout() {
        // Looks up the drawer view on every call; it is the same view stored in drawerLayout
        // during onCreate.
        return (A360DrawerLayout) findViewById(R.id.activity_main_container);
    }

    /**
     * Locks the start drawer closed when true, otherwise the end drawer.
     */
    public final void lockDrawer(boolean lockStart) {
        // Mode 1 is DrawerLayout's locked-closed mode, which stops user gestures but still allows
        // opening from code.
        drawerLayout.setDrawerLockMode(1, lockStart ? Gravity.START : Gravity.END);
    }

    /**
     * Unlocks the start drawer when true, otherwise the end drawer.
     */
    public final void unlockDrawer(boolean unlockStart) {
        // Mode 0 is DrawerLayout's unlocked mode, which allows gestures again.
        drawerLayout.setDrawerLockMode(0, unlockStart ? Gravity.START : Gravity.END);
    }

    public final void updateFloatingMenu() {
        HubEntity currentHub = SdkAppInfo.getInstance().getDefaultHub();
        // Without a default hub or with an inactive entitlement the menu is hidden and emptied, so
        // no stale actions remain.
        if (currentHub == null || !HubEntitlementChecker.isEntitlementActive(currentHub)) {
            floatingActionsMenu.setVisibility(View.GONE);
            clearFloatingButtons();
            return;
        }

        floatingActionsMenu.setVisibility(View.VISIBLE);
        // The buttons are rebuilt from scratch on every call, so repeated calls never duplicate
        // them.
        clearFloatingButtons();

        // Create-folder appears only inside a real folder of a non-Buzzsaw source; for example
        // folder "f1" in Qontext gives four buttons, while the root sentinel or a null folder
        // gives three.
        if (currentFolderId != null && !currentFolderId.equals("A360_Android_root_storage_ID") && !StorageEntity.EntitySource.Buzzsaw.equals(entitySource)) {
            addFloatingButton(NewContentOption.CreateFolder);
        }

        addFloatingButton(NewContentOption.UploadFile);
        addFloatingButton(NewContentOption.TakePhoto);
        addFloatingButton(NewContentOption.ChooseExisting);
    }

    public final void addFloatingButton(NewContentOption option) {
        FloatingActionButton button = new FloatingActionButton(getBaseContext(), null);
        button.setId(option.viewId);
        button.setSize(FloatingActionButton.SIZE_MINI);
        // The title is upper-cased using the device's default locale.
        button.setTitle(getString(option.titleRes).toUpperCase());
        button.setIcon(option.iconRes);
        button.setColorNormal(getResources().getColor(R.color.floating_button_color_normal));
        button.setColorPressed(getResources().getColor(R.color.floating_button_color_pressed));
        // Each button's click listener receives the option it was built for.
        button.setOnClickListener(new SubscriptionHubClickListener(this, option));
        floatingActionsMenu.addButton(button);
        // Tracking the button lets clearFloatingButtons remove it on the next rebuild.
        fabButtons.add(button);
    }

    public final void clearFloatingButtons() {
        for (FloatingActionButton button : fabButtons) {
            floatingActionsMenu.removeButton(button);
        }
        // Empties the list once every tracked button has been removed from the menu.
        fabButtons.clear();
    }

    public final void openLaunchedFile(final FileLaunchData launchData, final boolean isHubAccessibleToUser) {

        // An open-in-folder launch with a known parent also navigates to that folder,
        // independently of opening the file below.
        if (launchData.launchType == LaunchData.LaunchType.OPEN_FILE_IN_FOLDER && launchData.mFileEntity != null && launchData.mFileEntity.parent != null) {
            new FolderEntity.QueryFolderById(getContentResolver(), new BaseCommonEntity.QueryEntityById.QueryEntityByIdListener<FolderEntity>() {
                @Override
                public void onQueryComplete(FolderEntity item) {
                    if (item != null && !TextUtils.isEmpty(item.id)) {
                        HomeBus.postNavigateToStorageScreen(item);
                    }
                }

                @Override
                public void onQueryFailed() {
                    // no-op
                }
            }).startQuery(launchData.mFileEntity.parent);
        }

        // A file link takes precedence over a file id; the link is resolved by the storage service
        // and this method returns without checking the id.
        if (!TextUtils.isEmpty(launchData.mFileLink)) {
            String fileLink = launchData.mFileLink;

            String intentAction = BroadcastingService.getAction(this, R.string.Action_StorageService_getFileInformation, StorageService.class);
            Intent getFileInformationIntent = new Intent(intentAction);
            getFileInformationIntent.putExtra(StorageService.FILE_LINK_KEY,fileLink);
            AppUtils.sendAccessorIntent(this, getFileInformationIntent, new ServiceResultCallback(this, 1));
            return;
        }

        if (!TextUtils.isEmpty(launchData.mFileId)) {
            final String tempId = launchData.mFileId;

            // The file id is first looked up locally; a found file opens through the guarded
            // opener, and URL-scheme launches are also tracked.
            FileEntity.getFileEntity(getContentResolver(), tempId, new FileEntity.OnQueryComplete() {
                @Override
                public void Successful(FileEntity fileEntity) {
                    if (launchData.mFileLaunchSource == FileLaunchData.FileLaunchSource.UrlScheme) {
                        AnalyticsHelper.trackFileEvent(MainPageActivity.this, R.string.analytics_event_name_url_scheme_file, fileEntity, null);
                    }
                    launchHandler.openFileGuarded(fileEntity, MainPageActivity.this);
                }

                @Override
                public void onFileNotFound() {
                    if (launchData.mFileLaunchSource == FileLaunchData.FileLaunchSource.UrlScheme) {
                        AnalyticsHelper.trackFileEvent(MainPageActivity.this, R.string.analytics_event_name_url_scheme_file, null, null);
                    }
                    Intent getFileInformationIntent;
                    // When the hub is not accessible, the service request carries "-1" as its hub
                    // id, and the callback records the same accessibility flag.
                    if (isHubAccessibleToUser) {
                        getFileInformationIntent = StorageService.getFileInformationIntent(MainPageActivity.this, tempId);
                    } else {
                        getFileInformationIntent = StorageService.getFileInformationIntent(MainPageActivity.this, tempId);
                        getFileInformationIntent.putExtra(StorageService.HUB_ID_KEY, "-1");
                    }
                    ServiceResultCallback callback = new ServiceResultCallback(MainPageActivity.this, 2);
                    callback.isHubAccessibleToUser = isHubAccessibleToUser;
                    AppUtils.sendAccessorIntent(MainPageActivity.this, getFileInformationIntent, callback);
                }
            });
        }
    }

    @Override
    public final void onHubSwitch(HubEntity hubEntity) {
        // Setting the hub as default first means the restarted activity starts with it as its
        // default hub.
        hubEntity.setAsDefaultEntity(getContentResolver(), mSdk);

        final Intent intent = new Intent(this, MainPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Overriding the transition before and after startActivity keeps the restart from
        // animating.
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
        // finish ends this instance so only the new one remains, and the drawer close below runs
        // on the finishing activity.
        finish();
        ((A360DrawerLayout) getDrawerLayout()).closeDrawer(Gravity.START);
    }
}
