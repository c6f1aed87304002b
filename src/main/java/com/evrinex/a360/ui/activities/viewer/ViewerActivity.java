/*
 * Runs the model viewer screen. It takes a file entity and an optional public-link response from
 * the launching intent and reads the file row through a CursorLoader. It then queries that file's
 * sheets and opens one sheet in a viewer fragment that ViewerController configures. Around that
 * viewer it drives the docked button bar, the left drawer panels (sheets, layers, parts,
 * properties, comments), comment and markup modes, walkthrough, orbit and background settings, and
 * a radial context menu built on each touch. It registers with LmvViewerBus and CommentsBus in
 * onCreate and unregisters in onDestroy, so most changes arrive as @Subscribe events that edit the
 * shared ViewerState from viewerController.getViewerConfig(). Flags such as modelRendered,
 * commentModeActive, markupActive and drawerWasOpen decide which controls appear and how back
 * presses are routed; rendering must be flipped through setModelRendered so the comment fragments
 * and walkthrough settings react.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import actionmenu.ActionButton;
import actionmenu.ActionButtonLayoutParams;
import actionmenu.ActionMenu;
import actionmenu.ActionMenuItem;
import app.fileopen.Analytics;
import app.analytics.ApiStatusException;
import app.download.FileDownloadUtils;
import com.evrinex.a360.A360Application;
import com.evrinex.a360.model.ErrorReportParams;
import com.evrinex.a360.ui.base.ToolbarActivity;
import com.evrinex.a360.ui.components.CustomDrawerLayout;
import com.evrinex.a360.ui.components.HorizontalScrollView;
import com.evrinex.a360.ui.fragments.fusionanimation.FusionAnimationFragment;
import com.evrinex.a360.ui.fragments.infopanel.PublicLinkDialogFragment;
import com.evrinex.a360.ui.fragments.markups.LmvMarkupFragment;
import com.evrinex.a360.ui.fragments.measure.LmvWebglMeasureFragment;
import com.evrinex.a360.ui.fragments.viewer.ErrorDialogFragment;
import com.evrinex.a360.ui.fragments.viewer.comments.CommentsControllerFragment;
import com.evrinex.a360.ui.fragments.viewer.comments.CommentsPanelFragment;
import com.evrinex.a360.ui.fragments.viewer.comments.CreateCommentDialog;
import com.evrinex.a360.ui.fragments.viewer.comments.CreateReplyDialog;
import com.evrinex.a360.ui.fragments.viewer.comments.ImageViewerFragment;
import com.evrinex.a360.ui.fragments.viewer.layerandobject.LmvLayerFragment;
import com.evrinex.a360.ui.fragments.viewer.layoutsheet.SheetsFragment;
import com.evrinex.a360.ui.fragments.viewer.parts.LmvPropertiesFragment;
import com.evrinex.a360.ui.fragments.viewer.parts.PartsFragment;
import com.evrinex.a360.ui.fragments.viewer.settings.ViewerSettings;
import com.evrinex.a360.ui.fragments.viewer.settings.ViewerSettingsFragment;
import com.evrinex.a360.ui.fragments.viewer.sharing.AdvancedViewerScreenshotSharingFragment;
import com.evrinex.a360.ui.fragments.viewer.sharing.ViewerScreenshotSharingFragment;
import com.evrinex.a360.ui.fragments.viewer.viewcube.ViewCubeOptionSelectPopup;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.a360.utils.EntitySourceLabels;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.DownloadFilesHelper;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.lmv.bridge.control.ErrorHandler;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.lmv.controller.service.PartsListService;
import com.evrinex.lmv.model.Events.EventOrigin;
import com.evrinex.lmv.model.Events.LmvInteractions;
import com.evrinex.lmv.model.LmvPartEntity;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.content.DownloadFile.DownloadFileService;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.BaseCommonEntity;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.entities.LmvExternalDataEntity;
import com.evrinex.sdk.model.entities.ModelMessageEntity;
import com.evrinex.sdk.model.entities.ModelMessageList;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.ProjectEntity;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.entities.file_comments.FileCommentObjectInfo;
import com.evrinex.sdk.model.entities.file_comments.FileCommentPointInfo;
import com.evrinex.sdk.model.errors.ErrorEnum;
import com.evrinex.sdk.model.responses.DownloadFileData;
import com.evrinex.sdk.model.responses.OpenPublicLinkResponse;
import com.google.android.material.snackbar.Snackbar;
import app.events.CommentEvent;
import app.events.ObjectSelectedEvent;
import app.events.CommentsBus;
import app.events.ImageDisplayEvent;
import app.events.ObjectNameEvent;
import app.events.MarkupEvent;
import app.events.MarkupCreatedEvent;
import app.events.ReplyEvent;
import app.events.ReplyCreatedEvent;
import app.events.ReplyFailureEvent;
import app.events.ReplyPostedEvent;
import app.events.ReplyOnCommentEvent;
import app.events.CommentTextEvent;
import app.events.ReplySuccessEvent;
import app.events.ReplyTextEvent;
import app.events.SheetEvent;
import app.events.SheetChangedEvent;
import contextmenu.ContextMenuAction;
import contextmenu.ContextMenuController;
import contextmenu.ContextMenuItem;
import contextmenu.ContextualMenu;
import contextmenu.ObjectMenuBuilder;
import app.monetization.HubEntitlementChecker;
import com.squareup.otto.Subscribe;
import app.util4.AppUtils;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import app.storage.SyncState;
import toast.ToastActions;
import tutorial.TutorialLauncher;
import viewerconfig.LmvViewerConfig;
import viewerstate.LmvViewerState;
import viewerstate.ViewerState;
import viewerstate.VisibilityState;
import walkthrough.WalkthroughController;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.commons.lang3.ArrayUtils;

public class ViewerActivity extends ToolbarActivity implements SheetsFragment.OnSheetClickListener, NavigationTab,
        ViewerEventListener, SheetsFragment.SheetListInterface, LoaderManager.LoaderCallbacks<Cursor>,
        ViewerSettingsFragment.OnSettingsChangedListener, DialogInterface.OnDismissListener, ViewerMarker {
    /**
     * Intent-extra, saved-state and fragment-tag keys; the static block builds each from the
     * class's canonical name plus a suffix, so they cannot collide with keys of other classes
     * sharing the same Bundle or FragmentManager.
     */
    public static final String extraFileEntityKey;
    public static final String extraPublicLinkEntityKey;
    public static final String savedModelShownKey;
    public static final String savedOpenAttemptsKey;
    public static final String savedPartsLoadedKey;
    public static final String savedPartsListMessageKey;
    public static final String measureFragmentTag;
    public static final String markupFragmentTag;
    /**
     * Removed by handleMeasureEvent when a measure session closes; while measureActive is true,
     * onBackPressed forwards the back press to this fragment's onCloseClick instead of leaving.
     */
    public LmvWebglMeasureFragment measureFragment;
    /**
     * Recreated in every onResume and unregistered in onPause, so a parts-loaded broadcast reaches
     * onPartsLoaded only while the activity is in the foreground.
     */
    public BroadcastReceiver partsLoadedReceiver;
    /**
     * Created by openMarkupFragment each time markup mode starts and removed by closeMarkup;
     * onBackPressed calls its onBeforeClose while markupActive is set.
     */
    public LmvMarkupFragment markupFragment;
    /**
     * Set by openSheet and openSampleSheet and kept across recreation; onCreate uses it to decide
     * between showing the initial progress views and reopening currentSheet right away.
     */
    public boolean modelOpened;
    public ImageViewerFragment imageViewerFragment;
    public ProgressBar progressBar;
    public LinearLayout contextualCenterLayout;
    public TextView progressMessage;
    public View viewCubePopupView;
    public View indeterminateProgress;
    /**
     * Built in onLoadFinished from the file row's messages; the warnings menu item is shown only
     * when this list holds a warning, and its dialog displays the list.
     */
    public ModelMessageList modelMessages;
    public View progressBarWrapper;
    /**
     * Makes onLoadFinished report model-level translation messages to analytics once per activity
     * instance, even though the loader may deliver the file row many times.
     */
    public boolean warningsShown;
    public boolean isPaperSheet;
    /**
     * Mirrors whether viewerSettings.orbitType is FREE; applyWalkthroughSettings compares the old
     * and new value to log an orbit toggle only on a real change.
     */
    public boolean orbitFree;
    public TextView upperToastMessage;
    public boolean isSampleDesign;
    public boolean isSampleEmbedded;
    /**
     * Cleared when openSheet starts and set by onModelLoaded; logOpenFileStatus reports it as
     * whether a retry succeeded.
     */
    public boolean modelShown;
    /**
     * String resource naming the viewer type for analytics; onCreate sets the WebGL value, and
     * handleViewerError masks URLs in error details when it equals that value.
     */
    public int viewerTypeRes;
    /**
     * Lowercase MIME types that allow measuring on non-2D sheets, parsed from a JSON preference in
     * onCreate; while null, the measure button stays hidden on such sheets.
     */
    public ArrayList measurableMimeTypes;
    public View viewMarkupOffButton;
    /**
     * Whether the loaded 3D model has topology. Set from the MeasureEvent HasTopology answer and
     * recomputed by updateDockedBar from the active WebGL fragment.
     */
    public boolean hasTopology;
    public TextView loadFailText;
    public DockedBar dockedBar;
    public View homeButton;
    public View snapshotButton;
    public View measureButton;
    public View createMarkupButton;
    public WalkthroughController walkthroughController;
    public Button retryButton;
    public Toolbar drawerToolbar;
    public HorizontalScrollView tabsScrollView;
    /**
     * Holds the file entity, the optional public-link response and the parsed actions for this
     * session; onLoadFinished replaces its file with the latest database row.
     */
    public ViewerLoader fileHolder;
    public View partsTab;
    public CustomDrawerLayout drawerLayout;
    public View sheetsTab;
    public ViewerController viewerController;
    public View layersTab;
    /**
     * Created on first use by initQueryHandler; its query results are delivered to the activity
     * through a ViewerActivityHolder, and onDestroy drops its pending messages.
     */
    public ViewerQueryHandler sheetQueryHandler;
    public View commentsTab;
    public View fullscreenOffButton;
    public View propertiesTab;
    public View dockedBarWrapperBottom;
    public View angleExpandButton;
    /**
     * Analytics params of a connectivity failure, held back by handleViewerError and sent by
     * logOpenFileStatus on exit together with whether the model was shown by then.
     */
    public ArrayMap pendingErrorParams;
    public SheetEntity currentSheet;
    /**
     * Id of a sheet the user picked while its translation was still in progress; it is cleared as
     * soon as any other sheet selection goes through.
     */
    public String pendingSheetId;
    /**
     * Timing state for open-time analytics: startTime is taken in onCreate, and onModelLoaded logs
     * the elapsed time only while timingPending is set, then clears it.
     */
    public ViewerSessionState loadTimer;
    /**
     * Slides the dock in and out; onCreate binds it to the bottom wrapper on phones and to the
     * side wrapper otherwise.
     */
    public DockAnimator dockAnimator;
    public SheetsFragment sheetsFragment;
    public ViewerSettings viewerSettings;
    public PartsFragment partsFragment;
    /**
     * Reset to 0 whenever a model finishes loading or a sheet is selected, and saved across
     * recreation.
     */
    public int autoRetryCount;
    public CommentsControllerFragment commentsController;
    /**
     * Analytics params for the comment being created, built when comment mode starts;
     * logCommentAdded adds the status before sending. Saved across recreation so a result arriving
     * after a restart still has them.
     */
    public HashMap commentAnalyticsParams;
    public CommentsPanelFragment commentsPanel;
    /**
     * Last configuration orientation seen; onConfigurationChanged logs and repositions only when
     * the new value differs from it.
     */
    public int orientation;
    public LmvPropertiesFragment propertiesFragment;
    public boolean viewerFlag;
    public LmvLayerFragment layerFragment;
    public ViewerScreenshotSharingFragment screenshotSharingFragment;
    /**
     * Whether the drawer was open when comment or markup mode hid it; restoreAfterPanel reopens
     * the drawer once and clears the flag.
     */
    public boolean drawerWasOpen;
    /**
     * While true, autoDownloadModel sends no manifest download request.
     */
    public boolean downloadSuppressed = false;
    /**
     * Last focal length reported by the viewer, or null when none is active; it is passed to the
     * settings dialog and saved across recreation.
     */
    public Double focalLength = null;
    /**
     * Whether the current sheet has rendered. Change it through setModelRendered, which notifies
     * the comment fragments and applies walkthrough settings on the false-to-true edge.
     */
    public boolean modelRendered = false;
    public boolean walkthroughUsed = false;
    public boolean measureActive = false;
    public boolean commentModeActive = false;
    public boolean markupActive = false;
    public boolean imageViewerShown = false;
    public boolean partsLoaded = false;
    public String partsListMessage = null;
    /**
     * True until the first focal length change after a reset; that first change alone is logged to
     * analytics.
     */
    public boolean focalLengthReset = true;
    public String layersListMessage = null;
    /**
     * Open attempt count attached to open-status and error analytics and saved across recreation.
     */
    public int openAttempts = 0;
    public boolean immersiveMode = false;
    /**
     * String resource of an open status still to be logged, or 0 when none is pending;
     * logOpenFileStatus sends it when the user leaves.
     */
    public int openStatusRes = 0;
    /**
     * Where the current comment was started: 1 panel, 2 button, 3 empty-comments view, 4
     * contextual menu, as getCommentAnalyticsParams maps them. Any other value makes that method
     * throw.
     */
    public int commentSource = 1;
    /**
     * When set, the next dialog dismissal seen by onDismiss restores the walkthrough state once
     * and clears the flag.
     */
    public boolean walkthroughRestorePending = false;
    /**
     * Radial context menu for the current sheet, rebuilt by openSheet and openSampleSheet; null
     * until a sheet is opened, which every user of it checks for.
     */
    public ContextMenuController contextMenu = null;
    /**
     * Created with the thread that constructs the activity, the main thread, so runnables posted
     * here touch views there; the focal-length toast uses it for its delayed hide.
     */
    public final Handler uiHandler = new Handler();
    public final ToastActions snackbarHelper;
    /**
     * Cleared the first time openLeftPanel runs.
     */
    public boolean leftPanelNeverOpened;
    public boolean isWebGlViewer;
    /**
     * Whether the default hub allows sharing, read in onCreate; when this or projectShareAllowed
     * is false, the share item shows a disabled icon and a click explains why.
     */
    public boolean teamShareAllowed;
    /**
     * Whether the file's project allows sharing; it stays true when the file has no spaceId.
     */
    public boolean projectShareAllowed;
    /**
     * Shared click listener for the dock buttons, the walk and gravity buttons; code 0 tells the
     * listener which role it plays.
     */
    public final ViewerDockedBarClickListener dockedBarClickListener;
    /**
     * Click listener for the retry button, code 1.
     */
    public final ViewerDockedBarClickListener retryClickListener;

    static {
        // Each key is the canonical name followed directly by its suffix, with no separator, so
        // changing the class name or package changes every saved-state key.
        String canonicalName = ViewerActivity.class.getCanonicalName();
        extraFileEntityKey = canonicalName + "INTENT_EXTRA_FILE_ENTITY";
        extraPublicLinkEntityKey = canonicalName + "INTENT_EXTRA_PUBLIC_LINK_ENTITY";
        savedModelShownKey = canonicalName + "SAVED_INSTANCE_IS_MODEL_SHOWN";
        savedOpenAttemptsKey = canonicalName + "SAVED_INSTANCE_OPEN_ATTEMPTS";
        savedPartsLoadedKey = canonicalName + "SAVED_INSTANCE_IS_PARTS_LOADED";
        savedPartsListMessageKey = canonicalName + "SAVED_INSTANCE_PARTS_LIST_MESSAGE";
        measureFragmentTag = canonicalName + "FRAGMENT_TAG_MEASURE";
        markupFragmentTag = canonicalName + "FRAGMENT_TAG_MARKUP";
    }

    /**
     * The listeners and toast helper keep a reference to this activity, so they are created per
     * instance; the integer passed to each listener selects its action.
     */
    public ViewerActivity() {
        snackbarHelper = new ToastActions(this);
        leftPanelNeverOpened = true;
        isWebGlViewer = false;
        teamShareAllowed = true;
        projectShareAllowed = true;
        dockedBarClickListener = new ViewerDockedBarClickListener(this, 0);
        retryClickListener = new ViewerDockedBarClickListener(this, 1);
    }

    /**
     * Column projection for every sheet query made by this activity; a new array is returned on
     * each call.
     */
    public static String[] getSheetColumns() {
        return new String[]{"_id", "sheet_format", "sheet_type", "local_uri", "file_id", "guid", "sheet_guid",
                "resource_url", "resource_url_download_data", "info_2d_as_json", "info_3d_as_json", "file_size",
                "translation_status", "progress", "messages_raw", "is_error_exist", "download_status", "use_as_default",
                "extensions", "viewering_service_urn", "download_animation_file_data", "download_file_data"};
    }

    /**
     * Shows the layers panel: it marks the dock entry and drawer tab, then for LMV sheets only
     * opens the layer fragment in the drawer. When a layers list message is known, the fragment
     * that updateLayerFragment prepared is replaced by a new one carrying the message. Analytics
     * are logged only when showLeftPanel returns true, since false means it just closed the
     * drawer.
     */
    public static void openLayersPanel(ViewerActivity activity) {
        activity.updateLayerFragment();
        activity.dockedBar.select(2);
        activity.selectTab(activity.layersTab);
        SheetEntity sheet = activity.currentSheet;
        if (sheet != null && sheet.isLmv()) {
            if (activity.layersListMessage != null) {
                activity.layerFragment = LmvLayerFragment.newInstance(activity.currentSheet.getFileUrl(),
                        activity.layersListMessage, activity.viewerController.getViewerConfig(), activity.isWebGlViewer);
            }
            if (activity.showLeftPanel(activity.layerFragment)) {
                Analytics.logEvent(activity, 2,
                        activity.getString(R.string.analytics_event_name_viewer_layers_open), null);
            }
        }
    }

    /**
     * Shows the parts panel, creating the fragment once; a saved parts list message, when present,
     * goes to the newer instance so it can show that text.
     */
    public static void openPartsPanel(ViewerActivity activity) {
        activity.dockedBar.select(3);
        activity.selectTab(activity.partsTab);
        if (activity.partsFragment == null) {
            String message = activity.partsListMessage;
            if (message != null) {
                activity.partsFragment = PartsFragment.newInstance(message, activity.viewerController.getViewerConfig());
            } else {
                activity.partsFragment = PartsFragment.newInstance();
            }
        }
        activity.showLeftPanel(activity.partsFragment);
    }

    /**
     * Shows the properties panel. The open is logged before the sheet check, so it is counted even
     * when the panel is refused. Outside sample designs it returns early when there is no sheet or
     * the sheet is neither 3D LMV nor 2D.
     */
    public static void openPropertiesPanel(ViewerActivity activity) {
        activity.dockedBar.select(5);
        activity.selectTab(activity.propertiesTab);
        activity.logPropertiesOpened(R.string.analytics_value_source_panel);
        if (!activity.isSampleDesign) {
            SheetEntity sheet = activity.currentSheet;
            if (sheet == null || !sheet.is3DLmv() && !activity.currentSheet.is2D()) {
                return;
            }
        }
        if (activity.propertiesFragment == null) {
            String message = activity.partsListMessage;
            if (message != null) {
                activity.propertiesFragment = LmvPropertiesFragment.newInstance(message);
            } else {
                activity.propertiesFragment = LmvPropertiesFragment.newInstance();
            }
        }
        activity.showLeftPanel(activity.propertiesFragment);
    }

    /**
     * Needs both a file and a current sheet; without either, nothing happens. The fragment is
     * built once with the file, current sheet id, auth headers and public-link flag, and
     * autoDownloadModel(null) then asks for an automatic sheet refresh.
     */
    public static void openSheetsPanel(ViewerActivity activity) {
        FileEntity file = activity.fileHolder.file;
        if (file != null && activity.currentSheet != null) {
            activity.dockedBar.select(1);
            activity.selectTab(activity.sheetsTab);
            if (activity.sheetsFragment == null) {
                activity.sheetsFragment = SheetsFragment.newInstance(file, file.id, file.name, file.entitySource,
                        activity.currentSheet.id, file.modelType, activity.getAuthHeaders(),
                        activity.fileHolder.hasPublicLink(), activity.isWebGlViewer);
            }
            if (activity.showLeftPanel(activity.sheetsFragment)) {
                Analytics.logEvent(activity, 2,
                        activity.getString(R.string.analytics_event_name_viewer_layouts_open), null);
            }
            activity.autoDownloadModel(null);
        }
    }

    /**
     * Static accessor that hands the activity's application object to code working with the
     * activity from outside.
     */
    public static Application getApp(ViewerActivity activity) {
        return activity.mApp;
    }

    /**
     * Adds the viewer type to the base params. Sample designs count as 3D; otherwise a 2D sheet
     * gives the 2D value, a 3D sheet the 3D value, and no sheet or a sheet that is neither gives
     * the n/a value.
     */
    public final HashMap getAnalyticsBaseParams() {
        HashMap map = getBaseAnalyticsParams();
        String key = getString(R.string.analytics_key_viewer);
        boolean sample = isSampleDesign;
        int typeRes = R.string.analytics_value_type_3d;
        String value;
        if (sample) {
            value = getString(R.string.analytics_value_type_3d);
        } else {
            SheetEntity sheet = currentSheet;
            if (sheet != null) {
                if (sheet.is2D()) {
                    typeRes = R.string.analytics_value_type_2d;
                } else if (!sheet.is3D()) {
                    typeRes = R.string.analytics_value_type_na;
                }
            } else {
                typeRes = R.string.analytics_value_type_na;
            }
            value = getString(typeRes);
        }
        map.put(key, value);
        return map;
    }

    /**
     * Shows a load error and hides the progress views, but only before the model renders, so a
     * late error does not cover a working model. Visibility 0 is VISIBLE and 4 is INVISIBLE, so a
     * hidden retry button keeps its layout space.
     */
    public final void showLoadError(CharSequence message, boolean showRetry) {
        TextView view = loadFailText;
        if (view != null && retryButton != null && !modelRendered) {
            view.setText(message);
            com.evrinex.helpers.CommonUtils.setVisibility(0, loadFailText);
            hideProgress();
            retryButton.setVisibility(!showRetry ? 4 : 0);
        }
    }

    /**
     * For public-link sessions the provider URIs get a hub_id query parameter appended to the
     * string form; other sessions use the URI as given.
     */
    public final Uri withHubParam(Uri uri) {
        return fileHolder.hasPublicLink() ? Uri.parse(uri + "?hub_id=DUMMY_PUBLIC_HUB_ID") : uri;
    }

    /**
     * Entering view-markup mode hides the dock without immersive mode, refreshes the walk button
     * and shows the button that ends the mode. Leaving does nothing unless that button is visible.
     */
    public final void setMarkupViewMode(boolean show) {
        if (show) {
            hideDockedBar(false, false);
            walkthroughController.updateWalkButton(shouldShowWalkthrough(), false);
            com.evrinex.helpers.CommonUtils.setVisibility(0, viewMarkupOffButton);
            return;
        }
        if (isMarkupButtonVisible()) {
            exitMarkupMode(true);
        }
    }

    /**
     * Base params plus file source, comment source and comment type. Both codes are mapped by
     * nested checks: source 1 panel, 2 button, 3 empty-comments view, 4 contextual menu; type 1
     * textual, 2 point, 3 object, 4 markup. Any other value reaches throw null and raises a
     * NullPointerException. Example: commentSource 4 with type 3 gives the contextual-menu source
     * and the object type.
     */
    public final HashMap getCommentAnalyticsParams(int commentType) {
        HashMap map = getAnalyticsBaseParams();
        StorageEntity file = fileHolder.file;
        String fileSource = EntitySourceLabels.getSourceLabel(this, file != null ? file.entitySource : null);
        map.put(getString(R.string.analytics_key_file_source), fileSource);
        String sourceKey = getString(R.string.analytics_key_source);
        int source = commentSource;
        int sourceRes;
        if (source != 1) {
            if (source != 2) {
                if (source != 3) {
                    if (source != 4) {
                        throw null;
                    }
                    sourceRes = R.string.analytics_value_source_contextual_menu;
                } else {
                    sourceRes = R.string.analytics_value_source_no_comments;
                }
            } else {
                sourceRes = R.string.analytics_value_source_button;
            }
        } else {
            sourceRes = R.string.analytics_value_source_panel;
        }
        map.put(sourceKey, getString(sourceRes));
        String typeKey = getString(R.string.analytics_key_type);
        int typeRes;
        if (commentType != 1) {
            if (commentType != 2) {
                if (commentType != 3) {
                    if (commentType != 4) {
                        throw null;
                    }
                    typeRes = R.string.analytics_value_comment_type_markup;
                } else {
                    typeRes = R.string.analytics_value_comment_type_object;
                }
            } else {
                typeRes = R.string.analytics_value_comment_type_point;
            }
        } else {
            typeRes = R.string.analytics_value_comment_type_textual;
        }
        map.put(typeKey, getString(typeRes));
        return map;
    }

    /**
     * The title picks its plural form from the message count and the body joins all messages; the
     * list must not be null, and the warnings menu item that calls this is shown only when
     * modelMessages holds a warning.
     */
    public final void showWarningsDialog(ModelMessageList list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(list.getAllMessageString());
        builder.setTitle(getResources().getQuantityString(R.plurals.warning, list.getMessages().size()));
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    /**
     * Status is success or failure by modelRendered; the type is 0 without an entity, else 2D or
     * 3D.
     */
    public final ArrayMap buildFileStatusParams(SheetEntity entity) {
        int statusRes = modelRendered ? R.string.analytics_value_status_success
                : R.string.analytics_value_status_failure;
        int typeRes = entity == null ? 0
                : entity.is2D() ? R.string.analytics_value_type_2d
                : R.string.analytics_value_type_3d;
        return AnalyticsHelper.buildErrorParams(this, statusRes, 0, fileHolder.file, entity, typeRes,
                isSampleDesign);
    }

    /**
     * When the translation check is enabled, a non-cancelable report dialog is shown and the
     * file's last access is reset to 0; otherwise the plain error dialog closes the activity when
     * dismissed.
     */
    public final void showTranslationNotReadyOrError(int messageRes) {
        SyncState config = ((A360Application) mApp).getTranslationCheckConfig();
        if (config.enabled) {
            ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(
                    getString(R.string.file_error_translation_not_ready), fileHolder.file, currentSheet, config);
            fragment.setCancelable(false);
            try {
                // show throws IllegalStateException once the activity state is saved; the dialog
                // is then skipped and the last-access reset below still runs.
                fragment.show(getSupportFragmentManager(), "TAG_REPORT_ERROR_DIALOG_FRAGMENT");
            } catch (IllegalStateException e) {}
            FileEntity file = fileHolder.file;
            if (file != null) {
                file.setLastAccess(getContentResolver(), 0L);
            }
            return;
        }
        showErrorMessage(messageRes);
    }

    /**
     * Public-link manifest headers win when the manifest lists any; otherwise the current sheet
     * supplies headers. Returns null when neither exists, so callers must accept no headers.
     */
    public final HashMap getAuthHeaders() {
        OpenPublicLinkResponse publicLink = fileHolder.publicLink;
        if (publicLink != null) {
            OpenPublicLinkResponse.PublicLinkManifest manifest = publicLink.manifest;
            if (manifest != null && manifest.authHeadersList != null) {
                return publicLink.getHeaders();
            }
        }
        SheetEntity sheet = currentSheet;
        if (sheet != null) {
            return sheet.getHeaders();
        }
        return null;
    }

    /**
     * Starts or continues comment creation, only after the model renders. Entering comment mode
     * once hides pins, the view cube, the gravity button and the dock, disables walkthrough and
     * records whether the drawer was open. A 2D Firefly sheet goes straight to a text comment
     * dialog.
     */
    public final void handlePinEvent(LmvViewerBus.PinEvent.FromViewer event) {
        Objects.toString(event);
        if (modelRendered) {
            if (!commentModeActive) {
                WalkthroughController walkthrough = walkthroughController;
                boolean showWalkthrough = shouldShowWalkthrough();
                LmvViewerBus.PinEvent.ToViewer.postHideAllPins();
                LmvViewerBus.ViewCubeEvent.postHideViewCube();
                com.evrinex.helpers.CommonUtils.hide(walkthrough.gravityButton);
                walkthrough.updateWalkButton(showWalkthrough, false);
                LmvViewerBus.WalkthroughEvent.postDisableWalkthrough();
                drawerWasOpen = isDrawerOpen();
                hideDockedBar(false, true);
                commentModeActive = true;
            }
            SheetEntity sheet = currentSheet;
            if (sheet != null && sheet.is2DFirefly()) {
                commentAnalyticsParams = getCommentAnalyticsParams(1);
                SheetEntity current = currentSheet;
                String fileId = current.fileId;
                FileEntity file = fileHolder.file;
                CreateCommentDialog.newInstance(fileId, file.version_id, current.sheetGuid, file.actionsJson)
                        .show(getSupportFragmentManager(), "TAG_CREATE_COMMENT_DIALOG_FRAGMENT");
                return;
            }
            // This branch is taken unless the file is a Fusion file with comments enabled but
            // object or point comments disabled; in that case, and whenever commentSource is 1,
            // point selection is reported as skipped below.
            if (!isFusionFile()
                    || !((A360Application) mApp).getPrefs().getBoolean(R.string.is_fusion_comments_enabled, false)
                    || ((A360Application) mApp).getPrefs()
                    .getBoolean(R.string.is_fusion_comments_with_object_or_point_enabled, false)) {
                int source = commentSource;
                // The test holds for every source except 1. Example: handleCommentsEvent sets
                // commentSource to 1 and passes a null event, so this is false and a
                // PointSelectionSkipped event is posted.
                if (source == 0 || source != 1) {
                    if (event != null) {
                        // An object selection becomes a ObjectSelectedEvent that carries the hidden,
                        // isolated and selected part ids. Any other action of the incoming event
                        // goes back to the viewer bus unchanged.
                        if (event.action == LmvViewerBus.PinEvent.FromViewer.ACTION.ObjectSelected) {
                            ObjectSelectedEvent commentEvent = new ObjectSelectedEvent(CommentEvent.ObjectSelection);
                            commentEvent.pointIds = event.hiddenPartsIds;
                            commentEvent.sheetIds = event.isolatePartsIds;
                            commentEvent.objectIds = event.partIds;
                            CommentsBus.instance.post(commentEvent);
                            return;
                        }
                        LmvViewerBus.getInstance().post(event);
                    }
                    return;
                }
            }
            CommentsBus.instance.post(new ObjectSelectedEvent(CommentEvent.PointSelectionSkipped));
            return;
        }
    }

    /**
     * Null for public-link sessions. Otherwise it builds the manifest download intent for this
     * file; the default hub must exist, as its id is read without a check.
     */
    public final Intent createDownloadIntent() {
        if (fileHolder.hasPublicLink()) {
            return null;
        }
        FileEntity file = fileHolder.file;
        return DownloadFileService.buildManifestIntent(this, file.id, file.externalSite, file.version_id, null, file.name,
                mSdk.getDefaultHub().id, file.modelType, file.getLastModified(),
                ((A360Application) mApp).getTranslationConfig(), file.entitySource, file.actionsJson);
    }

    /**
     * Adds the markup fragment on top of viewer_content with a fade, under markupFragmentTag.
     * commitAllowingStateLoss lets this run even after the state has been saved.
     */
    public final void openMarkupFragment(HashMap map, ArrayList list) {
        SheetEntity sheet = currentSheet;
        FileEntity file = fileHolder.file;
        markupFragment = LmvMarkupFragment.newInstance(sheet, file.version_id, !file.isNitrogen(), map, list);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(R.id.viewer_content, markupFragment, markupFragmentTag).commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
    }

    /**
     * Extension label plus lowercase MIME type, or the n/a value when the file or its MIME type is
     * missing; the other param builders start from this map.
     */
    public final HashMap getBaseAnalyticsParams() {
        HashMap map = new HashMap<>();
        map.put(getString(R.string.analytics_key_extension), AnalyticsHelper.getFileExtensionLabel(this, fileHolder.file));
        String mimeTypeKey = getString(R.string.analytics_key_mime_type);
        FileEntity file = fileHolder.file;
        map.put(mimeTypeKey,
                file != null && !TextUtils.isEmpty(file.getMimeType()) ? file.getMimeType().toLowerCase()
                : getString(R.string.analytics_value_na));
        return map;
    }

    /**
     * Does nothing if walkthrough is already on. Otherwise it activates it, closes the drawer,
     * switches settings to walk without gravity and constrained orbit, applies them for the
     * current sheet type and then applies the walkthrough state; currentSheet must be non-null.
     */
    public final void enableWalkthrough() {
        WalkthroughController walkthrough = walkthroughController;
        if (walkthrough.enabled) {
            return;
        }
        walkthrough.enabled = true;
        walkthrough.setActive(true);
        closeDrawer();
        ViewerSettings settings = viewerSettings;
        settings.walkType = ViewerSettings.WalkThroughEnum.WALKTHROUGH_WITHOUT_GRAVITY;
        settings.orbitType = ViewerSettings.OrbitTypesEnum.CONSTRAINT;
        ViewerController controller = this.viewerController;
        SheetEntity.SheetType sheetType = currentSheet.mSheetType;
        fileHolder.file.isAecFile();
        controller.applySettings(sheetType, viewerSettings);
        walkthroughController.applyTo(this.viewerController);
    }

    /**
     * Returns false only when a fragment of the same class is already in the left panel and the
     * drawer is open; the drawer is then closed. Classes are compared, not instances, so a fresh
     * instance of the shown class is not swapped in. A null fragment skips the replace but still
     * opens the drawer, and true means the panel is showing.
     */
    public final boolean showLeftPanel(Fragment fragment) {
        if (fragment != null && isLeftPanelShowing(fragment)) {
            if (isDrawerOpen()) {
                closeDrawer();
                return false;
            }
        } else if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.viewer_left_panel, fragment, "TAG_VIEWER_LEFT_PANEL_FRAGMENT")
                    .commitAllowingStateLoss();
        }
        if (!isDrawerOpen()) {
            openLeftPanel();
        } else {
            // When the drawer was already open, only the comments panel is told that it is now
            // visible; an opening drawer needs no such call here.
            CommentsPanelFragment panel = this.commentsPanel;
            if (panel != null && panel == fragment) {
                panel.notifyFragmentVisible();
            }
        }
        return true;
    }

    /**
     * Prefers the file name; sample designs fall back to the sheet title. Returns null when
     * neither is available.
     */
    public final String getFileTitle() {
        BaseCommonEntity file = fileHolder.file;
        if (file != null && !TextUtils.isEmpty(file.name)) {
            return file.name;
        }
        if (isSampleDesign) {
            SheetEntity sheet = currentSheet;
            if (sheet != null) {
                String title = sheet.title;
                if (title != null) {
                    return title;
                }
            }
        }
        return null;
    }

    /**
     * The initial state is on for AEC files, since onModelLoaded turns walkthrough on for them at
     * load.
     */
    public final void logWalkthroughToggle(boolean enabled, boolean fromButton) {
        HashMap map = getWalkthroughParams(enabled, fromButton);
        map.put(getString(R.string.analytics_key_initial_state),
                getString(fileHolder.file.isAecFile() ? R.string.analytics_value_on
                : R.string.analytics_value_off));
        Analytics.logEvent(getBaseContext(), 1,
                getString(R.string.analytics_event_name_viewer_walkthrough_toggle), map);
    }

    /**
     * Model params plus the new on/off state and whether the change came from the button or the
     * settings screen.
     */
    public final HashMap getWalkthroughParams(boolean enabled, boolean fromButton) {
        HashMap map = getModelAnalyticsParams();
        map.put(getString(R.string.analytics_key_state),
                getString(enabled ? R.string.analytics_value_on
                : R.string.analytics_value_off));
        map.put(getString(R.string.analytics_key_source),
                fromButton ? getString(R.string.analytics_value_walkthrough_source_button)
                : getString(R.string.analytics_value_walkthrough_source_settings));
        return map;
    }

    /**
     * Applies the walkthrough and orbit choices from viewerSettings. The old walkthrough, gravity
     * and orbit values are kept first, so each toggle is logged only when its value really
     * changed. Example: walkType going from OFF to WITH_GRAVITY turns walkthrough from off to on
     * and logs a toggle; gravity goes from off to on while enabled and logs a collision toggle
     * with a toast. The view cube preference is applied for every viewer type, 3D or not.
     */
    public final void applyWalkthroughSettings() {
        if (is3DViewer()) {
            WalkthroughController walkthrough = walkthroughController;
            boolean wasEnabled = walkthrough.enabled;
            boolean hadGravity = walkthrough.gravityOn;
            boolean wasOrbitFree = orbitFree;
            if (viewerSettings.walkType == ViewerSettings.WalkThroughEnum.WALKTHROUGH_OFF) {
                walkthrough.enabled = false;
                walkthrough.gravityOn = false;
                walkthrough.setActive(false);
                // After walkthrough is turned off, AEC and maybe-AEC files get the walk button
                // back so the user can turn it on again.
                if (fileHolder.file.isAecFile() || fileHolder.file.isMaybeAecFile()) {
                    walkthroughController.updateWalkButton(shouldShowWalkthrough(), true);
                }
            } else {
                walkthrough.updateWalkButton(shouldShowWalkthrough(), false);
                walkthroughController.setActive(true);
                WalkthroughController current = walkthroughController;
                current.enabled = true;
                // Gravity is on only for the WITH_GRAVITY walk type; updateGravityButton then sets
                // the icon and writes the matching walk type back.
                current.gravityOn = viewerSettings.walkType == ViewerSettings.WalkThroughEnum.WALKTHROUGH_WITH_GRAVITY;
                updateGravityButton();
            }
            boolean freeOrbit;
            if (viewerSettings.orbitType == ViewerSettings.OrbitTypesEnum.FREE) {
                freeOrbit = true;
            } else {
                freeOrbit = false;
            }
            orbitFree = freeOrbit;
            // The initial state is turntable for AEC files and free otherwise, matching how
            // onCreate seeds orbitFree on a fresh start.
            if (wasOrbitFree != freeOrbit) {
                HashMap map = getBaseAnalyticsParams();
                map.put(getString(R.string.analytics_key_initial_state),
                        getString(fileHolder.file.isAecFile() ? R.string.analytics_value_orbit_turntable
                        : R.string.analytics_value_orbit_free));
                map.put(getString(R.string.analytics_key_state),
                        getString(!orbitFree ? R.string.analytics_value_orbit_turntable
                        : R.string.analytics_value_orbit_free));
                Analytics.logEvent(this, 1, getString(R.string.analytics_event_name_viewer_orbit_toggle), map);
            }
            boolean isEnabled = walkthroughController.enabled;
            if (wasEnabled != isEnabled) {
                logWalkthroughToggle(isEnabled, false);
            }
            WalkthroughController current = walkthroughController;
            boolean hasGravity = current.gravityOn;
            if (hadGravity != hasGravity && current.enabled) {
                HashMap map = getWalkthroughParams(hasGravity, false);
                Analytics.logEvent(getBaseContext(), 1,
                        getString(R.string.analytics_event_name_viewer_walkthrough_collision_toggle),
                        map);
                int messageRes = walkthroughController.gravityOn ? R.string.viewer_walkthrough_gravity_button_on_click
                        : R.string.viewer_walkthrough_gravity_button_off_click;
                snackbarHelper.show(messageRes, 1);
            }
            // Runs after all flags above are set, so the controller receives the final walkthrough
            // state.
            walkthroughController.applyTo(viewerController);
        }
        WalkthroughController walkthrough = walkthroughController;
        // The view cube preference defaults to shown when never set.
        boolean showViewCube = walkthrough.sdk.preferences.getBoolean(R.string.pref_show_view_cube, true);
        walkthrough.viewCubeVisible = showViewCube;
        if (showViewCube) {
            if (showViewCube) {
                LmvViewerBus.ViewCubeEvent.postShowViewCube();
            }
            return;
        }
        LmvViewerBus.ViewCubeEvent.postHideViewCube();
    }

    /**
     * ViewerSwitchMaps turns the code's ordinal into a case number that picks the message. Cases 1
     * and 2 are connectivity, 3 WebGL unsupported, 4 permissions, 5 storage, 6 to 8 server
     * unavailable, 9 and 10 nothing viewable, 11 WebGL disabled, 12 unsupported type and 13 to 15
     * unknown. Any other code asks the user to retry.
     */
    public final String getErrorMessage(ErrorHandler.ErrorCodes codes) {
        switch (ViewerSwitchMaps.$SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[codes.ordinal()]) {
            case 1:
            case 2:
                return getString(R.string.viewer_fail_to_load_device_connectivity);
            case 3:
                return com.evrinex.helpers.CommonUtils.getAppString(getResources(),
                        R.string.webgl_viewer_fail_to_load_webgl_not_supported);
            case 4:
                return getString(R.string.open_file_failed_permissions);
            case 5:
                return getString(R.string.open_storage_file_failed_message);
            case 6:
            case 7:
            case 8:
                return com.evrinex.helpers.CommonUtils.getAppString(getResources(),
                        R.string.error_viewing_server_unavailable);
            case 9:
            case 10:
                return getString(R.string.webgl_viewer_fail_to_load_no_viewable);
            case 11:
                return getString(R.string.webgl_viewer_fail_to_load_webgl_disabled);
            case 12:
                return getString(R.string.file_error_type_not_supported);
            case 13:
            case 14:
            case 15:
                return getString(R.string.file_error_unknown);
            default:
                return getString(R.string.viewer_fail_to_load_please_retry);
        }
    }

    /**
     * Entering fullscreen hides the dock and side panel and switches to immersive mode. Leaving
     * does nothing unless the fullscreen-off or markup-off button is visible; showDock then
     * decides whether the dock comes back.
     */
    public final void setFullscreen(boolean fullscreen, boolean showDock) {
        if (fullscreen) {
            hideDockedBar(true, true);
            walkthroughController.updateWalkButton(shouldShowWalkthrough(), false);
            dockAnimator.hide();
            com.evrinex.helpers.CommonUtils.setVisibility(0, fullscreenOffButton);
            return;
        }
        if (!isFullscreenButtonVisible() && !isMarkupButtonVisible()) {
            return;
        }
        exitMarkupMode(showDock);
    }

    /**
     * Hides the failure text and the retry button, as done before every new load.
     */
    public final void hideErrorViews() {
        com.evrinex.helpers.CommonUtils.hide(loadFailText);
        com.evrinex.helpers.CommonUtils.hide(retryButton);
    }

    /**
     * Uses INVISIBLE (4), not GONE, so the progress views keep their layout space.
     */
    public final void hideProgress() {
        com.evrinex.helpers.CommonUtils.setVisibility(4, progressBarWrapper);
        com.evrinex.helpers.CommonUtils.setVisibility(4, indeterminateProgress);
        com.evrinex.helpers.CommonUtils.setVisibility(4,
                findViewById(R.id.activity_viewer_progress_wrapper));
    }

    /**
     * Brings the dock in line with the current sheet and state. DockedBar indexes are 1 sheets, 2
     * layers, 3 parts, 4 comments and 5 properties, the same numbers the open*Panel helpers pass
     * to select. homeButton, angleExpandButton, snapshotButton, measureButton and
     * createMarkupButton are used without null checks near the end, so the layout must provide
     * them.
     */
    public final void updateDockedBar() {
        View home = this.homeButton;
        boolean disabled = false;
        // The first call that finds the home button hidden makes it visible and slides the dock
        // in.
        if (home != null && home.getVisibility() != 0) {
            com.evrinex.helpers.CommonUtils.setVisibility(0, this.homeButton);
            showDockedBar();
        }
        SheetEntity sheet = currentSheet;
        if (sheet != null && sheet.is3DFirefly()) {
            com.evrinex.helpers.CommonUtils.setVisibility(0, angleExpandButton);
        } else {
            com.evrinex.helpers.CommonUtils.hide(angleExpandButton);
        }
        SheetEntity sheet2 = currentSheet;
        // 3D LMV sheets get a parts entry instead of layers; other sheets keep the layers entry,
        // but a 3D Firefly sheet relabels it and changes its icon to read as parts.
        if (sheet2 != null && sheet2.is3DLmv()) {
            dockedBar.setVisible(2, false);
            dockedBar.setVisible(3, true);
        } else {
            SheetEntity sheet3 = currentSheet;
            int iconRes;
            int titleRes;
            if (sheet3 != null && sheet3.is3DFirefly()) {
                iconRes = R.drawable.activity_viewer_parts_selector;
                titleRes = R.string.menu_action_viewer_parts_title;
            } else {
                iconRes = R.drawable.activity_viewer_layers_selector;
                titleRes = R.string.menu_action_viewer_layers_title;
            }
            View layersButton = dockedBar.layersButton;
            if (layersButton != null) {
                ((ImageView) layersButton).setImageResource(iconRes);
            }
            TextView view = (TextView) findViewById(R.id.viewer_drawer_tabs_strip_layers);
            if (view != null) {
                view.setText(titleRes);
            }
            dockedBar.setVisible(2, true);
            dockedBar.setVisible(3, false);
        }
        DockedBar bar = dockedBar;
        boolean commentsEnabled;
        StorageEntity file;
        StorageEntity.EntitySource entitySource;
        // Comments need a non-sample file that is either not a public link or viewed while signed
        // in, a comments-viewer action, and a source of Qontext, or of Fusion with Fusion comments
        // enabled in prefs.
        if (!isSampleDesign && (!fileHolder.hasPublicLink() || !isSignedOut())
                && (file = fileHolder.file).getAction(NovaActions.NovaActionsEnum.getCommentsViewer) != null
                && (entitySource = file.entitySource) != null && (entitySource == StorageEntity.EntitySource.Qontext
                || isFusionFile() && ((A360Application) mApp).getPrefs().getBoolean(R.string.is_fusion_comments_enabled, false))) {
            commentsEnabled = true;
        } else {
            commentsEnabled = false;
        }
        bar.setVisible(4, commentsEnabled);
        View measure = measureButton;
        int gone = View.GONE;
        if (measure != null) {
            SheetEntity current = currentSheet;
            int visibility;
            if (current != null) {
                // 2D sheets show measure once a viewer holder is active. Other sheets need a known
                // measurable MIME type and topology. No sheet hides it.
                if (current.is2D()) {
                    ViewerController controller = this.viewerController;
                    if (controller == null || controller.activeCallbacks == null) {
                        visibility = View.GONE;
                    } else {
                        visibility = View.VISIBLE;
                    }
                } else {
                    List list = measurableMimeTypes;
                    if (list == null || !list.contains(fileHolder.file.getMimeType().toLowerCase()) || !hasTopology) {
                        visibility = View.GONE;
                    } else {
                        visibility = View.VISIBLE;
                    }
                }
            } else {
                visibility = View.GONE;
            }
            measure.setVisibility(visibility);
        }
        View markup = createMarkupButton;
        if (markup != null) {
            // The markup button is hidden for files whose isBuzzsaw check holds.
            markup.setVisibility(!fileHolder.file.isBuzzsaw() ? View.VISIBLE : gone);
        }
        SheetEntity current = currentSheet;
        ViewerController controller;
        ViewerWebGlCallbacks holder;
        boolean topology;
        // Recomputed here from the active WebGL fragment for 3D sheets; the measure visibility
        // above read the value from before this line.
        if (current != null && current.is3D() && (controller = this.viewerController) != null
                && (holder = controller.activeCallbacks) != null && holder.webGlFragment.hasTopology()) {
            topology = true;
        } else {
            topology = false;
        }
        hasTopology = topology;
        SheetEntity sheet4 = currentSheet;
        // Properties are shown unless the sheet is a 2D Firefly sheet with a known type.
        boolean showProperties = sheet4 == null || sheet4.mSheetType == null || !sheet4.is2DFirefly() ? true : disabled;
        dockedBar.setVisible(5, showProperties);
        dockedBar.setVisible(1, !isSampleDesign);
        // Tools that act on the scene stay disabled until the model renders; setModelRendered
        // paths call this again once it has.
        this.homeButton.setEnabled(modelRendered);
        angleExpandButton.setEnabled(modelRendered);
        snapshotButton.setEnabled(modelRendered);
        measureButton.setEnabled(modelRendered);
        createMarkupButton.setEnabled(modelRendered);
        WalkthroughController walkthrough = walkthroughController;
        boolean rendered = modelRendered;
        walkthrough.walkButton.setEnabled(rendered);
    }

    /**
     * Created once and reused, so all sheet queries share one handler; the holder routes query
     * results back to this activity.
     */
    public final void initQueryHandler() {
        if (sheetQueryHandler != null) {
            return;
        }
        ContentResolver contentResolver = getContentResolver();
        ViewerActivityHolder callback = new ViewerActivityHolder(this);
        ViewerQueryHandler handler = new ViewerQueryHandler(contentResolver);
        handler.activityHolder = callback;
        sheetQueryHandler = handler;
    }

    /**
     * Case 1 clears selection and isolation. Case 2 selects and isolates the same part ids, and
     * logs a part selection only when the event came from the parts list. Any open context menu is
     * dismissed first.
     */
    @Subscribe
    public void PartIsolationEvent(LmvInteractions.PartIsolationEvent event) {
        dismissContextMenu(false);
        switch (ViewerSwitchMaps.$SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$PartIsolationEvent$ACTION[event.action.ordinal()]) {
            case 1:
                viewerController.getViewerConfig().setSelected(null);
                viewerController.getViewerConfig().setIsolated(null);
                return;
            case 2:
                viewerController.getViewerConfig().setSelected(com.evrinex.helpers.CommonUtils.toObject(event.partIds));
                viewerController.getViewerConfig().setIsolated(com.evrinex.helpers.CommonUtils.toObject(event.partIds));
                if (event.origin == EventOrigin.PartsList) {
                    Analytics.logEvent(this, 1, getString(R.string.analytics_event_name_viewer_part_selected),
                            null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cases 1 and 2 hide or show the given parts by writing FALSE or TRUE into the parts
     * visibility map. Case 3 clears focus and active ids and sets every entry already in the map
     * to visible, without adding parts that are missing from it.
     */
    @Subscribe
    public void PartVisibilityEvent(LmvInteractions.PartVisibilityEvent event) {
        int index = 0;
        dismissContextMenu(false);
        switch (ViewerSwitchMaps.$SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$PartVisibilityEvent$ACTION[event.action.ordinal()]) {
            case 1:
                {
                    ViewerState state = this.viewerController.getViewerConfig();
                    Long[] partIds = com.evrinex.helpers.CommonUtils.toObject(event.partId);
                    VisibilityState parts = state.partsVisibility;
                    int length = partIds.length;
                    for (; index < length; index++) {
                        Long partId = partIds[index];
                        parts.visibility.put(partId, Boolean.FALSE);
                    }
                    break;
                }
            case 2:
                {
                    ViewerState state = this.viewerController.getViewerConfig();
                    Long[] partIds = com.evrinex.helpers.CommonUtils.toObject(event.partId);
                    VisibilityState parts = state.partsVisibility;
                    int length = partIds.length;
                    for (; index < length; index++) {
                        Long partId = partIds[index];
                        parts.visibility.put(partId, Boolean.TRUE);
                    }
                    break;
                }
            case 3:
                {
                    VisibilityState parts = this.viewerController.getViewerConfig().partsVisibility;
                    parts.focusIds = null;
                    parts.activeIds = null;
                    for (Map.Entry entry : (Set<Map.Entry>) parts.visibility.entrySet()) {
                        entry.setValue(Boolean.TRUE);
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Counts as signed out when the SDK has no account info or no current account is found; both
     * must exist to be signed in.
     */
    public final boolean isSignedOut() {
        Account account = util.AppUtils.getCurrentAccount(getApplicationContext(), mSdk);
        return mSdk.getAccountInfo() == null || account == null;
    }

    /**
     * Gravity 3 is Gravity.LEFT, the side the left panel drawer opens from.
     */
    public final boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(3);
    }

    /**
     * Comment features need a sheet with a file id and sheet guid plus a file entity; the comment
     * flows check this before building dialogs or panels.
     */
    public final boolean hasSheetAndFile() {
        SheetEntity sheet = currentSheet;
        return sheet != null && sheet.fileId != null && sheet.sheetGuid != null && fileHolder.file != null;
    }

    /**
     * True only for a file whose entity source is Fusion; a missing file or source gives false.
     */
    public final boolean isFusionFile() {
        StorageEntity file = fileHolder.file;
        if (file != null) {
            StorageEntity.EntitySource entitySource = file.entitySource;
            if (entitySource != null && entitySource == StorageEntity.EntitySource.Fusion) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fullscreen-off button being visible is what marks fullscreen mode; nothing else records
     * it.
     */
    public final boolean isFullscreenButtonVisible() {
        View view = this.fullscreenOffButton;
        return view != null && view.getVisibility() == 0;
    }

    /**
     * The markup-off button being visible is what marks view-markup mode.
     */
    public final boolean isMarkupButtonVisible() {
        View view = viewMarkupOffButton;
        return view != null && view.getVisibility() == 0;
    }

    /**
     * Looks up the drawer fragment by its tag and compares classes, so any instance of the same
     * panel type counts; the argument must not be null.
     */
    public final boolean isLeftPanelShowing(Fragment fragment) {
        Fragment shown = getSupportFragmentManager().findFragmentByTag("TAG_VIEWER_LEFT_PANEL_FRAGMENT");
        return shown != null && shown.getClass().equals(fragment.getClass());
    }

    /**
     * Sample designs count as 3D; other files need a 3D LMV sheet.
     */
    public final boolean is3DViewer() {
        if (!isSampleDesign) {
            SheetEntity sheet = currentSheet;
            if (sheet == null || !sheet.is3DLmv()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The walk button is offered only on 3D LMV sheets or sample designs, while walkthrough is
     * still off and the file is AEC or maybe-AEC; the file must be non-null.
     */
    public final boolean shouldShowWalkthrough() {
        SheetEntity sheet = currentSheet;
        return (sheet != null && sheet.is3DLmv() || isSampleDesign) && !walkthroughController.enabled
                && (fileHolder.file.isAecFile() || fileHolder.file.isMaybeAecFile());
    }

    /**
     * Handles a finished model load. Firefly sheets are marked rendered and logged as opened here.
     * Then the dock, menu, walkthrough defaults, orbit, timing analytics and background are
     * updated, and the first-load tip may show. currentSheet must be non-null, as several steps
     * read it without checks.
     */
    public final void onModelLoaded() {
        if (!modelRendered && currentSheet.isFirefly()) {
            setModelRendered(true);
            FileEntity file = fileHolder.file;
            SheetEntity sheet = currentSheet;
            ArrayMap params = AnalyticsHelper.buildErrorParams(this, R.string.analytics_value_status_success,
                    openAttempts, file, sheet, 0, isSampleDesign);
            Analytics.logEvent(this, 1, getString(R.string.analytics_event_name_data_open_file_status), params);
            openStatusRes = 0;
            FileEntity current = fileHolder.file;
            if (current != null) {
                // A successfully opened Firefly file is marked available offline.
                current.setFileOfflineAvailability(getContentResolver(), true);
            }
        }
        // For 3D LMV sheets that have both a local copy and a remote URL, the local file is
        // deleted, and only if the delete succeeds is local_uri cleared in memory and in the
        // database.
        if (currentSheet.is3DLmv() && !TextUtils.isEmpty(currentSheet.localUri) && !TextUtils.isEmpty(currentSheet.getFileUrl())
                && new File(currentSheet.localUri).delete()) {
            ContentValues values = new ContentValues();
            values.put("local_uri", (String) null);
            SheetEntity sheet = currentSheet;
            sheet.localUri = null;
            sheet.updateEntityInAsync(getContentResolver(), values);
        }
        modelShown = true;
        invalidateOptionsMenu();
        updateDockedBar();
        if (!isWebGlViewer) {
            WalkthroughController walkthrough = walkthroughController;
            FileEntity file = fileHolder.file;
            boolean is3D = is3DViewer();
            boolean showWalkthrough = shouldShowWalkthrough();
            ViewerActivity activity = walkthrough.activity;
            // Walkthrough defaults per file: AEC files turn it on, maybe-AEC files only show the
            // walk button, and every other file or non-3D viewer turns it off and sets walkType to
            // OFF.
            if (file != null && is3D) {
                if (file.isAecFile()) {
                    activity.enableWalkthrough();
                } else if (file.isMaybeAecFile()) {
                    walkthrough.updateWalkButton(showWalkthrough, true);
                } else {
                    WalkthroughController activityWalkthrough = activity.walkthroughController;
                    activityWalkthrough.enabled = false;
                    activityWalkthrough.setActive(false);
                    activity.viewerSettings.walkType = ViewerSettings.WalkThroughEnum.WALKTHROUGH_OFF;
                }
            } else {
                WalkthroughController activityWalkthrough = activity.walkthroughController;
                activityWalkthrough.enabled = false;
                activityWalkthrough.setActive(false);
                activity.viewerSettings.walkType = ViewerSettings.WalkThroughEnum.WALKTHROUGH_OFF;
            }
        }
        // 2D sheets always orbit freely, so the settings screen starts from the free orbit type.
        SheetEntity sheet = currentSheet;
        if (sheet != null && sheet.is2D()) {
            orbitFree = true;
            viewerSettings.orbitType = ViewerSettings.OrbitTypesEnum.FREE;
        }
        hideProgress();
        hideErrorViews();
        // A successful load resets the automatic retry count, so a later failure starts counting
        // again from 0.
        autoRetryCount = 0;
        // Timing is logged once per pending measurement. For 3D LMV sheets the load-complete event
        // and render time are logged first; the open-file time covers everything since startTime.
        if (loadTimer.timingPending) {
            SheetEntity current = currentSheet;
            if (current != null && current.is3DLmv()) {
                Analytics.logEvent(this, 1, getString(R.string.analytics_event_name_time_viewer_loaded), loadTimer.analyticsParams);
                ArrayMap renderParams = new ArrayMap(0);
                AnalyticsHelper.putElapsedSince(this, renderParams, loadTimer.endTime);
                renderParams.put(getString(R.string.analytics_key_viewer), getString(viewerTypeRes));
                Analytics.logEvent(this, 1, getString(R.string.analytics_event_name_time_viewer_render), renderParams);
            }
            FileEntity file = fileHolder.file;
            SheetEntity openedSheet = currentSheet;
            long startTime = loadTimer.startTime;
            boolean webGl = isWebGlViewer;
            HashMap cachedParams = AnalyticsHelper.cacheStatuses;
            ArrayMap params = new ArrayMap(0);
            params.put(getString(R.string.analytics_key_extension),
                    AnalyticsHelper.getFileExtensionLabel(this, file));
            params.put(getString(R.string.analytics_key_size),
                    AnalyticsHelper.getSizeLabel(this, file.sizeInBytes));
            params.put(getString(R.string.analytics_key_viewer),
                    getString(openedSheet != null
                    ? openedSheet.isLmv()
                    ? webGl ? R.string.analytics_value_viewer_webgl
                    : R.string.analytics_value_viewer_lmv
                    : R.string.analytics_value_viewer_firefly
                    : R.string.analytics_value_viewer_na));
            params.put(getString(R.string.analytics_key_source),
                    AnalyticsHelper.getFileSourceLabel(this, file));
            AnalyticsHelper.putElapsedSince(this, params, startTime);
            AnalyticsHelper.addFileIdentifiers(this, params, file);
            Analytics.logEvent(this, 1, getString(R.string.analytics_event_name_time_open_file_time), params);
            loadTimer.timingPending = false;
        }
        // Paper sheets and regular sheets each have their own dark-background preference, both off
        // when never set.
        if (isPaperSheet ? mSdk.preferences.getBoolean(R.string.pref_dark_paper_sheet_background, false)
                : mSdk.preferences.getBoolean(R.string.pref_dark_regular_sheet_background, false)) {
            viewerSettings.backgroundType = ViewerSettings.BackgroundTypeEnum.DARK;
        } else {
            viewerSettings.backgroundType = ViewerSettings.BackgroundTypeEnum.LIGHT;
        }
        ViewerController controller = this.viewerController;
        SheetEntity.SheetType sheetType = currentSheet.mSheetType;
        fileHolder.file.isAecFile();
        controller.applySettings(sheetType, viewerSettings);
        if (currentSheet.isFirefly()) {
            showFirstLoadTip();
        }
    }

    /**
     * Selects the given parts and makes sure the properties panel is visible. showLeftPanel is
     * skipped when the panel is already open, since calling it then would close the drawer
     * instead.
     */
    public final void showPartProperties(long[] partIds, int sourceRes) {
        dismissContextMenu(false);
        viewerController.getViewerConfig().setSelected(com.evrinex.helpers.CommonUtils.toObject(partIds));
        if (propertiesFragment == null) {
            propertiesFragment = LmvPropertiesFragment.newInstance();
        }
        dockedBar.select(5);
        selectTab(propertiesTab);
        if (!isDrawerOpen() || !isLeftPanelShowing(propertiesFragment)) {
            showLeftPanel(propertiesFragment);
        }
        logPropertiesOpened(sourceRes);
        propertiesFragment.setSelectedPart(partIds);
    }

    /**
     * Skips views missing from the current layout.
     */
    public void assignButtonToDockedBarListener(View view) {
        if (view != null) {
            view.setOnClickListener(dockedBarClickListener);
        }
    }

    /**
     * Called from the parts-loaded broadcast. Both fragments are created if absent so they hold
     * the parts data even before the user opens them; the dock is then refreshed.
     */
    public final void onPartsLoaded() {
        partsLoaded = true;
        if (partsFragment == null) {
            partsFragment = PartsFragment.newInstance();
        }
        partsFragment.notifyPartsReady(viewerController.getViewerConfig());
        if (propertiesFragment == null) {
            propertiesFragment = LmvPropertiesFragment.newInstance();
        }
        propertiesFragment.onPartsReady();
        updateDockedBar();
    }

    /**
     * A null array clears the selection and logs nothing. The parts list is told only while it is
     * the visible panel; properties always receive the ids, and the open is logged only when that
     * panel is visible.
     */
    public final void onPartsSelected(long[] partIds) {
        Long[] boxedIds = com.evrinex.helpers.CommonUtils.toObject(partIds);
        viewerController.getViewerConfig().setSelected(boxedIds);
        if (partIds != null) {
            Analytics.logEvent(this, 1, getString(R.string.analytics_event_name_viewer_part_selected), null);
        }
        PartsFragment parts = partsFragment;
        if (parts != null && isLeftPanelShowing(parts)) {
            partsFragment.notifyListOnPartsSelected(partIds);
        }
        if (propertiesFragment == null) {
            propertiesFragment = LmvPropertiesFragment.newInstance();
        }
        if (isLeftPanelShowing(propertiesFragment)) {
            logPropertiesOpened(R.string.analytics_value_source_panel);
        }
        propertiesFragment.setSelectedPart(partIds);
    }

    /**
     * The bitmap is saved to a file; signed-in users with user info get the advanced sharing
     * fragment, others the basic one. The fragment is added only while the activity is alive, and
     * ViewerRunnable code 0 is posted on the UI thread even when the bitmap is null.
     */
    public final void shareScreenshot(Bitmap bitmap) {
        if (bitmap != null) {
            File file = AppUtils.saveBitmapToFile(this, bitmap);
            if (file != null) {
                SdkAppInfo sdk = this.mSdk;
                if (sdk != null && sdk.getAccountInfo() != null && this.mSdk.getAccountInfo().userInfo != null) {
                    screenshotSharingFragment = AdvancedViewerScreenshotSharingFragment.newInstance(file.getPath());
                } else {
                    screenshotSharingFragment = ViewerScreenshotSharingFragment.newInstance(file.getPath());
                }
                if (!isFinishing() && !isDestroyed()) {
                    getSupportFragmentManager().beginTransaction().add(screenshotSharingFragment, "TAG_VIEWER_SCREENSHOT_SHARE_FRAGMENT")
                            .commitAllowingStateLoss();
                }
            }
        }
        runOnUiThread(new ViewerRunnable(this, 0));
    }

    /**
     * Handles a viewer error. Connectivity codes show a retry button and keep their analytics in
     * pendingErrorParams for logOpenFileStatus. WebGL-unsupported shows a linked message. Every
     * other code is logged right away with a fixed message. openStatusRes and pendingErrorParams
     * are cleared first so earlier failures do not leak into this report.
     */
    public final void handleViewerError(ErrorHandler.ErrorCodes codes, String details) {
        openStatusRes = 0;
        pendingErrorParams = null;
        String errorMessage;
        switch (ViewerSwitchMaps.$SwitchMap$com$autodesk$lmv$bridge$control$ErrorHandler$ErrorCodes[codes.ordinal()]) {
            case 1:
            case 2:
                showLoadError(getString(R.string.viewer_fail_to_load_device_connectivity), true);
                openStatusRes = R.string.analytics_value_status_failure;
                // With a network present and a code other than NETWORK_FAILURE the fault is server
                // side, and server error, access denied, not found and unhandled response codes
                // are tagged with the viewing-service step. Without a network, the no-connection
                // description is used.
                if (app.analytics2.AppUtils.isNetworkAvailable(this) && codes != ErrorHandler.ErrorCodes.NETWORK_FAILURE) {
                    int stepRes = codes != ErrorHandler.ErrorCodes.NETWORK_SERVER_ERROR
                            && codes != ErrorHandler.ErrorCodes.NETWORK_ACCESS_DENIED
                            && codes != ErrorHandler.ErrorCodes.NETWORK_FILE_NOT_FOUND
                            && codes != ErrorHandler.ErrorCodes.NETWORK_UNHANDLED_RESPONSE_CODE ? 0
                            : R.string.analytics_value_step_viewing_service;
                    pendingErrorParams = AnalyticsHelper.buildEventParams(this, fileHolder.file, currentSheet, viewerTypeRes,
                            R.string.analytics_value_category_viewer, stepRes,
                            R.string.analytics_value_description_unknown, 0, codes.getValue(), details,
                            openAttempts, isSampleDesign);
                    errorMessage = null;
                    break;
                }
                openStatusRes = R.string.analytics_value_status_failure;
                pendingErrorParams = AnalyticsHelper.buildEventParams(this, fileHolder.file, currentSheet, viewerTypeRes,
                        R.string.analytics_value_category_viewer, 0,
                        R.string.analytics_value_description_no_connection, 0, codes.getValue(), details,
                        openAttempts, isSampleDesign);
                errorMessage = null;
                break;
            case 3:
                {
                    String message = com.evrinex.helpers.CommonUtils.getAppString(getResources(),
                            R.string.webgl_viewer_fail_to_load_webgl_not_supported);
                    String devicesUrl = ((A360Application) mApp).getPrefs()
                            .getString(R.string.unsupported_web_gl_devices_url, null);
                    if (devicesUrl != null && !devicesUrl.isEmpty()) {
                        String link = !devicesUrl.startsWith("https://") && !devicesUrl.startsWith("http://")
                                ? "http://".concat(devicesUrl) : devicesUrl;
                        message = message + " "
                                + getString(R.string.viewer_fail_to_load_device_compatibility_click_here)
                                .replace("REPLACEABLE_LINK", link);
                    }
                    // LinkMovementMethod makes the link in the HTML message clickable; retry is
                    // hidden, as retrying cannot help an unsupported device.
                    loadFailText.setMovementMethod(LinkMovementMethod.getInstance());
                    showLoadError(Html.fromHtml(message), false);
                    AnalyticsHelper.trackFileEventWithParams(this, fileHolder.file, currentSheet, viewerTypeRes,
                            R.string.analytics_value_category_viewer, 0,
                            R.string.analytics_value_description_viewer_not_supported_device, 0,
                            codes.getValue(), details, openAttempts, isSampleDesign);
                    errorMessage = null;
                    break;
                }
            default:
                errorMessage = getErrorMessage(codes);
                break;
        }
        if (errorMessage != null) {
            int value = codes.getValue();
            // The exception message is "Error #" plus the code value, then " FileRenderStatus #"
            // plus the success or failure label from modelRendered.
            ApiStatusException exception = new ApiStatusException(new StringBuilder("Error #").append(value).append(" FileRenderStatus #")
                    .append(getString(modelRendered ? R.string.analytics_value_status_success
                    : R.string.analytics_value_status_failure)).toString());
            ArrayMap params = AnalyticsHelper.buildEventParams(this, fileHolder.file, currentSheet, viewerTypeRes,
                    R.string.analytics_value_category_viewer, 0,
                    R.string.analytics_value_description_unknown, 0, value, details, openAttempts, isSampleDesign);
            Analytics.logError(this, String.valueOf(value),
                    viewerTypeRes == R.string.analytics_value_viewer_webgl ? AnalyticsHelper.maskUrlsInMessage(details)
                    : details, exception, params);
            showLoadError(errorMessage, false);
            int descriptionRes;
            // The description follows the sign of the code: negative means a loading exception,
            // positive a loading error and zero unknown.
            if (codes.getValue() < 0) {
                descriptionRes = R.string.analytics_value_description_viewer_loading_exception;
            } else if (codes.getValue() > 0) {
                descriptionRes = R.string.analytics_value_description_viewer_loading_error;
            } else {
                descriptionRes = R.string.analytics_value_description_unknown;
            }
            // After the model has rendered, the error is a function error of the viewer; before
            // that it counts as a failed open.
            if (modelRendered) {
                ArrayMap functionParams = AnalyticsHelper.buildEventParams(this, fileHolder.file, currentSheet,
                        R.string.analytics_value_viewer_webgl,
                        R.string.analytics_value_category_viewer, 0, descriptionRes, 0, codes.getValue(), details,
                        openAttempts, isSampleDesign);
                Analytics.logEvent(this, 1, getString(R.string.analytics_event_name_viewer_function_error),
                        functionParams);
            } else {
                AnalyticsHelper.trackOpenFileStatus(getBaseContext(),
                        R.string.analytics_value_status_failure, fileHolder.file, currentSheet);
                AnalyticsHelper.trackFileEventWithParams(this, fileHolder.file, currentSheet, viewerTypeRes,
                        R.string.analytics_value_category_viewer, 0, descriptionRes, 0, codes.getValue(), details,
                        openAttempts, isSampleDesign);
            }
            pendingErrorParams = null;
            openStatusRes = 0;
        }
    }

    /**
     * Opens the comments panel only when comments are reachable: a non-public link or a signed-in
     * user, plus a sheet and file. pinId is used only when the panel is first created; later calls
     * reuse that panel.
     */
    public final void showCommentsPanel(Integer pinId) {
        dockedBar.select(4);
        selectTab(commentsTab);
        if ((!fileHolder.hasPublicLink() || !isSignedOut()) && hasSheetAndFile()) {
            if (commentsPanel == null) {
                SheetEntity sheet = currentSheet;
                FileEntity file = fileHolder.file;
                commentsPanel = CommentsPanelFragment.newInstance(sheet, file.actionsJson, file.version_id,
                        viewerController.getViewerConfig(), pinId, true, !fileHolder.file.isBuzzsaw());
            }
            // A panel that is added but not showing as the left panel is removed first, and
            // executePendingTransactions finishes that before showLeftPanel adds the same instance
            // again.
            if (!isLeftPanelShowing(commentsPanel) && commentsPanel.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(commentsPanel).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }
            if (showLeftPanel(commentsPanel)) {
                Analytics.logEvent(this, 1, getString(R.string.analytics_event_name_viewer_comments_open),
                        null);
            }
            setModelRendered(modelRendered);
        }
    }

    /**
     * Dismisses any context menu and makes the drawer visible before opening it, since the drawer
     * view itself may have been hidden.
     */
    public final void openLeftPanel() {
        leftPanelNeverOpened = false;
        dockAnimator.onLeftPanelOpened();
        dismissContextMenu(false);
        com.evrinex.helpers.CommonUtils.setVisibility(0, drawerLayout);
        drawerLayout.openDrawer(3);
    }

    /**
     * While the full-screen image viewer is shown, the toolbar gets that viewer's menu instead of
     * the model viewer's.
     */
    @Override
    public final int getMenuActions() {
        if (imageViewerShown) {
            return R.menu.menu_fragment_image_viewer;
        }
        return R.menu.menu_activity_viewer;
    }

    /**
     * Returns null for public-link sessions, as createDownloadIntent does; otherwise the intent
     * carries whether the refresh was automatic.
     */
    @Override
    public final Intent getRefreshSheetsIntent(boolean automatic) {
        Intent intent = createDownloadIntent();
        String automaticCallExtra = DownloadFileService.EXTRA_AUTOMATIC_CALL;
        if (intent != null) {
            intent.putExtra("INTENT_AUTOMATIC_CALL", automatic);
        }
        return intent;
    }

    /**
     * Forces a reload of the current sheet through the sample path or the normal load path.
     */
    public final void reloadSheet() {
        if (isSampleDesign) {
            openSampleSheet(currentSheet, true);
            return;
        }
        loadSheet(currentSheet, true);
    }

    /**
     * Acts on the event's ordinal: 0 starts a comment from the panel, 1 leaves comment mode, 2
     * leaves it and shows the comments panel if the drawer is closed, 3 and 4 ask the viewer for
     * the camera for an object or a point. Ordinals 5 and 6 fall through here and are handled by
     * onCommentCreationFinished. Reordering the enum changes this routing.
     */
    @Subscribe
    public void handleCommentsEvent(ObjectSelectedEvent event) {
        int ordinal = ((CommentEvent) event.source).ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        LmvViewerBus.CameraEvent.ToViewer.postRequestCurrentCamera(LmvViewerBus.CameraEvent.Source.Object,
                                event.objectIds, event.pointIds, event.sheetIds);
                        return;
                    }
                    if (ordinal == 4) {
                        LmvViewerBus.CameraEvent.ToViewer.postRequestCurrentCamera(LmvViewerBus.CameraEvent.Source.Point,
                                null, null, null);
                        return;
                    }
                } else {
                    resetMarkupState();
                    if (!isDrawerOpen()) {
                        showCommentsPanel(null);
                    }
                }
                return;
            }
            resetMarkupState();
            return;
        }
        commentSource = 1;
        handlePinEvent(null);
    }

    /**
     * Only ordinal 0 is handled: the sheet of the comment's file whose sheet guid matches the
     * event is queried with token 3.
     */
    @Subscribe
    public void handleCommentsOnDifferentSheet(SheetChangedEvent event) {
        if (((SheetEvent) event.source).ordinal() != 0) {
            return;
        }
        initQueryHandler();
        sheetQueryHandler.startQuery(3, null, SheetEntity.CONTENT_URI, getSheetColumns(), "file_id =? and sheet_guid =? ",
                new String[]{fileHolder.file.id, event.sheetName}, null);
    }

    /**
     * Case 1 shows the focal length as a toast, cut to an int: 35.7 shows as 35. All pending
     * uiHandler work is dropped so only the newest 5-second hide stays scheduled. Only the first
     * change after a reset is logged. Case 2 resets the flag and hides the toast.
     */
    @Subscribe
    public void handleFocalLengthChanged(LmvViewerBus.FocalLengthEvent event) {
        switch (ViewerSwitchMaps.$SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$FocalLengthEvent$ACTION[event.action.ordinal()]) {
            case 1:
                {
                    focalLength = event.focalLength;
                    String message = getString(R.string.viewer_focal_length_prefix) + " "
                            + getString(R.string.viewer_focal_length_suffix,
                            String.valueOf(Double.valueOf(event.focalLength).intValue()));
                    upperToastMessage.setText(message);
                    com.evrinex.helpers.CommonUtils.setVisibility(0, upperToastMessage);
                    upperToastMessage.setAlpha(1.0F);
                    Handler handler = uiHandler;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new ViewerRunnable(this, 1), 5000L);
                    if (focalLengthReset) {
                        ArrayMap params = new ArrayMap(0);
                        boolean enabled = Analytics.enabled;
                        Analytics.logEvent(this, 1,
                                getString(R.string.analytics_event_name_viewer_focal_length), params);
                    }
                    focalLengthReset = false;
                    return;
                }
            case 2:
                focalLengthReset = true;
                com.evrinex.helpers.CommonUtils.hide(upperToastMessage);
                focalLength = null;
                return;
            default:
                return;
        }
    }

    /**
     * Acts on the event's ordinal: 0 enters markup mode, 1 closes it and shows the comments panel
     * when the drawer is closed, 2 logs a posted markup, 3 closes markup, 4 reports a failed post.
     * Entering needs a rendered model and no markup already active.
     */
    @Subscribe
    public void handleMarkupsEvent(MarkupCreatedEvent event) {
        int ordinal = ((MarkupEvent) event.source).ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    commentAnalyticsParams = getCommentAnalyticsParams(4);
                    logCommentAdded(R.string.analytics_value_status_success);
                    Analytics.incrementUserProperty(this, getString(R.string.analytics_key_markup_count));
                    return;
                }
                if (ordinal == 3) {
                    closeMarkup();
                    return;
                }
                if (ordinal == 4) {
                    snackbarHelper.show(R.string.comments_failed_to_post_markup_long, 1);
                    return;
                }
            } else {
                closeMarkup();
                if (!isDrawerOpen()) {
                    showCommentsPanel(null);
                    return;
                }
            }
        } else if (modelRendered && !markupActive) {
            markupActive = true;
            WalkthroughController walkthrough = walkthroughController;
            boolean showWalkthrough = shouldShowWalkthrough();
            LmvViewerBus.PinEvent.ToViewer.postHideAllPins();
            LmvViewerBus.ViewCubeEvent.postHideViewCube();
            com.evrinex.helpers.CommonUtils.hide(walkthrough.gravityButton);
            walkthrough.updateWalkButton(showWalkthrough, false);
            LmvViewerBus.WalkthroughEvent.postDisableWalkthrough();
            drawerWasOpen = isDrawerOpen();
            hideDockedBar(false, true);
            commentModeActive = true;
            LmvViewerBus.PinEvent.ToViewer.postClearMarkupSvg();
            HashMap map = getCommentAnalyticsParams(4);
            boolean enabled = Analytics.enabled;
            Analytics.logEvent(this, 1, getString(R.string.analytics_event_name_markup_mode), map);
            // The hidden array must not be null, as its length is read. With nothing hidden or
            // isolated the markup fragment opens right away; otherwise the part ids are first
            // resolved through an asynchronous external-id query whose handler gets the lists and
            // analytics params.
            Object[] hiddenParts = viewerController.getViewerConfig().getHiddenParts();
            Object[] isolatedParts = (Object[]) viewerController.getViewerConfig().partsVisibility.activeIds;
            if (hiddenParts.length == 0 && (isolatedParts == null || isolatedParts.length == 0)) {
                openMarkupFragment(map, null);
                return;
            }
            ArrayList objectInfos = new ArrayList<>();
            FileCommentObjectInfo info = new FileCommentObjectInfo(FileCommentObjectInfo.CommentObjectTypeEnum.ID_TYPE_LMV.code,
                    0);
            info.hidden = com.evrinex.helpers.CommonUtils.toStringList(hiddenParts);
            info.isolated = com.evrinex.helpers.CommonUtils.toStringList(isolatedParts);
            objectInfos.add(info);
            ArrayList allParts = new ArrayList<>();
            ArrayList hiddenList = com.evrinex.helpers.CommonUtils.toList(hiddenParts);
            allParts.addAll(hiddenList);
            ArrayList isolatedList = com.evrinex.helpers.CommonUtils.toList(isolatedParts);
            allParts.addAll(isolatedList);
            LmvExternalDataEntity.getExternalFromLmv(new CommentObjectInfoQueryHandler(this, getContentResolver(),
                    hiddenList, isolatedList, objectInfos, map), allParts);
        }
    }

    /**
     * Case 1 closes a measure session: if rendered, the fragment is removed with a fade and the UI
     * is restored. The measure counter is incremented even when the model had not rendered.
     */
    @Subscribe
    public void handleMeasureEvent(LmvViewerBus.MeasureEvent event) {
        switch (ViewerSwitchMaps.$SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$MeasureEvent$ACTION[event.action.ordinal()]) {
            case 1:
                if (modelRendered) {
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(0, R.anim.fade_out_decelerated).remove(measureFragment)
                            .commitAllowingStateLoss();
                    getFragmentManager().executePendingTransactions();
                    restoreAfterPanel();
                    measureActive = false;
                }
                Analytics.incrementUserProperty(this, getString(R.string.analytics_key_measure_count));
                return;
            default:
                return;
        }
    }

    /**
     * Ordinal 0 leaves comment mode; ordinal 1 also shows the comments panel when the drawer is
     * closed.
     */
    @Subscribe
    public void handleRepliesEvent(ReplyCreatedEvent event) {
        int ordinal = ((ReplyEvent) event.source).ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                resetMarkupState();
                if (!isDrawerOpen()) {
                    showCommentsPanel(null);
                }
            }
            return;
        }
        resetMarkupState();
    }

    /**
     * drawerWasOpen is forced to true so the drawer reopens after the reply dialog, which starts
     * from the open comments panel. The reply dialog reuses the comment dialog's tag.
     */
    @Subscribe
    public void handleReplyOnCommentEvent(CommentTextEvent event) {
        if (((ReplyOnCommentEvent) event.source).ordinal() != 0) {
            return;
        }
        drawerWasOpen = true;
        commentModeActive = true;
        hideDockedBar(false, true);
        CreateReplyDialog.newInstance(currentSheet.fileId, fileHolder.file.version_id, event.commentText)
                .show(getSupportFragmentManager(), "TAG_CREATE_COMMENT_DIALOG_FRAGMENT");
    }

    /**
     * A second subscriber to MeasureEvent; Otto delivers each event to both handlers, and this one
     * reacts only to HasTopology.
     */
    @Subscribe
    public void hasTopologyRetrieval(LmvViewerBus.MeasureEvent event) {
        if (event.action.equals(LmvViewerBus.MeasureEvent.ACTION.HasTopology)) {
            hasTopology = event.hasTopology;
            updateDockedBar();
        }
    }

    /**
     * Normal files ask the download service to refresh the sheet, and the callback continues with
     * forceReload. Public-link sessions have no service path, so the current sheet opens directly,
     * and only when its download URL is known.
     */
    public final void loadSheet(SheetEntity entity, boolean forceReload) {
        if (!this.fileHolder.hasPublicLink()) {
            String automaticCallExtra = DownloadFileService.EXTRA_AUTOMATIC_CALL;
            String action = BroadcastingService.getAction(this,
                    R.string.Action_DownloadFileService_refreshSheet, DownloadFileService.class);
            Intent intent = new Intent(action);
            intent.putExtra("INTENT_SHEET_ENTITY", entity);
            app.util3.AppUtils.sendAccessorIntent(this, intent, new SheetEntityServiceCallback(this, forceReload));
            return;
        }
        SheetEntity sheet = currentSheet;
        if (sheet != null) {
            DownloadFileData downloadFileData = sheet.downloadFileData;
            if (downloadFileData != null && downloadFileData.url != null) {
                openSheet(sheet, forceReload);
            }
        }
    }

    /**
     * Opens a sheet in the viewer. Per-sheet state is reset first: render flags, parts, comments
     * controller and panel, walkthrough buttons, focal length, parts and layer fragments and any
     * context menu. A sheet whose translation failed, or a Firefly sheet not ready to download,
     * stops before the viewer fragment is set up.
     */
    public final void openSheet(SheetEntity sheet, boolean forceReload) {
        modelOpened = true;
        hideErrorViews();
        modelShown = false;
        setModelRendered(false);
        partsLoaded = false;
        removeCommentsController();
        commentsPanel = null;
        commentModeActive = false;
        WalkthroughController walkthrough = walkthroughController;
        com.evrinex.helpers.CommonUtils.hide(walkthrough.walkButton);
        com.evrinex.helpers.CommonUtils.hide(walkthrough.gravityButton);
        walkthroughController.enabled = false;
        updateDockedBar();
        focalLengthReset = true;
        com.evrinex.helpers.CommonUtils.hide(upperToastMessage);
        focalLength = null;
        partsFragment = null;
        layerFragment = null;
        dismissContextMenu(false);
        ModelMessageList messages = sheet.messages;
        // Sheet messages are filtered by the error prefs before being counted, so the warning
        // snackbar below reflects only what those prefs keep.
        if (messages != null) {
            messages.update(((A360Application) mApp).getErrorPrefs());
            AnalyticsHelper.trackTranslationMessages(this, sheet.messages, R.string.analytics_value_level_sheet,
                    buildFileStatusParams(sheet));
        }
        ModelMessageList sheetMessages = sheet.messages;
        if (sheetMessages != null && sheetMessages.isAnyTypeMessageExist()) {
            ModelMessageList warnings = sheet.messages;
            int count = warnings.getCount();
            View view = findViewById(R.id.viewer_snackbar_container);
            if (view != null && getResources() != null) {
                Snackbar.make(view,
                        getResources()
                        .getQuantityString(R.plurals.this_sheet_contains_warnings, count,
                        Integer.valueOf(count)), 0)
                        .setActionTextColor(getResources()
                        .getColor(R.color.snackbar_warning_action_color))
                        .setAction(R.string.snackbar_action_details, new ActionClickListener(1, this, warnings))
                        .show();
            }
        }
        // A failed translation removes any existing viewer fragment and opens nothing.
        if (sheet.translationStatus.equals(FileEntity.TranslationStatus.Failed)) {
            ViewerController controller = this.viewerController;
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            ViewerWebGlCallbacks holder = controller.activeCallbacks;
            if (holder != null && holder.webGlFragment != null) {
                supportFragmentManager.beginTransaction().remove(controller.activeCallbacks.webGlFragment).commit();
                return;
            }
        } else {
            if (sheet.isFirefly()) {
                DownloadFilesHelper.DownloadResult downloadResult = sheet.downloadResult;
                if (downloadResult != null) {
                    // Downloading and Failed sheets return without changes; any other state except
                    // Ready also removes the viewer fragment. A null download result goes on like
                    // Ready.
                    if (downloadResult.equals(DownloadFilesHelper.DownloadResult.Downloading)
                            || sheet.downloadResult.equals(DownloadFilesHelper.DownloadResult.Failed)) {
                        return;
                    }
                    if (!sheet.downloadResult.equals(DownloadFilesHelper.DownloadResult.Ready)) {
                        ViewerController controller = this.viewerController;
                        FragmentManager supportFragmentManager = getSupportFragmentManager();
                        ViewerWebGlCallbacks holder = controller.activeCallbacks;
                        if (holder != null && holder.webGlFragment != null) {
                            supportFragmentManager.beginTransaction().remove(controller.activeCallbacks.webGlFragment).commit();
                            return;
                        }
                        return;
                    }
                }
            }
            String sheetGuid = sheet.sheetGuid;
            CommentsBus.instance.post(new SheetChangedEvent(SheetEvent.SheetChanged, sheetGuid));
            ViewerController controller = this.viewerController;
            StorageEntity file = fileHolder.file;
            // A missing file is treated as a Qontext source.
            StorageEntity.EntitySource source = file == null ? StorageEntity.EntitySource.Qontext : file.entitySource;
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            HashMap headers = getAuthHeaders();
            ViewerWebGlCallbacks holder = controller.callbacks;
            A360Application applicationContext = (A360Application) getApplicationContext();
            boolean is3D = sheet.is3D();
            String vieweingServiceUrn;
            String fileUrl;
            if (controller.webGlEnabled) {
                holder.initState();
                vieweingServiceUrn = sheet.vieweingServiceUrn;
                fileUrl = sheet.getFileUrl();
            } else {
                holder.initState();
                vieweingServiceUrn = sheet.vieweingServiceUrn;
                fileUrl = sheet.getFileUrl();
            }
            if (holder.state == null) {
                holder.initState();
            }
            ViewerState state = holder.state;
            state.sheet = sheet;
            state.entitySource = source;
            // Both prefs must hold decimal integers for Integer.valueOf; when unset, the defaults
            // are -1 parts and Integer.MAX_VALUE properties per part.
            int maxParts = Integer.valueOf(applicationContext.getPrefs()
                    .getString(R.string.max_parts_to_process, String.valueOf(-1)));
            int maxProperties = Integer.valueOf(applicationContext.getPrefs()
                    .getString(R.string.max_properties_per_part_to_process,
                    String.valueOf(Integer.MAX_VALUE)));
            holder.configure(is3D, fileUrl, vieweingServiceUrn, sheet.guid, sheet.sheetGuid, sheet.resourceUrlString,
                    maxParts, maxProperties, false, false, forceReload, headers, controller.loadListener,
                    controller.errorListener);
            // The configured holder becomes the active one before the fragment is placed, so
            // getViewerConfig and later events refer to the new sheet.
            controller.activeCallbacks = holder;
            // commit throws IllegalStateException after the state is saved; the replace is then
            // dropped.
            try {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.viewer_content, controller.activeCallbacks.webGlFragment, "TAG_VIEWER_FRAGMENT").commit();
            } catch (IllegalStateException e) {
                e.toString();
            }
            this.viewerController.getViewerConfig().novaActions = fileHolder.novaActions;
            // Built after the viewer config gets this file's actions, so the menu reads them when
            // choosing items.
            contextMenu = new ContextMenuController(contextualCenterLayout, new WeakReference<>(this), (A360Application) mApp,
                    this.viewerController.getViewerConfig());
            sheet.setLastAccesseToNow(getContentResolver());
            updateLayerFragment();
            StorageEntity storageEntity = fileHolder.file;
            // Debug event counting 2D sheets from Qontext or Fusion sources, labelled Firefly or
            // LMV.
            if (sheet.is2D() && storageEntity != null && (storageEntity.isQontext() || storageEntity.isFusion())) {
                ArrayMap params = new ArrayMap(0);
                int sheetTypeRes = sheet.isFirefly() ? R.string.analytics_value_sheet_type_2d_firefly
                        : R.string.analytics_value_sheet_type_2d_lmv;
                params.put(getString(R.string.analytics_key_sheet_type), getString(sheetTypeRes));
                boolean enabled = Analytics.enabled;
                Analytics.logEvent(this, 2, getString(R.string.analytics_event_name_viewer_debug_2d_lmv), params);
            }
            // The comments controller is added only when comments are reachable, with the same
            // sign-in and sheet rules as showCommentsPanel; it is created once and added only if
            // not already attached.
            if (!isFusionFile() || ((A360Application) mApp).getPrefs().getBoolean(R.string.is_fusion_comments_enabled, false)) {
                try {
                    if (!fileHolder.hasPublicLink() || !isSignedOut()) {
                        if (this.commentsController == null && hasSheetAndFile()) {
                            SheetEntity current = currentSheet;
                            FileEntity fileEntity = fileHolder.file;
                            this.commentsController = CommentsControllerFragment.newInstance(current,
                                    fileEntity.actionsJson, fileEntity.version_id, true, !fileEntity.isBuzzsaw());
                        }
                        Fragment controllerFragment = this.commentsController;
                        if (controllerFragment != null && !controllerFragment.isAdded()) {
                            getSupportFragmentManager().beginTransaction()
                                    .add(this.commentsController, "TAG_COMMENTS_CONTROLLER_FRAGMENT").commitAllowingStateLoss();
                        }
                    }
                } catch (IllegalStateException e) {
                    e.toString();
                }
            }
        }
    }

    /**
     * Opens a bundled sample sheet. Its file URL serves as URN, guid and resource URL, with no
     * part limits, and the state is marked as a sample with no entity source. currentSheet must be
     * non-null, since is3D is read from it rather than from the argument.
     */
    public final void openSampleSheet(SheetEntity sheet, boolean forceReload) {
        modelOpened = true;
        ViewerController controller = this.viewerController;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        String fileUrl = sheet.getFileUrl();
        boolean embedded = isSampleEmbedded;
        boolean is3D = currentSheet.is3D();
        ViewerWebGlCallbacks holder = controller.callbacks;
        if (controller.webGlEnabled) {
            holder.configure(is3D, fileUrl, fileUrl, fileUrl, null, fileUrl, -1, Integer.MAX_VALUE, true, embedded,
                    forceReload, null, controller.loadListener, controller.errorListener);
            controller.activeCallbacks = holder;
        }
        controller.activeCallbacks.initState();
        ViewerWebGlCallbacks active = controller.activeCallbacks;
        if (active.state == null) {
            active.initState();
        }
        active.state.isSample = true;
        ViewerWebGlCallbacks current = controller.activeCallbacks;
        if (current.state == null) {
            current.initState();
        }
        ViewerState state = current.state;
        state.sheet = sheet;
        state.entitySource = null;
        supportFragmentManager.beginTransaction()
                .replace(R.id.viewer_content, controller.activeCallbacks.webGlFragment, "TAG_VIEWER_FRAGMENT").commit();
        this.viewerController.getViewerConfig().novaActions = fileHolder.novaActions;
        contextMenu = new ContextMenuController(contextualCenterLayout, new WeakReference<>(this), (A360Application) mApp,
                this.viewerController.getViewerConfig());
    }

    /**
     * Requests a manifest refresh for LMV files unless suppressed or a public link. A null entity
     * marks the request as automatic; a passed sheet only makes the request a user one.
     */
    public final void autoDownloadModel(SheetEntity entity) {
        ViewerLoader holder = this.fileHolder;
        FileEntity file = holder.file;
        if (file != null && file.modelType == FileEntity.ModelType.LMV && !downloadSuppressed && !holder.hasPublicLink()) {
            Intent intent = createDownloadIntent();
            if (entity == null) {
                String automaticCallExtra = DownloadFileService.EXTRA_AUTOMATIC_CALL;
                if (intent != null) {
                    intent.putExtra("INTENT_AUTOMATIC_CALL", true);
                }
            }
            app.util3.AppUtils.sendAccessorIntent(this, intent, new SheetsServiceCallback(this));
        }
    }

    /**
     * Callers first check that the animation fragment is present; the toolbar is then rebuilt for
     * the viewer layout.
     */
    public final void closeFusionAnimation() {
        getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentByTag("FusionAnimationFragment"))
                .commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        setUpToolbar(R.layout.activity_viewer);
    }

    /**
     * The dock stays hidden during comment mode and while fullscreen or markup view is active;
     * when it is already visible, no slide-in is played again.
     */
    public final void showDockedBar() {
        if (!commentModeActive && !isFullscreenButtonVisible() && !isMarkupButtonVisible()
                && dockedBarWrapperBottom.getVisibility() != 0) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.viewer_dock_slide_in_from_bottom);
            dockedBarWrapperBottom.setAnimation(animation);
            com.evrinex.helpers.CommonUtils.setVisibility(0, dockedBarWrapperBottom);
        }
    }

    /**
     * Base params plus the source that opened properties.
     */
    public final void logPropertiesOpened(int sourceRes) {
        HashMap map = getAnalyticsBaseParams();
        map.put(getString(R.string.analytics_key_source), getString(sourceRes));
        Analytics.logEvent(this, 1, getString(R.string.analytics_event_name_viewer_object_properties), map);
    }

    /**
     * executePendingTransactions finishes the removal at once, so openSheet can add a new
     * controller under the same tag right after.
     */
    public final void removeCommentsController() {
        if (commentsController != null) {
            if (getSupportFragmentManager().findFragmentByTag("TAG_COMMENTS_CONTROLLER_FRAGMENT") != null) {
                getSupportFragmentManager().beginTransaction().remove(commentsController).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }
            commentsController = null;
        }
    }

    /**
     * Called when leaving the viewer; a pending open status is logged first, then any held
     * connectivity error with whether the model was shown in the end.
     */
    public final void logOpenFileStatus() {
        if (this.openStatusRes != 0) {
            Context baseContext = getBaseContext();
            int statusRes = this.openStatusRes;
            FileEntity file = fileHolder.file;
            SheetEntity sheet = currentSheet;
            ArrayMap params = AnalyticsHelper.buildErrorParams(baseContext, statusRes, openAttempts, file,
                    sheet, 0, isSampleDesign);
            Analytics.logEvent(baseContext, 1,
                    baseContext.getString(R.string.analytics_event_name_data_open_file_status), params);
        }
        SimpleArrayMap errorParams = this.pendingErrorParams;
        if (errorParams != null) {
            errorParams.put(getString(R.string.analytics_key_did_retry_succeed),
                    getString(modelShown ? R.string.analytics_value_yes
                    : R.string.analytics_value_no));
            AnalyticsHelper.trackOpenFileFailure(this, this.pendingErrorParams);
        }
    }

    /**
     * Case 1 clears the layer focus and makes every known layer visible; layers not in the map are
     * left out.
     */
    @Subscribe
    public void onAllLayerVisibilityEvent(LmvInteractions.AllLayerVisibilityEvent event) {
        dismissContextMenu(false);
        switch (ViewerSwitchMaps.$SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$AllLayerVisibilityEvent$ACTION[event.action.ordinal()]) {
            case 1:
                {
                    VisibilityState layers = viewerController.getViewerConfig().layersVisibility;
                    layers.focusIds = null;
                    for (Map.Entry entry : (Set<Map.Entry>) layers.visibility.entrySet()) {
                        entry.setValue(Boolean.TRUE);
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Back is consumed by the first state that applies: animation overlay, open context menu,
     * image viewer, fullscreen, markup view, comments panel navigation, measure, markup, comment
     * mode, open drawer. Only when none applies are statuses logged, the scheduled download
     * cancelled and the activity closed.
     */
    @Override
    public final void onBackPressed() {
        if (getSupportFragmentManager().findFragmentByTag("FusionAnimationFragment") != null) {
            closeFusionAnimation();
            return;
        }
        ContextMenuController menu = contextMenu;
        if (menu != null) {
            ActionMenu actionMenu = menu.actionMenu;
            if (actionMenu != null ? actionMenu.open : false) {
                dismissContextMenu(true);
                return;
            }
        }
        if (imageViewerShown) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out).remove(imageViewerFragment).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
            imageViewerShown = false;
            setUpToolbar(R.layout.activity_viewer);
            return;
        }
        if (isFullscreenButtonVisible()) {
            dismissContextMenu(false);
            setFullscreen(false, true);
            return;
        }
        if (isMarkupButtonVisible()) {
            setMarkupViewMode(false);
            return;
        }
        if (isDrawerOpen()) {
            CommentsPanelFragment panel = this.commentsPanel;
            if (panel != null && isLeftPanelShowing(panel) && this.commentsPanel.onBackPressed()) {
                return;
            }
        }
        if (measureActive) {
            measureFragment.onCloseClick();
            return;
        }
        if (markupActive) {
            markupFragment.onBeforeClose();
            return;
        }
        if (commentModeActive) {
            resetMarkupState();
            return;
        }
        if (isDrawerOpen()) {
            closeDrawer();
            return;
        }
        logOpenFileStatus();
        // The scheduled download is cancelled before leaving. AlarmManager.cancel matches by
        // request code and an Intent equal under filterEquals, so createDownloadIntent must build
        // the same intent that was scheduled.
        if (!fileHolder.hasPublicLink() && mSdk.getDefaultHub() != null) {
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getService(this, 0, createDownloadIntent(), PendingIntent.FLAG_IMMUTABLE));
        }
        super.onBackPressed();
    }

    /**
     * Case 1 carries the camera asked for by handleCommentsEvent. An object source is forwarded as
     * an object selection with object-type params; a point source opens the comment dialog with
     * the camera JSON. Both need a sheet and file.
     */
    @Subscribe
    public void onCameraReceived(LmvViewerBus.CameraEvent.FromViewer event) {
        switch (ViewerSwitchMaps.$SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$CameraEvent$FromViewer$ACTION[event.action.ordinal()]) {
            case 1:
                {
                    LmvViewerBus.CameraEvent.Source source = event.source;
                    if (hasSheetAndFile() && source != null) {
                        if (source == LmvViewerBus.CameraEvent.Source.Object) {
                            LmvViewerBus.CameraEvent.FromViewer.postObjectSelectedEvent(event);
                            commentAnalyticsParams = getCommentAnalyticsParams(3);
                            return;
                        }
                        if (source == LmvViewerBus.CameraEvent.Source.Point) {
                            commentAnalyticsParams = getCommentAnalyticsParams(1);
                            SheetEntity sheet = currentSheet;
                            CreateCommentDialog.newInstance(sheet.fileId, fileHolder.file.version_id, sheet.sheetGuid, event.cameraJson)
                                    .show(getSupportFragmentManager(), "TAG_CREATE_COMMENT_DIALOG_FRAGMENT");
                        }
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Ordinal 5 logs a successful comment and counts it; ordinal 6 adds the connectivity state,
     * logs a failure and shows a toast. commentAnalyticsParams must already be set when these
     * events arrive.
     */
    @Subscribe
    public void onCommentCreationFinished(ObjectSelectedEvent event) {
        int ordinal = ((CommentEvent) event.source).ordinal();
        if (ordinal != 5) {
            if (ordinal != 6) {
                return;
            }
            commentAnalyticsParams.put(getString(R.string.analytics_key_connectivity),
                    getString(app.analytics2.AppUtils.isNetworkAvailable(this) ? R.string.analytics_value_connectivity_online
                    : R.string.analytics_value_connectivity_offline));
            logCommentAdded(R.string.analytics_value_status_failure);
            snackbarHelper.show(R.string.comments_failed_to_post_comment_long, 1);
            return;
        }
        logCommentAdded(R.string.analytics_value_status_success);
        Analytics.incrementUserProperty(this, getString(R.string.analytics_key_user_property_comment_count));
    }

    /**
     * On a real orientation change, logs the new mode (2 landscape, 1 portrait) and, once the
     * model has rendered, repositions the walk tool. Any context menu is dismissed first, as its
     * position would be stale.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int modeRes = 0;
        dismissContextMenu(false);
        int previousOrientation = this.orientation;
        int newOrientation = configuration.orientation;
        if (previousOrientation != newOrientation) {
            this.orientation = newOrientation;
            if (newOrientation == 2) {
                modeRes = R.string.analytics_value_mode_landscape;
            } else if (newOrientation == 1) {
                modeRes = R.string.analytics_value_mode_portrait;
            }
            HashMap map;
            if (modeRes != 0) {
                map = new HashMap<>();
                map.put(getString(R.string.analytics_key_mode), getString(modeRes));
            } else {
                map = null;
            }
            if (map != null) {
                Analytics.logEvent(this, 2,
                        getString(R.string.analytics_event_name_viewer_orientation_changed), map);
            }
            if (modelRendered) {
                // The WebGL viewer is handled by a runnable posted 200 ms later and skips the walk
                // tool layout below.
                if (isWebGlViewer) {
                    new Handler().postDelayed(new ViewerRunnable(this, 2), 200L);
                    return;
                }
                WalkthroughController walkthrough = walkthroughController;
                ViewerController controller = this.viewerController;
                Point point = new Point();
                ViewerActivity activity = walkthrough.activity;
                activity.getWindowManager().getDefaultDisplay().getSize(point);
                int screenWidth = point.x;
                int positionFactor = activity.getResources()
                        .getInteger(R.integer.viewer_walkthrough_position_factor);
                float topOffset = com.evrinex.helpers.CommonUtils.dpToPx(activity, 40.0F);
                float margin = com.evrinex.helpers.CommonUtils.dpToPx(activity, 20.0F);
                float toolSize = com.evrinex.helpers.CommonUtils.dpToPx(activity, 40.0F);
                // Example at 2.75 px per dp with a 1080 px wide screen and a factor of 2: size 110
                // and margin 55, so toolX = 1080 - 55 - 220 = 805 and toolY = 110 + 55 + 110 =
                // 275. The gravity button then gets rightMargin 3 * 110 + 27.5 + 55 = 412 and
                // bottomMargin 165.
                float toolX = screenWidth - margin - positionFactor * toolSize;
                float toolY = topOffset + margin + toolSize;
                ViewerWebGlCallbacks holder = controller.activeCallbacks;
                if (holder != null) {
                    holder.webGlFragment.setWalkToolSizeAndPosition(toolX, toolY, toolSize);
                }
                View gravityButton = walkthrough.gravityButton;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gravityButton.getLayoutParams();
                layoutParams.rightMargin = (int) ((positionFactor + 1) * toolSize + margin / 2.0F + margin);
                layoutParams.bottomMargin = (int) (toolY - toolSize);
                gravityButton.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Feature 5 is Window.FEATURE_INDETERMINATE_PROGRESS; window features must be requested
        // before any content is set, so this precedes super.onCreate.
        requestWindowFeature(5);
        super.onCreate(bundle);
        // Content is drawn under the system bars; the inset listeners below pad the toolbars so
        // they stay clear of them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        if (Build.VERSION.SDK_INT >= 28) {
            // Mode 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, which lets content extend into
            // a cutout on the short edges.
            getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        }
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        // The system-bar controller chooses its implementation by API level.
        WindowInsetsControllerCompat systemUi = new WindowInsetsControllerCompat(window, decorView);
        // The bars start hidden and come back only briefly when swiped in.
        systemUi.hide(WindowInsetsCompat.Type.systemBars());
        systemUi.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        View toolbarView = findViewById(R.id.activity_toolbar);
        if (toolbarView != null) {
            // Posting requestApplyInsets lets the listener run once the view is attached and has
            // insets to read.
            toolbarView.post(toolbarView::requestApplyInsets);
            // The toolbar is padded below the system bars.
            ViewCompat.setOnApplyWindowInsetsListener(toolbarView, (v, insets) -> {
                v.setPadding(v.getPaddingLeft(), insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                        v.getPaddingRight(), v.getPaddingBottom());
                return insets;
            });
        }
        View drawerToolbarView = findViewById(R.id.viewer_drawer_toolbar);
        if (drawerToolbarView != null) {
            drawerToolbarView.post(drawerToolbarView::requestApplyInsets);
            // The toolbar is padded below the system bars.
            ViewCompat.setOnApplyWindowInsetsListener(drawerToolbarView, (v, insets) -> {
                v.setPadding(v.getPaddingLeft(), insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                        v.getPaddingRight(), v.getPaddingBottom());
                return insets;
            });
        }
        // Registered before any load starts, so events from the viewer and comment fragments are
        // not missed.
        LmvViewerBus.getInstance().register(this);
        CommentsBus.instance.register(this);
        isWebGlViewer = true;
        viewerTypeRes = R.string.analytics_value_viewer_webgl;
        orientation = getResources().getConfiguration().orientation;
        // The measurable MIME type list comes from prefs as JSON; a parse failure leaves
        // measurableMimeTypes null, which hides measure on non-2D sheets.
        String mimeTypes = ((A360Application) mApp).getPrefs().getString(R.string.measurable_mime_types, null);
        if (mimeTypes != null) {
            try {
                if (false) {
                    throw (IOException) null;
                }
                measurableMimeTypes = com.evrinex.helpers.CommonUtils.listFromJson(mimeTypes, String.class);
            } catch (IOException e) {
                e.getMessage();
            }
        }
        (loadTimer = new ViewerSessionState()).startTime = System.currentTimeMillis();
        loadTimer.timingPending = false;
        // The screen stays awake while the viewer is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Rotation is left to the system, and onConfigurationChanged follows it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The controller gets the saved state so it can restore its viewer callbacks.
        this.viewerController = new ViewerController(this, supportFragmentManager, bundle);
        FileEntity fileExtra = (FileEntity) getIntent().getSerializableExtra(extraFileEntityKey);
        OpenPublicLinkResponse publicLinkExtra = (OpenPublicLinkResponse) getIntent().getSerializableExtra(extraPublicLinkEntityKey);
        ViewerLoader holder = new ViewerLoader();
        holder.contextActivity = this;
        holder.activity = this;
        holder.file = fileExtra;
        holder.publicLink = publicLinkExtra;
        // Actions are parsed only when a file came with the intent.
        if (fileExtra != null) {
            String[] actions = {fileExtra.actionsJson};
            holder.novaActions = new NovaActions(actions);
        }
        holder.app = (A360Application) getApplication();
        this.fileHolder = holder;
        // A sample design brings its sheet in the intent and is shown without any query.
        if (getIntent().hasExtra("INTENT_EXTRA_SAMPLE_DESIGN_SHEET_ENTITY")) {
            currentSheet = (SheetEntity) getIntent().getSerializableExtra("INTENT_EXTRA_SAMPLE_DESIGN_SHEET_ENTITY");
            isSampleDesign = true;
            isSampleEmbedded = getIntent().getBooleanExtra("INTENT_EXTRA_SAMPLE_DESIGN_IS_EMBEDDED", false);
        }
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.show();
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setBackgroundDrawable(getDrawable(R.drawable.actionbar_gradient_background));
        contextualCenterLayout = (LinearLayout) findViewById(R.id.contextual_center_item);
        viewCubePopupView = findViewById(R.id.placeholder_viewcube_popup);
        upperToastMessage = (TextView) findViewById(R.id.viewer_upper_toast_message);
        (drawerToolbar = (Toolbar) findViewById(R.id.viewer_drawer_toolbar))
                .setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // Listener code 2 handles the drawer toolbar's back arrow.
        drawerToolbar.setNavigationOnClickListener(new ViewerDockedBarClickListener(this, 2));
        setTitle(getFileTitle());
        CustomDrawerLayout layout = drawerLayout = (CustomDrawerLayout) findViewById(R.id.viewer_drawer_layout);
        ViewerDrawerListener drawerListener = new ViewerDrawerListener();
        drawerListener.activity = this;
        layout.addDrawerListener(drawerListener);
        // A transparent scrim keeps the model fully visible while the drawer is open.
        drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
        drawerLayout.setUpDrawer();
        (fullscreenOffButton = findViewById(R.id.viewer_fullscreen_off)).setOnClickListener(new ViewerDockedBarClickListener(this, 3));
        (viewMarkupOffButton = findViewById(R.id.viewer_view_markup_off)).setOnClickListener(new ViewerDockedBarClickListener(this, 4));
        dockedBarWrapperBottom = findViewById(R.id.viewer_docked_bar_wrapper_bottom);
        View home = homeButton = findViewById(R.id.viewer_docked_bar_home);
        ViewerDockedBarClickListener clickListener = dockedBarClickListener;
        home.setOnClickListener(clickListener);
        (snapshotButton = findViewById(R.id.viewer_docked_bar_snapshot)).setOnClickListener(clickListener);
        snapshotButton.setEnabled(false);
        (measureButton = findViewById(R.id.viewer_docked_bar_measure)).setOnClickListener(clickListener);
        measureButton.setEnabled(false);
        (createMarkupButton = findViewById(R.id.viewer_docked_bar_create_markup)).setOnClickListener(clickListener);
        createMarkupButton.setEnabled(false);
        View dockedBarSide = findViewById(R.id.viewer_docked_bar_wrapper_side);
        (angleExpandButton = findViewById(R.id.viewer_docked_bar_angle_expand)).setOnClickListener(clickListener);
        View leftPanelButton = findViewById(R.id.viewer_docked_bar_left_panel);
        if (leftPanelButton != null) {
            leftPanelButton.setOnClickListener(new ViewerDockedBarClickListener(this, 5));
        }
        // The views list keeps sheets, parts, layers and properties in that order, for those the
        // layout provides; comments is wired but left out of it.
        DockedBar bar = new DockedBar();
        ArrayList list = new ArrayList<>();
        bar.views = list;
        bar.activity = this;
        View sheetsButton = findViewById(R.id.viewer_docked_bar_sheets);
        bar.sheetsButton = sheetsButton;
        assignButtonToDockedBarListener(sheetsButton);
        View layersButton = findViewById(R.id.viewer_docked_bar_layers);
        bar.layersButton = layersButton;
        assignButtonToDockedBarListener(layersButton);
        View partsButton = findViewById(R.id.viewer_docked_bar_parts);
        bar.partsButton = partsButton;
        assignButtonToDockedBarListener(partsButton);
        View commentsButton = findViewById(R.id.viewer_docked_bar_comments);
        bar.commentsButton = commentsButton;
        assignButtonToDockedBarListener(commentsButton);
        View propertiesButton = findViewById(R.id.viewer_docked_bar_properties);
        bar.propertiesButton = propertiesButton;
        assignButtonToDockedBarListener(propertiesButton);
        if (sheetsButton != null) {
            list.add(sheetsButton);
        }
        if (partsButton != null) {
            list.add(partsButton);
        }
        if (layersButton != null) {
            list.add(layersButton);
        }
        if (propertiesButton != null) {
            list.add(propertiesButton);
        }
        dockedBar = bar;
        progressBar = (ProgressBar) findViewById(R.id.activity_viewer_progress);
        progressMessage = (TextView) findViewById(R.id.activity_viewer_progress_message);
        indeterminateProgress = findViewById(R.id.activity_viewer_indeterminate_progress);
        progressBarWrapper = findViewById(R.id.viewer_progress_bar_wrapper);
        // Gravity starts off; the controller keeps this activity and the SDK, and its buttons
        // share the dock click listener.
        WalkthroughController walkthrough = new WalkthroughController();
        walkthrough.gravityOn = false;
        walkthrough.activity = this;
        walkthrough.sdk = SdkAppInfo.getInstance();
        assignButtonToDockedBarListener(walkthrough.walkButton = findViewById(R.id.viewer_walking_man_button));
        assignButtonToDockedBarListener(walkthrough.gravityButton = (ImageView) findViewById(R.id.viewer_walkthrough_gravity_button));
        walkthroughController = walkthrough;
        loadFailText = (TextView) findViewById(R.id.activity_viewer_load_fail);
        (retryButton = (Button) findViewById(R.id.activity_viewer_retry_button)).setOnClickListener(retryClickListener);
        // AEC files start from the AEC settings preset; a saved state below replaces either
        // preset.
        FileEntity file = this.fileHolder.file;
        if (file != null && file.isAecFile()) {
            viewerSettings = ViewerSettings.getAecOptions();
        } else {
            viewerSettings = ViewerSettings.getOtherOptions();
        }
        if (bundle != null) {
            ViewerController controller = this.viewerController;
            ViewerState savedState = (ViewerState) bundle.getSerializable("SAVED_INSTANCE_VIEWER_STATE");
            ViewerWebGlCallbacks activeHolder = controller.activeCallbacks;
            // A saved state replaces the holder's only when it is an LmvViewerConfig. A null state,
            // or one of another type, keeps the holder's current state.
            if (activeHolder != null && savedState != null && savedState instanceof LmvViewerConfig) {
                activeHolder.state = activeHolder.viewerConfig = (LmvViewerConfig) savedState;
            }
            // Restores the fields written in onSaveInstanceState under the same keys; the focal
            // length is read only when it was saved, as a missing key would read back as 0.0.
            currentSheet = (SheetEntity) bundle.getSerializable("SAVED_INSTANCE_CURR_SHEET");
            modelOpened = bundle.getBoolean("SAVED_INSTANCE_IS_MODEL_OPENED");
            modelShown = bundle.getBoolean(savedModelShownKey);
            modelRendered = bundle.getBoolean("SAVED_INSTANCE_IS_MODER_RENDERED");
            openAttempts = bundle.getInt(savedOpenAttemptsKey);
            partsLoaded = bundle.getBoolean(savedPartsLoadedKey);
            partsListMessage = bundle.getString(savedPartsListMessageKey);
            layersListMessage = bundle.getString("SAVED_INSTANCE_LAYERS_LIST_MESSAGE");
            viewerSettings = (ViewerSettings) bundle.getSerializable("SAVED_INSTANCE_LMV_VIEWER_SETTINGS");
            immersiveMode = bundle.getBoolean("SAVED_INSTANCE_IS_IMMERSIVE");
            isSampleEmbedded = bundle.getBoolean("SAVED_INSTANCE_IS_EMBEDDED_SAMPLE_DESIGN");
            autoRetryCount = bundle.getInt("SAVED_INSTANCE_AUTO_RETRY_COUNT");
            modelMessages = (ModelMessageList) bundle.getSerializable("SAVED_INSTANCE_MODEL_MSG_LIST");
            isPaperSheet = bundle.getBoolean("SAVED_INSTANCE_IS_PAPER_SHEET");
            focalLengthReset = bundle.getBoolean("SAVED_INSTANCE_FOCAL_LENGTH_RESET", true);
            if (bundle.containsKey("SAVED_INSTANCE_FOCAL_LENGTH_VALUE")) {
                focalLength = bundle.getDouble("SAVED_INSTANCE_FOCAL_LENGTH_VALUE");
            }
            commentAnalyticsParams = (HashMap) bundle.getSerializable("SAVED_INSTANCE_ANALYTICS_PARAMS");
        }
        // Without an opened model, the indeterminate progress shows while data loads. A recreated
        // activity whose model was open reopens currentSheet without forcing a reload.
        if (!modelOpened) {
            com.evrinex.helpers.CommonUtils.setVisibility(0, progressBarWrapper);
            com.evrinex.helpers.CommonUtils.setVisibility(0, indeterminateProgress);
            com.evrinex.helpers.CommonUtils.setVisibility(4,
                    findViewById(R.id.activity_viewer_progress_wrapper));
            hideErrorViews();
        } else if (isSampleDesign) {
            openSampleSheet(currentSheet, false);
        } else {
            loadSheet(currentSheet, false);
        }
        // First launch only: orbit starts free for non-AEC files and share permissions are read.
        // The file must be non-null here, even for sample designs. The open path then depends on
        // whether this is a sample, whether the device is online and whether a public link is
        // used.
        if (bundle == null) {
            orbitFree = !this.fileHolder.file.isAecFile();
            HubEntity defaultHub = SdkAppInfo.getInstance().getDefaultHub();
            teamShareAllowed = defaultHub != null && defaultHub.shareFileAllowed;
            // Files without a spaceId keep projectShareAllowed at true.
            if (this.fileHolder.file.spaceId != null) {
                ProjectEntity project = BaseEntity.queryEntityById(ProjectEntity.class, ProjectEntity.CONTENT_URI,
                        getContentResolver(), this.fileHolder.file.spaceId);
                projectShareAllowed = project != null && project.shareFileAllowed;
            }
            boolean online = app.analytics2.AppUtils.isNetworkAvailable(this);
            Analytics.logEvent(this, 2, getString(R.string.analytics_event_name_screen_viewer), null);
            if (isSampleDesign) {
                openSampleSheet(currentSheet, true);
            } else if (online) {
                if (!this.fileHolder.hasPublicLink()) {
                    ViewerLoader fileInfo = this.fileHolder;
                    SheetEntity sheet = currentSheet;
                    boolean sample = isSampleDesign;
                    ViewerActivity host = fileInfo.activity;
                    // Online non-public files first refresh their file information, and the
                    // callback continues with the current sheet.
                    Intent intent = StorageService.getFileInformationIntent(host, fileInfo.file.id);
                    intent.putExtra("com.evrinex.sdk.controller.service.BaseService.WANTED_REFRESH_RATE", false);
                    app.util3.AppUtils.sendAccessorIntent(host, intent, new SheetFileServiceCallback(fileInfo, sheet, sample));
                } else {
                    getSupportLoaderManager().initLoader(0, null, this);
                }
            } else if (this.fileHolder.file.isOldServerVersion()) {
                showErrorReport(R.string.file_error_offline_migration_not_completed,
                        ErrorReportParams.Action.OpenFile, ErrorReportParams.Category.Application,
                        ErrorReportParams.ErrorCodeSource.Nova, ErrorEnum.OfflineOldServerVersion.getErrorCode());
            } else {
                // Offline files load their local sheet data and then watch the file row.
                this.fileHolder.loadSheetData(currentSheet, isSampleDesign);
                getSupportLoaderManager().initLoader(0, null, this);
            }
        } else if (!isSampleDesign) {
            getSupportLoaderManager().initLoader(0, null, this);
        }
        updateLayerFragment();
        homeButton.setEnabled(modelRendered);
        if (bundle != null) {
            // A sharing fragment that survived recreation is found again by its tag.
            this.screenshotSharingFragment = (ViewerScreenshotSharingFragment) getSupportFragmentManager()
                    .findFragmentByTag("TAG_VIEWER_SCREENSHOT_SHARE_FRAGMENT");
        }
        tabsScrollView = (HorizontalScrollView) findViewById(R.id.viewer_drawer_tabs_strip);
        sheetsTab = findViewById(R.id.viewer_drawer_tabs_strip_sheets);
        propertiesTab = findViewById(R.id.viewer_drawer_tabs_strip_properties);
        layersTab = findViewById(R.id.viewer_drawer_tabs_strip_layers);
        partsTab = findViewById(R.id.viewer_drawer_tabs_strip_parts);
        View comments = commentsTab = findViewById(R.id.viewer_drawer_tabs_strip_comments);
        // The WebGL viewer hides the comments tab in the drawer strip.
        if (isWebGlViewer) {
            comments.setVisibility(View.GONE);
        }
        // Listener codes 6 to 10 select the parts, properties, sheets, comments and layers tabs.
        partsTab.setOnClickListener(new ViewerDockedBarClickListener(this, 6));
        propertiesTab.setOnClickListener(new ViewerDockedBarClickListener(this, 7));
        sheetsTab.setOnClickListener(new ViewerDockedBarClickListener(this, 8));
        commentsTab.setOnClickListener(new ViewerDockedBarClickListener(this, 9));
        layersTab.setOnClickListener(new ViewerDockedBarClickListener(this, 10));
        // Phones animate the bottom dock wrapper, larger screens the side dock.
        if (isPhone()) {
            View dockWrapper = dockedBarWrapperBottom;
            dockAnimator = new DockAnimator(this, dockWrapper);
        } else {
            dockAnimator = new DockAnimator(this, dockedBarSide);
        }
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Watches the single file row by id; public-link sessions add the hub parameter to the
        // URI.
        Uri uri = withHubParam(FileEntity.CONTENT_URI);
        return new CursorLoader(this, uri, null, "_id=?", new String[]{fileHolder.file.id}, null);
    }

    /**
     * Share is hidden for sample designs, signed-out users, files that cannot be shared publicly
     * and suspended hubs. When team or project sharing is refused it stays visible with a disabled
     * icon, and onOptionsItemSelected explains why on click.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (super.onCreateOptionsMenu(menu)) {
            MenuItem shareItem = menu.findItem(R.id.menu_action_viewer_share);
            MenuItem settingsItem = menu.findItem(R.id.menu_action_viewer_settings);
            MenuItem tutorialItem = menu.findItem(R.id.menu_action_viewer_tutorial);
            MenuItem warningsItem = menu.findItem(R.id.menu_action_view_warnings);
            if (shareItem != null) {
                if (isSampleDesign) {
                    shareItem.setVisible(false);
                }
                if (isSignedOut()) {
                    shareItem.setVisible(false);
                }
                StorageEntity file = fileHolder.file;
                if (file != null && !file.canSharePublicLink()) {
                    shareItem.setVisible(false);
                }
                if (!HubEntitlementChecker.isEntitlementActive(SdkAppInfo.getInstance().getDefaultHub())) {
                    shareItem.setVisible(false);
                } else if (!teamShareAllowed || !projectShareAllowed) {
                    shareItem.setIcon(R.drawable.ic_viewer_share_disabled);
                }
            }
            if (tutorialItem != null) {
                SdkAppInfo sdk = SdkAppInfo.getInstance();
                // Tutorial, like settings, is enabled only once the model has rendered.
                tutorialItem.setEnabled(modelRendered);
            }
            if (settingsItem != null) {
                // Show-as-action 0 keeps settings in the overflow on phones; 2 always places it in
                // the bar elsewhere.
                settingsItem.setShowAsAction(isPhone() ? 0 : 2);
                SheetEntity sheet = currentSheet;
                if (sheet != null && sheet.is2DLMV() || is3DViewer()) {
                    settingsItem.setVisible(true);
                    settingsItem.setEnabled(modelRendered);
                } else {
                    settingsItem.setVisible(false);
                }
            }
            if (warningsItem != null) {
                // The warnings item is only ever turned on here, when the message list contains a
                // warning.
                ModelMessageList list = modelMessages;
                if (list != null && list.isWarningExist()) {
                    warningsItem.setEnabled(true);
                    warningsItem.setVisible(true);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Unregisters from both buses and drops pending query messages, then deletes the tmp folder
     * under the app's external files directory, or logs an error when that directory is missing.
     */
    @Override
    public final void onDestroy() {
        LmvViewerBus.getInstance().unregister(this);
        CommentsBus.instance.unregister(this);
        Handler handler = sheetQueryHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        if (getExternalFilesDir(null) != null) {
            AppUtils.deleteRecursively(new File(getExternalFilesDir(null).getPath() + "/tmp"));
            return;
        }
        Analytics.logError(this, "0", "Unable to delete local temp files in deleteAppTmpFolder",
                new ApiStatusException("Unable to locate ExternalFilesDir"), null);
    }

    /**
     * Any dialog dismissal replays the walkthrough state once when a restore is pending.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (walkthroughRestorePending) {
            walkthroughRestorePending = false;
            walkthroughController.restoreState(shouldShowWalkthrough(), fileHolder.file, viewerController);
        }
    }

    /**
     * Ordinal 0 opens the image viewer with the URL carried in objectName; a second request while
     * it is shown is ignored.
     */
    @Subscribe
    public void onImageDisplayRequested(ObjectNameEvent event) {
        if (((ImageDisplayEvent) event.source).ordinal() == 0) {
            String imageUrl = event.objectName;
            if (!imageViewerShown) {
                imageViewerShown = true;
                imageViewerFragment = ImageViewerFragment.newInstance(imageUrl);
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in,
                        R.anim.fragment_fade_out)
                        .add(R.id.viewer_full_screen_fragment_container, imageViewerFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Case 1 records whether the sheet is paper, chooses the background from that sheet kind's
     * preference and applies the settings through onViewerSettingsChanged, which needs
     * currentSheet.
     */
    @Subscribe
    public void onLMVLoadingComplete(LmvViewerBus.LoadCompleteEvent event) {
        switch (ViewerSwitchMaps.$SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$LoadCompleteEvent$ACTION[event.action.ordinal()]) {
            case 1:
                {
                    boolean paperSheet = isPaperSheet = event.isPaperSheet;
                    if (viewerSettings != null) {
                        if (paperSheet ? mSdk.preferences.getBoolean(R.string.pref_dark_paper_sheet_background, false)
                                : mSdk.preferences.getBoolean(R.string.pref_dark_regular_sheet_background, false)) {
                            viewerSettings.backgroundType = ViewerSettings.BackgroundTypeEnum.DARK;
                        } else {
                            viewerSettings.backgroundType = ViewerSettings.BackgroundTypeEnum.LIGHT;
                        }
                        onViewerSettingsChanged(viewerSettings);
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Cases 1 and 2 hide or show one layer. Case 3 isolates it: it becomes the focus, every known
     * layer is hidden, and the isolated layer is set visible even if it was not in the map before.
     */
    @Subscribe
    public void onLayerVisibilityEvent(LmvInteractions.LayerVisibilityEvent event) {
        dismissContextMenu(false);
        switch (ViewerSwitchMaps.$SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$LayerVisibilityEvent$ACTION[event.action.ordinal()]) {
            case 1:
                {
                    ViewerState state = this.viewerController.getViewerConfig();
                    Long layerId = event.layerId;
                    state.layersVisibility.visibility.put(layerId, Boolean.FALSE);
                    return;
                }
            case 2:
                {
                    ViewerState state = this.viewerController.getViewerConfig();
                    Long layerId = event.layerId;
                    state.layersVisibility.visibility.put(layerId, Boolean.TRUE);
                    return;
                }
            case 3:
                {
                    ViewerState state = this.viewerController.getViewerConfig();
                    Long layerId = event.layerId;
                    VisibilityState layers = state.layersVisibility;
                    layers.focusIds = layerId;
                    HashMap visibility = layers.visibility;
                    for (Map.Entry entry : (Set<Map.Entry>) visibility.entrySet()) {
                        entry.setValue(Boolean.FALSE);
                    }
                    visibility.put(layerId, Boolean.TRUE);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Runs on each delivery of the file row. The holder gets the new entity and actions; messages
     * are filtered and tracked once; an LMV file with a local sheet copy has its download state
     * reset. If no model is open yet and the download state allows it, sheets are queried. The
     * cursor must not be null.
     */
    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Cursor cursor = data;
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            ViewerLoader holder = this.fileHolder;
            FileEntity entity = BaseEntity.createFromCursor(FileEntity.class, cursor);
            SheetEntity sheet = currentSheet;
            ViewerActivity activity = holder.contextActivity;
            holder.file = entity;
            if (entity != null) {
                holder.novaActions = new NovaActions(entity.actionsJson);
                ArrayList<ModelMessageEntity> messages = holder.file.messages;
                if (messages != null) {
                    ModelMessageList list = new ModelMessageList(messages);
                    activity.modelMessages = list;
                    list.update(holder.app.getErrorPrefs());
                    if (!activity.warningsShown) {
                        AnalyticsHelper.trackTranslationMessages(activity, list,
                                R.string.analytics_value_level_model, activity.buildFileStatusParams(activity.currentSheet));
                        activity.warningsShown = true;
                    }
                }
                if (FileEntity.ModelType.LMV.equals(holder.file.modelType) && sheet != null) {
                    String localUri = sheet.localUri;
                    if (localUri != null && !localUri.isEmpty()) {
                        FileDownloadUtils.resetFileDownloadState(holder.file, holder.activity.getContentResolver(), true);
                    }
                }
            }
            FileEntity file = this.fileHolder.file;
            Objects.toString(file.downloadResult);
            if (!modelOpened && !file.isOldServerVersion()) {
                FileEntity.ModelType modelType = file.modelType;
                FileEntity.ModelType lmvType = FileEntity.ModelType.LMV;
                DownloadFilesHelper.DownloadResult downloadResult;
                // Sheets are queried for LMV files with sheet JSON that are not waiting to sync,
                // download or in a pending state, for other files that are Ready, and for any file
                // ready for offline use.
                if (modelType == lmvType && file.sheetsJson != null
                        && (downloadResult = file.downloadResult) != DownloadFilesHelper.DownloadResult.ShouldSync
                        && downloadResult != DownloadFilesHelper.DownloadResult.ShouldDownload
                        && downloadResult != DownloadFilesHelper.DownloadResult.Pending || (modelType != lmvType
                        && file.downloadResult == DownloadFilesHelper.DownloadResult.Ready
                        || file.downloadResult == DownloadFilesHelper.DownloadResult.ReadyForOffline)) {
                    Fragment fragment = getSupportFragmentManager()
                            .findFragmentByTag("TAG_REPORT_ERROR_DIALOG_FRAGMENT");
                    // No query while the error report dialog is showing.
                    if (fragment == null || !fragment.isAdded()) {
                        if (this.fileHolder.file.modelType.equals(lmvType)) {
                            initQueryHandler();
                            Uri uri = withHubParam(SheetEntity.CONTENT_URI);
                            // LMV files leave out sheets with errors; both queries sort by last
                            // access, then the default flag, then numeric id, so the first row is
                            // the sheet to open.
                            sheetQueryHandler.startQuery(1, null, uri, getSheetColumns(), "file_id =? AND is_error_exist =?",
                                    new String[]{this.fileHolder.file.id, "0"},
                                    "last_accessed DESC, use_as_default DESC,  CAST (_id AS INTEGER) ASC");
                            return;
                        }
                        initQueryHandler();
                        Uri uri = withHubParam(SheetEntity.CONTENT_URI);
                        sheetQueryHandler.startQuery(1, null, uri, getSheetColumns(), "file_id =? ", new String[]{this.fileHolder.file.id},
                                "last_accessed DESC, use_as_default DESC,  CAST (_id AS INTEGER) ASC");
                        return;
                    }
                }
            }
            // A failed download of a non-LMV file shows a toast, logs the failure with the sheet's
            // reason and status, or the unknown reason and 0 without a sheet, and hides progress
            // and error views.
            if (file.modelType != FileEntity.ModelType.LMV
                    && file.downloadResult == DownloadFilesHelper.DownloadResult.Failed) {
                snackbarHelper.show(R.string.viewer_fail_to_load, 2);
                String unknown = getString(R.string.analytics_value_description_unknown);
                SheetEntity current = currentSheet;
                String failReason = current != null ? current.downloadFailReason : unknown;
                int downloadStatus = current != null ? current.downloadStatus.intValue() : 0;
                AnalyticsHelper.trackOpenFileFailure(this,
                        AnalyticsHelper.buildAnalyticsParams(this, file, currentSheet,
                        R.string.analytics_value_viewer_firefly,
                        R.string.analytics_value_category_nova,
                        R.string.analytics_value_step_viewing_service, failReason, 0, downloadStatus, null,
                        openAttempts, isSampleDesign));
                hideProgress();
                hideErrorViews();
            }
        }
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {}

    /**
     * Case 1 handles a tap on the model and builds a radial context menu. Selection is updated
     * first, then actions the tap cannot use are removed, and the menu is shown only when
     * something useful is left.
     */
    @Subscribe
    public void onLocationTouched(LmvInteractions.InteractionEvent event) {
        switch (ViewerSwitchMaps.$SwitchMap$com$autodesk$lmv$model$Events$LmvInteractions$InteractionEvent$ACTION[event.action.ordinal()]) {
            case 1:
                {
                    // On phones in portrait the drawer covers the model, so a tap closes it.
                    if (isPhone() && isDrawerOpen() && orientation == 1) {
                        closeDrawer();
                    }
                    float[] touchLocation = event.touchLocation;
                    float touchX = touchLocation[0];
                    float touchY = touchLocation[1];
                    Long[] partIds = ArrayUtils.toObject(event.partIds);
                    if (partIds.length == 0) {
                        this.viewerController.getViewerConfig().setSelected(null);
                    } else {
                        // A first id of -1 only dismisses the menu and leaves the selection as it
                        // was.
                        if (partIds[0].longValue() == -1L) {
                            dismissContextMenu(false);
                            return;
                        }
                        this.viewerController.getViewerConfig().setSelected(partIds);
                    }
                    ViewerState touchedState = this.viewerController.getViewerConfig();
                    Long layerId = event.layerId;
                    touchedState.layersVisibility.activeIds = layerId;
                    ContextMenuController menu = contextMenu;
                    Reference reference = new WeakReference<>(this);
                    float[] menuLocation = event.touchLocation;
                    float[] hitPoint = event.hitPoint;
                    long[] touchedPartIds = event.partIds;
                    float[] partOffsets = event.partOffsets;
                    String camera = event.camera;
                    ViewerState state = this.viewerController.getViewerConfig();
                    ContextualMenu actionHandler = getContextMenuHelper();
                    Handler handler = menu.handler;
                    View anchor = menu.anchorView;
                    // One tap can be marked to be ignored; the flag is cleared so only that tap is
                    // skipped.
                    if (menu.skipNextTouch) {
                        menu.skipNextTouch = false;
                        return;
                    }
                    Activity activity = (Activity) reference.get();
                    if (activity == null) {
                        break;
                    }
                    menu.dismiss(false);
                    // The template map is cloned, so removing actions here does not change the
                    // menu's stored set.
                    HashMap actions = (HashMap) menu.actions.clone();
                    ContextMenuAction addComment = ContextMenuAction.addComment;
                    // Add comment needs a 3D hit point; a missing point, one with fewer than three
                    // values or the origin removes it.
                    if (hitPoint == null || hitPoint.length < 3
                            || hitPoint[0] == 0.0F && hitPoint[1] == 0.0F && hitPoint[2] == 0.0F) {
                        actions.remove(addComment);
                    }
                    boolean allVisible = state.isAllVisible();
                    VisibilityState partsState = state.partsVisibility;
                    VisibilityState layersState = state.layersVisibility;
                    ContextMenuAction showAll = ContextMenuAction.showAll;
                    if (allVisible) {
                        actions.remove(showAll);
                    }
                    Long focusedLayer = (Long) layersState.focusIds;
                    // Isolate is already in effect when the focused layer is the active one, or
                    // when the first focused part is among the active parts.
                    int alreadyIsolated = focusedLayer != null && focusedLayer.equals((Long) layersState.activeIds) ? 1 : 0;
                    Object[] activeParts = (Object[]) partsState.activeIds;
                    if (activeParts != null) {
                        Object[] focusParts = (Object[]) partsState.focusIds;
                        if (focusParts != null && focusParts.length > 0) {
                            Object firstPart = focusParts[0];
                            for (Object part : activeParts) {
                                if (part.equals(firstPart)) {
                                    alreadyIsolated = 1;
                                    break;
                                }
                            }
                        }
                    }
                    SheetEntity sheet = state.sheet;
                    SheetEntity.SheetType sheetType;
                    if (sheet == null || (sheetType = sheet.mSheetType) == null) {
                        sheetType = null;
                    }
                    int target;
                    // Layer isolation (target 2) applies only on 2D sheets with an active layer id
                    // above 0; everything else, including a 2D sheet without one, falls through to
                    // part isolation (target 1).
                    switch (sheetType == SheetEntity.SheetType.VIEW_2D ? 1 : 0) {
                        case 1:
                            {
                                LmvViewerState layersOwner = layersState.owner;
                                Long activeLayer = (Long) layersState.activeIds;
                                if (activeLayer != null && activeLayer > 0L) {
                                    target = 2;
                                    break;
                                }
                            }
                        default:
                            target = 1;
                            break;
                    }
                    boolean canIsolate;
                    if (target == 1) {
                        LmvViewerState partsOwner = partsState.owner;
                        canIsolate = partsOwner.hasSelection((Object[]) partsOwner.partsVisibility.focusIds);
                    } else if (target == 2) {
                        LmvViewerState layersOwner = layersState.owner;
                        Long activeLayer = (Long) layersState.activeIds;
                        if (activeLayer != null && activeLayer > 0L) {
                            canIsolate = true;
                        } else {
                            canIsolate = false;
                        }
                    } else {
                        canIsolate = false;
                    }
                    ContextMenuAction hide = ContextMenuAction.hide;
                    ContextMenuAction isolate = ContextMenuAction.isolate;
                    // Without something to isolate, or when isolation is already in effect, both
                    // isolate and hide are removed.
                    if (!canIsolate || alreadyIsolated != 0) {
                        actions.remove(isolate);
                        actions.remove(hide);
                    }
                    LmvViewerState owner = partsState.owner;
                    boolean hasSelection = owner.hasSelection((Object[]) owner.partsVisibility.focusIds);
                    ContextMenuAction openProperties = ContextMenuAction.openProperties;
                    if (!hasSelection) {
                        actions.remove(openProperties);
                    }
                    int size = actions.size();
                    // The menu opens unless no actions remain or the only one left is show, which
                    // this menu never adds.
                    if (size != 0 && (size != 1 || actions.get(ContextMenuAction.show) == null)) {
                        if (anchor != null) {
                            // The anchor is centred on the touch point, and tapping it dismisses
                            // the menu.
                            anchor.setX(menuLocation[0] - anchor.getLayoutParams().width / 2);
                            anchor.setY(menuLocation[1] - anchor.getLayoutParams().height / 2);
                            anchor.setOnClickListener(v -> menu.dismiss(true));
                        }
                        ImageView view = new ImageView(activity);
                        int buttonSize = activity.getResources()
                                .getDimensionPixelSize(R.dimen.action_button_size);
                        int buttonMargin = activity.getResources()
                                .getDimensionPixelSize(R.dimen.action_button_margin);
                        ActionButtonLayoutParams params = new ActionButtonLayoutParams(buttonSize, buttonSize, 85);
                        params.setMargins(buttonMargin, buttonMargin, buttonMargin,
                                buttonMargin);
                        (menu.menuButton = new ActionButton(activity, params, view)).setX(menuLocation[0]);
                        menu.menuButton.setY(menuLocation[1]);
                        float menuX = menuLocation[0];
                        float menuY = menuLocation[1];
                        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
                        Point point = new Point();
                        defaultDisplay.getSize(point);
                        int screenWidth = point.x;
                        Display defaultDisplay1 = activity.getWindowManager().getDefaultDisplay();
                        Point point1 = new Point();
                        defaultDisplay1.getSize(point1);
                        int screenHeight = point1.y;
                        int edge = ContextMenuController.edgeMargin;
                        float edgeF = edge;
                        // Pick the screen sector of the touch so the menu fans away from the edges.
                        int sector;
                        if (menuY < edgeF) {
                            sector = menuX < edgeF ? 2 : menuX > screenWidth - edge ? 4 : 3;
                        } else if (menuY > screenHeight - edge) {
                            if (menuX < edgeF) {
                                sector = 8;
                            } else if (menuX > screenWidth - edge) {
                                sector = 6;
                            } else {
                                sector = 7;
                            }
                        } else if (menuX < edgeF) {
                            sector = 1;
                        } else if (menuX > screenWidth - edge) {
                            sector = 5;
                        } else {
                            sector = 7;
                        }
                        // Sector 1 is the left edge and each next sector turns 45 degrees further;
                        // sector 7 serves both the bottom middle and the centre of the screen.
                        int angle;
                        switch (sector) {
                            case 1:
                                angle = 0;
                                break;
                            case 2:
                                angle = 45;
                                break;
                            case 3:
                                angle = 90;
                                break;
                            case 4:
                                angle = 135;
                                break;
                            case 5:
                                angle = 180;
                                break;
                            case 6:
                                angle = 225;
                                break;
                            case 7:
                                angle = 270;
                                break;
                            case 8:
                                angle = 315;
                                break;
                            default:
                                throw null;
                        }
                        Integer[] angles = new Integer[2];
                        // Each action takes 36 degrees, split evenly around the centre angle.
                        // Example: 3 actions in sector 7 give a half span of 54, so the menu fans
                        // from 216 to 324 degrees.
                        int halfSpan = size * 36 / 2;
                        angles[0] = angle - halfSpan;
                        angles[1] = angle + halfSpan;
                        ArrayList items = new ArrayList<>();
                        activity.getResources().getDimensionPixelSize(R.dimen.action_menu_radius);
                        int radius = ContextMenuController.menuRadius;
                        int startAngle = angles[0];
                        int endAngle = angles[1];
                        View button = menu.menuButton;
                        ActionMenu actionMenu = new ActionMenu();
                        actionMenu.button = button;
                        actionMenu.startAngle = startAngle;
                        actionMenu.endAngle = endAngle;
                        actionMenu.radius = radius;
                        actionMenu.items = items;
                        actionMenu.open = false;
                        button.setClickable(true);
                        // Tapping the centre button toggles the menu open and closed.
                        button.setOnClickListener(v -> {
                            if (actionMenu.open) {
                                actionMenu.close();
                            } else {
                                actionMenu.open();
                            }
                        });
                        int itemCount = items.size();
                        int index = 0;
                        while (index < itemCount) {
                            Object item = items.get(index);
                            index++;
                            ActionMenuItem menuItem = (ActionMenuItem) item;
                            int itemX = menuItem.x;
                            View itemView = menuItem.view;
                            if (itemX == 0 || menuItem.y == 0) {
                                ((ViewGroup) actionMenu.getContainer()).addView(itemView);
                                itemView.setAlpha(0.0F);
                                itemView.post(() -> itemView.animate().alpha(1.0F));
                            }
                        }
                        menu.actionMenu = actionMenu;
                        // Items are added in the order add comment, show all, isolate, hide,
                        // properties, each only if still present after filtering.
                        ContextMenuItem addCommentItem = (ContextMenuItem) actions.get(addComment);
                        ContextualMenu itemHandler;
                        if (addCommentItem != null) {
                            menu.addItem(activity, addCommentItem, v -> actionHandler.onAddComment(
                                    hitPoint, camera, touchedPartIds, partOffsets));
                            itemHandler = actionHandler;
                        } else {
                            itemHandler = actionHandler;
                        }
                        ContextMenuItem showAllItem = (ContextMenuItem) actions.get(showAll);
                        if (showAllItem != null) {
                            menu.addItem(activity, showAllItem, v -> actionHandler.showAll());
                        }
                        ContextMenuItem isolateItem = (ContextMenuItem) actions.get(isolate);
                        if (isolateItem != null) {
                            menu.addItem(activity, isolateItem, v -> actionHandler.isolateSelection());
                        }
                        ContextMenuItem hideItem = (ContextMenuItem) actions.get(hide);
                        if (hideItem != null) {
                            menu.addItem(activity, hideItem, v -> actionHandler.hideSelection());
                        }
                        ContextMenuItem propertiesItem = (ContextMenuItem) actions.get(openProperties);
                        if (propertiesItem != null) {
                            menu.addItem(activity, propertiesItem, new ActionClickListener(itemHandler, state, 8, false));
                        }
                        menu.actionMenu.open();
                        if (anchor != null) {
                            anchor.setVisibility(View.VISIBLE);
                        }
                        handler.removeCallbacksAndMessages(null);
                        // Any earlier auto-dismiss is cancelled first, so each new menu stays open
                        // for a full 10 seconds before it is dismissed.
                        handler.postDelayed(() -> menu.dismiss(true), 10000L);
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Up (home) logs the open status and finishes, unless the image viewer or the animation
     * overlay is showing; those return false. The other items show warnings, enter fullscreen,
     * open settings or the tutorial, or start sharing.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean is3DLmv = false;
        if (itemId != android.R.id.home) {
            switch (itemId) {
                case R.id.menu_action_view_warnings:
                    showWarningsDialog(modelMessages);
                    return true;
                case R.id.menu_action_viewer_fullScreen:
                    dismissContextMenu(false);
                    setFullscreen(true, true);
                    return true;
                case R.id.menu_action_viewer_settings:
                    {
                        SheetEntity sheet = currentSheet;
                        // The settings dialog shows 3D options only for 3D LMV sheets.
                        boolean show3DOptions = sheet != null && sheet.is3DLmv() ? true : is3DLmv;
                        HashMap map = getModelAnalyticsParams();
                        ViewerSettingsFragment.newInstance(viewerSettings, show3DOptions, isPaperSheet, focalLength, map)
                                .show(getSupportFragmentManager(), "SettingsFragment");
                        return true;
                    }
                case R.id.menu_action_viewer_share:
                    {
                        // Share checks, in order: a suspended hub, network, team permission,
                        // project permission. The link dialog opens only when none is showing
                        // already.
                        boolean hubActive = HubEntitlementChecker.isEntitlementActive(SdkAppInfo.getInstance().getDefaultHub());
                        ToastActions messages = snackbarHelper;
                        if (!hubActive) {
                            messages.show(R.string.error_monetization_hub_suspended_subscription, 2);
                            return true;
                        }
                        if (app.analytics2.AppUtils.isNetworkAvailable(this)) {
                            if (!teamShareAllowed) {
                                messages.show(R.string.team_admin_share_button_disabled_message, 1);
                                return true;
                            }
                            if (!projectShareAllowed) {
                                messages.show(R.string.project_admin_share_button_disabled_message, 1);
                                return true;
                            }
                            if (getSupportFragmentManager().findFragmentByTag("publicLinkDialog") == null) {
                                util.AppUtils.sendDataShareEvent(this, getString(R.string.analytics_value_source_viewer));
                                PublicLinkDialogFragment.newInstance(fileHolder.file)
                                        .show(getSupportFragmentManager(), "publicLinkDialog");
                            }
                            return true;
                        }
                        messages.show(R.string.action_button_error_no_connection, 1);
                        return true;
                    }
                case R.id.menu_action_viewer_tutorial:
                    TutorialLauncher.show(this, R.string.analytics_value_source_overflow_menu);
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        if (!imageViewerShown) {
            if (getSupportFragmentManager().findFragmentByTag("FusionAnimationFragment") != null) {
                return false;
            }
            logOpenFileStatus();
            finish();
            return true;
        }
        return false;
    }

    /**
     * Pairs with the registration in onResume.
     */
    @Override
    public final void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(partsLoadedReceiver);
    }

    /**
     * Case 1 clears the selection and resets isolation in the parts list; the pin's part ids, if
     * any, are then selected as a normal parts selection.
     */
    @Subscribe
    public void onPinSelected(LmvViewerBus.PinEvent.ToViewer event) {
        switch (ViewerSwitchMaps.$SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$PinEvent$ToViewer$ACTION[event.action.ordinal()]) {
            case 1:
                {
                    viewerController.getViewerConfig().setSelected(null);
                    PartsFragment parts = partsFragment;
                    if (parts != null) {
                        parts.resetIsolation();
                    }
                    long[] partIds = event.partIds;
                    if (partIds != null && partIds.length > 0) {
                        onPartsSelected(partIds);
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Only ordinal 0 is handled: the failed reply is logged and a toast is shown.
     */
    @Subscribe
    public void onReplyCreationFailure(ReplyPostedEvent event) {
        if (((ReplyFailureEvent) event.source).ordinal() != 0) {
            return;
        }
        logReplyResult(false);
        snackbarHelper.show(R.string.viewer_comment_failed_to_post_reply, 1);
    }

    /**
     * Only ordinal 0 is handled: the reply is logged as a success.
     */
    @Subscribe
    public void onReplyCreationSuccessful(ReplyTextEvent event) {
        if (((ReplySuccessEvent) event.source).ordinal() != 0) {
            return;
        }
        logReplyResult(true);
    }

    /**
     * A restored activity starts with the drawer closed, even if it was open before.
     */
    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (drawerLayout != null && isDrawerOpen()) {
            closeDrawer();
        }
    }

    /**
     * A new receiver is created each time, since onPause unregistered the previous one.
     */
    @Override
    public final void onResume() {
        super.onResume();
        partsLoadedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onPartsLoaded();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(partsLoadedReceiver, new IntentFilter(PartsListService.BROADCAST_PARTS_LOADED_SUCCESSFULLY));
    }

    /**
     * Writes every field that onCreate reads back from the bundle. The focal length is stored only
     * when set, so its absence restores null.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putSerializable("SAVED_INSTANCE_VIEWER_STATE", viewerController.getViewerConfig());
        bundle.putSerializable("SAVED_INSTANCE_CURR_SHEET", currentSheet);
        bundle.putBoolean("SAVED_INSTANCE_IS_MODEL_OPENED", modelOpened);
        bundle.putBoolean(savedModelShownKey, modelShown);
        bundle.putInt(savedOpenAttemptsKey, openAttempts);
        bundle.putBoolean("SAVED_INSTANCE_IS_MODER_RENDERED", modelRendered);
        bundle.putBoolean(savedPartsLoadedKey, partsLoaded);
        bundle.putString(savedPartsListMessageKey, partsListMessage);
        bundle.putString("SAVED_INSTANCE_LAYERS_LIST_MESSAGE", layersListMessage);
        bundle.putBoolean("SAVED_INSTANCE_IS_IMMERSIVE", immersiveMode);
        bundle.putSerializable("SAVED_INSTANCE_LMV_VIEWER_SETTINGS", viewerSettings);
        bundle.putInt("SAVED_INSTANCE_AUTO_RETRY_COUNT", autoRetryCount);
        bundle.putBoolean("SAVED_INSTANCE_IS_EMBEDDED_SAMPLE_DESIGN", isSampleEmbedded);
        bundle.putSerializable("SAVED_INSTANCE_MODEL_MSG_LIST", modelMessages);
        bundle.putBoolean("SAVED_INSTANCE_IS_PAPER_SHEET", isPaperSheet);
        bundle.putBoolean("SAVED_INSTANCE_FOCAL_LENGTH_RESET", focalLengthReset);
        Double value = focalLength;
        if (value != null) {
            bundle.putDouble("SAVED_INSTANCE_FOCAL_LENGTH_VALUE", value);
        }
        bundle.putSerializable("SAVED_INSTANCE_ANALYTICS_PARAMS", commentAnalyticsParams);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Returns false when the sheet is not switched: animation sheets open in an overlay outside
     * WebGL, and sheets still translating only request a download. Otherwise the drawer closes and
     * the sheet reloads, but only when its id differs from the current one.
     */
    @Override
    public final boolean onSheetSelected(SheetEntity sheet) {
        Analytics.logEvent(getBaseContext(), 1,
                getString(R.string.analytics_event_name_viewer_layouts_switch), null);
        String id = sheet.id;
        Objects.toString(sheet.translationStatus);
        autoRetryCount = 0;
        // The overlay flags depend on the environment name and on two local-server and cache-clear
        // preferences, all passed to the fragment.
        if (!isWebGlViewer && sheet.isFusion360Animation() && sheet.isFusion360AnimationDataExists()) {
            String environment = app.util3.AppUtils.getEnvironmentName();
            FusionAnimationFragment fragment = FusionAnimationFragment.newInstance(sheet, environment,
                    "AutodeskProduction2".equals(environment) || "AutodeskStaging2".equals(environment),
                    com.evrinex.helpers.CommonUtils.getAuthorization(getAuthHeaders()),
                    mSdk.preferences.getBoolean(R.string.enable_local_server_for_web_gl, false),
                    mSdk.preferences.getBoolean(R.string.enable_web_gl_viewer_clear_cache, false));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.viewer_full_screen_fragment_container, fragment,
                    "FusionAnimationFragment").commitAllowingStateLoss();
            return false;
        }
        if (sheet.isLmvOrHasTranslationStatus()) {
            FileEntity.TranslationStatus translationStatus = sheet.translationStatus;
            if (translationStatus != null && translationStatus.equals(FileEntity.TranslationStatus.InProgress)) {
                FileEntity file = fileHolder.file;
                ArrayMap params = new ArrayMap(0);
                params.put(getString(R.string.analytics_key_file_source),
                        AnalyticsHelper.getFileSourceLabel(this, file));
                params.put(getString(R.string.analytics_key_mime_type), file.getMimeType());
                params.put(getString(R.string.analytics_key_extension),
                        AnalyticsHelper.getFileExtensionLabel(this, file));
                Analytics.logEvent(this, 1,
                        getString(R.string.analytics_event_name_debug_progressive_translation_click_in_progress),
                        params);
                pendingSheetId = sheet.id;
                autoDownloadModel(sheet);
                return false;
            }
        }
        pendingSheetId = null;
        closeDrawer();
        SheetEntity current = currentSheet;
        // An empty id stands for no current sheet, so any chosen sheet counts as different.
        String currentId = current != null ? current.id : "";
        if (!sheet.id.equals(currentId)) {
            currentSheet = sheet;
            if (isWebGlViewer) {
                com.evrinex.helpers.CommonUtils.setVisibility(0, progressBarWrapper);
                com.evrinex.helpers.CommonUtils.setVisibility(0, indeterminateProgress);
                com.evrinex.helpers.CommonUtils.setVisibility(4,
                        findViewById(R.id.activity_viewer_progress_wrapper));
                hideErrorViews();
            }
            reloadSheet();
        }
        return true;
    }

    /**
     * Each time the sheet list is shown, an automatic sheet refresh is requested.
     */
    @Override
    public final void onSheetsDisplayed() {
        autoDownloadModel(null);
    }

    /**
     * Case 1 moves the placeholder view to the touch point and anchors the view cube options popup
     * there.
     */
    @Subscribe
    public void onViewCubeClicked(LmvViewerBus.ViewCubeEvent event) {
        switch (ViewerSwitchMaps.$SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$ViewCubeEvent$ACTION[event.action.ordinal()]) {
            case 1:
                {
                    viewCubePopupView.setX(event.touchLocation[0]);
                    viewCubePopupView.setY(event.touchLocation[1]);
                    HashMap map = getModelAnalyticsParams();
                    ViewCubeOptionSelectPopup.openPopup(this, viewCubePopupView, snackbarHelper, map);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Stores and applies the new settings for the current sheet type, then logs and applies any
     * walkthrough, gravity or orbit change; currentSheet must be non-null.
     */
    @Override
    public final void onViewerSettingsChanged(ViewerSettings settings) {
        viewerSettings = settings;
        ViewerController controller = this.viewerController;
        SheetEntity.SheetType sheetType = currentSheet.mSheetType;
        fileHolder.file.isAecFile();
        controller.applySettings(sheetType, settings);
        applyWalkthroughSettings();
    }

    /**
     * The first walkthrough use is logged once per activity instance; the flag is not saved, so a
     * recreated activity logs it again.
     */
    @Subscribe
    public void onWalkthroughEvent(LmvViewerBus.WalkthroughEvent event) {
        switch (ViewerSwitchMaps.$SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$WalkthroughEvent$ACTION[event.action.ordinal()]) {
            case 1:
                if (!walkthroughUsed) {
                    walkthroughUsed = true;
                    HashMap map = getModelAnalyticsParams();
                    Analytics.logEvent(getBaseContext(), 1,
                            getString(R.string.analytics_event_name_viewer_walkthrough_used), map);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gaining focus reapplies the stored immersive request, since the system may have shown the
     * bars while another window had focus.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setImmersiveMode(immersiveMode);
        }
    }

    /**
     * The slide-out plays only when the dock is not already GONE (8). The action bar is hidden and
     * the drawer closed in every case; the side panel hides only when hidePanel is set.
     */
    public final void hideDockedBar(boolean immersive, boolean hidePanel) {
        if (dockedBarWrapperBottom.getVisibility() != 8) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.viewer_dock_slide_out_to_bottom);
            dockedBarWrapperBottom.setAnimation(animation);
            com.evrinex.helpers.CommonUtils.hide(dockedBarWrapperBottom);
        }
        dismissContextMenu(false);
        if (hidePanel) {
            dockAnimator.hide();
        }
        getSupportActionBar().hide();
        closeDrawer();
        if (immersive) {
            setImmersiveMode(true);
        }
    }

    /**
     * Leaves fullscreen or markup view. Markups are unloaded and pins shown again only when markup
     * view was active. The dock returns when showDock is set, with the side panel shown only if
     * the drawer was not open before.
     */
    public final void exitMarkupMode(boolean showDock) {
        if (isMarkupButtonVisible()) {
            ViewerWebGlCallbacks holder = viewerController.activeCallbacks;
            holder.webGlFragment.mMarkupTool.unloadAllMarkups();
            holder.webGlFragment.showAllPinsIfRequired(true);
            LmvViewerBus.PinEvent.ToViewer.postClearMarkupPinSelection();
        }
        fullscreenOffButton.setVisibility(View.GONE);
        viewMarkupOffButton.setVisibility(View.GONE);
        if (showDock) {
            dockAnimator.show(!drawerWasOpen);
            showDockedBar();
        }
        walkthroughController.updateWalkButton(shouldShowWalkthrough(), true);
        getSupportActionBar().show();
        setImmersiveMode(false);
    }

    /**
     * Only an open menu is dismissed; animate chooses whether it closes animated.
     */
    public final void dismissContextMenu(boolean animate) {
        ContextMenuController menu = contextMenu;
        if (menu != null) {
            ActionMenu actionMenu = menu.actionMenu;
            if (actionMenu != null ? actionMenu.open : false) {
                menu.dismiss(animate);
            }
        }
    }

    /**
     * Scrolls the tab strip so the tab sits near the left and marks it as the only selected tab.
     * Example: left 600 and right 840 give width 240, and 600 - 240 / 1.2 = 400.
     */
    public final void selectTab(View view) {
        int scrollX = (int) (view.getLeft() - (view.getRight() - view.getLeft()) / 1.2);
        int bottom = view.getBottom();
        tabsScrollView.smoothScrollTo(scrollX, bottom);
        partsTab.setSelected(false);
        propertiesTab.setSelected(false);
        sheetsTab.setSelected(false);
        commentsTab.setSelected(false);
        layersTab.setSelected(false);
        view.setSelected(true);
    }

    public final void closeDrawer() {
        drawerLayout.closeDrawer(3);
    }

    /**
     * commentAnalyticsParams must be set; the status is added to that map, then comment mode is
     * cleared.
     */
    public final void logCommentAdded(int statusRes) {
        commentAnalyticsParams.put(getString(R.string.analytics_key_status), getString(statusRes));
        Analytics.logEvent(this, 1, getString(R.string.analytics_event_name_viewer_comments_add), commentAnalyticsParams);
        commentModeActive = false;
    }

    /**
     * Builds comment data for a pin: the point's three coordinates as strings, or "0" for each
     * without a point, plus the current hidden and isolated parts. The pin's part and those lists
     * are resolved to external ids before the comment is created; pointsArray needs at least three
     * values.
     */
    public final void createPointComment(LmvViewerBus.PinEvent.FromViewer event, FileCommentObjectInfo info, int commentType) {
        ArrayList pointInfos = new ArrayList<>();
        ArrayList<String> coordinates = new ArrayList<>();
        float[] pointsArray = event.pointsArray;
        if (pointsArray != null) {
            coordinates.add(String.valueOf(pointsArray[0]));
            coordinates.add(String.valueOf(event.pointsArray[1]));
            coordinates.add(String.valueOf(event.pointsArray[2]));
        } else {
            coordinates.add("0");
            coordinates.add("0");
            coordinates.add("0");
        }
        pointInfos.add(new FileCommentPointInfo(coordinates));
        ArrayList allParts = new ArrayList<>();
        allParts.add(Long.valueOf(event.getPartId()));
        ArrayList objectInfos = new ArrayList<>();
        Object[] hiddenParts = viewerController.getViewerConfig().getHiddenParts();
        info.hidden = com.evrinex.helpers.CommonUtils.toStringList(hiddenParts);
        Object[] isolatedParts = (Object[]) viewerController.getViewerConfig().partsVisibility.activeIds;
        info.isolated = com.evrinex.helpers.CommonUtils.toStringList(isolatedParts);
        objectInfos.add(info);
        ArrayList hiddenList = com.evrinex.helpers.CommonUtils.toList(hiddenParts);
        allParts.addAll(hiddenList);
        ArrayList isolatedList = com.evrinex.helpers.CommonUtils.toList(isolatedParts);
        allParts.addAll(isolatedList);
        LmvExternalDataEntity.getExternalFromLmv(new CreateCommentQueryHandler(this, getContentResolver(), event,
                hiddenList, isolatedList, objectInfos, commentType, pointInfos), allParts);
    }

    /**
     * Reply results are always attributed to the panel; only successes raise the reply counter.
     */
    public final void logReplyResult(boolean success) {
        ArrayMap params = new ArrayMap(0);
        params.put(getString(R.string.analytics_key_source),
                getString(R.string.analytics_value_source_panel));
        params.put(getString(R.string.analytics_key_status),
                getString(success ? R.string.analytics_value_status_success
                : R.string.analytics_value_status_failure));
        boolean enabled = Analytics.enabled;
        Analytics.logEvent(this, 1, getString(R.string.analytics_event_name_viewer_comments_reply), params);
        if (success) {
            Analytics.incrementUserProperty(this, getString(R.string.analytics_key_user_property_reply_count));
        }
    }

    /**
     * The request is kept even before rendering so onWindowFocusChanged can apply it later; the
     * system call runs only once the model has rendered.
     */
    @Override
    public final void setImmersiveMode(boolean immersive) {
        this.immersiveMode = immersive;
        if (modelRendered) {
            super.setImmersiveMode(immersive);
        }
    }

    /**
     * Routes resource titles through the CharSequence overload below, so the drawer rules apply to
     * them too.
     */
    @Override
    public final void setTitle(int titleRes) {
        setTitle(getResources().getString(titleRes));
    }

    /**
     * 2D LMV sheets get a handler chosen by viewer type and 3D LMV sheets the bus-based one. Other
     * sheets, or no viewer config, get null.
     */
    public final ContextualMenu getContextMenuHelper() {
        LmvViewerConfig state = viewerController.getViewerConfig();
        SheetEntity sheet = currentSheet;
        if (sheet != null && sheet.isLmv() && state != null) {
            SheetEntity sheet2 = currentSheet;
            if (sheet2 != null && sheet2.is2D()) {
                if (isWebGlViewer) {
                    return new ViewerContextMenuHandler(this, this, state);
                }
                return new ViewerContextualMenu(this, this, state);
            }
            SheetEntity sheet3 = currentSheet;
            if (sheet3 != null && sheet3.is3D()) {
                return new ViewerContextMenuBusHandler(this, this, state);
            }
        }
        return null;
    }

    /**
     * Only the false-to-true change notifies the comments controller and panel and applies
     * walkthrough settings; other calls just store the value.
     */
    public final void setModelRendered(boolean rendered) {
        boolean wasRendered = modelRendered;
        modelRendered = rendered;
        if (rendered && !wasRendered) {
            CommentsControllerFragment controller = this.commentsController;
            if (controller != null) {
                controller.onModelRendered();
            }
            CommentsPanelFragment panel = this.commentsPanel;
            if (panel != null) {
                panel.onModelRendered();
            }
            applyWalkthroughSettings();
        }
    }

    /**
     * Only 2D LMV sheets get a layer fragment: it is created once, and later calls pass the
     * current layers list message to the existing one.
     */
    public final void updateLayerFragment() {
        SheetEntity sheet = currentSheet;
        if (sheet != null) {
            if (sheet.is2DLmv()) {
                LmvLayerFragment fragment = this.layerFragment;
                if (fragment == null) {
                    this.layerFragment = LmvLayerFragment.newInstance(currentSheet.getFileUrl(), layersListMessage,
                            viewerController.getViewerConfig(), isWebGlViewer);
                    return;
                }
                fragment.showErrorMessage(layersListMessage);
                return;
            }
            if (!currentSheet.is3DFirefly()) {
                currentSheet.is2D();
            }
        }
    }

    /**
     * Sets the gravity icon, writes the matching walk type into the settings and applies them to
     * the viewer for the current sheet type.
     */
    public final void updateGravityButton() {
        WalkthroughController walkthrough = walkthroughController;
        boolean gravityOn = walkthrough.gravityOn;
        walkthrough.gravityButton.setImageResource(gravityOn ? R.drawable.ic_viewer_gravity_on
                : R.drawable.ic_viewer_gravity_off);
        ViewerController controller = this.viewerController;
        boolean gravity = walkthroughController.gravityOn;
        ViewerWebGlCallbacks holder = controller.activeCallbacks;
        viewerSettings.walkType = gravity ? ViewerSettings.WalkThroughEnum.WALKTHROUGH_WITH_GRAVITY
                : ViewerSettings.WalkThroughEnum.WALKTHROUGH_WITHOUT_GRAVITY;
        SheetEntity.SheetType sheetType = currentSheet.mSheetType;
        fileHolder.file.isAecFile();
        controller.applySettings(sheetType, viewerSettings);
    }

    /**
     * Each viewer type has its own first-time flag. It is cleared before the check, so the
     * tutorial opens at most once per flag.
     */
    public final void showFirstLoadTip() {
        if (isWebGlViewer) {
            boolean firstTime = ((A360Application) mApp).getPrefs()
                    .getBoolean(R.string.prefs_is_first_time_model_loaded_in_webgl_viewer, true);
            ((A360Application) mApp).getPrefs()
                    .saveBoolean(R.string.prefs_is_first_time_model_loaded_in_webgl_viewer, false);
            if (firstTime) {
                TutorialLauncher.show(this, R.string.analytics_value_source_auto);
                return;
            }
        } else {
            boolean firstTime = ((A360Application) mApp).getPrefs()
                    .getBoolean(R.string.prefs_is_first_time_model_loaded, true);
            ((A360Application) mApp).getPrefs().saveBoolean(R.string.prefs_is_first_time_model_loaded, false);
            if (firstTime) {
                TutorialLauncher.show(this, R.string.analytics_value_source_auto);
            }
        }
    }

    /**
     * Builds a popup menu of actions for one object from the parts or layers list. With no sheet
     * type there are no actions. Object id 0 removes add comment. 3D sheets check whether the
     * object is hidden or isolated; 2D sheets read the layer's visibility, treating a missing
     * entry as visible. Hidden objects offer show; visible ones offer hide and isolate unless
     * already isolated.
     */
    public final void showObjectMenu(long objectId, LmvPartEntity entity, View anchor) {
        ObjectMenuBuilder builder = new ObjectMenuBuilder((A360Application) mApp, this.viewerController.getViewerConfig());
        LmvViewerConfig state = this.viewerController.getViewerConfig();
        ContextualMenu actionHandler = getContextMenuHelper();
        HashMap actions = (HashMap) builder.actions.clone();
        ContextMenuAction hide = ContextMenuAction.hide;
        ContextMenuAction show = ContextMenuAction.show;
        ContextMenuAction showAll = ContextMenuAction.showAll;
        ContextMenuAction addComment = ContextMenuAction.addComment;
        ContextMenuAction isolate = ContextMenuAction.isolate;
        SheetEntity.SheetType sheetType = builder.sheetType;
        if (sheetType == null) {
            actions = null;
        } else {
            if (objectId == 0L) {
                actions.remove(addComment);
            }
            boolean allVisible = state.isAllVisible();
            VisibilityState layers = state.layersVisibility;
            if (allVisible) {
                actions.remove(showAll);
            }
            int hidden;
            int isolated;
            isolatedCheck: {
                if (sheetType == SheetEntity.SheetType.VIEW_3D) {
                    Object[] hiddenParts = state.getHiddenParts();
                    hiddenCheck: {
                        if (hiddenParts.length > 0) {
                            for (Object part : hiddenParts) {
                                if (part.equals(objectId)) {
                                    hidden = 1;
                                    break hiddenCheck;
                                }
                            }
                        }
                        hidden = 0;
                    }
                    Object[] isolatedParts = (Object[]) state.partsVisibility.activeIds;
                    if (isolatedParts != null && isolatedParts.length > 0) {
                        for (Object part : isolatedParts) {
                            if (part.equals(objectId)) {
                                isolated = 1;
                                break isolatedCheck;
                            }
                        }
                    }
                    isolated = 0;
                } else {
                    isolated = 0;
                    hidden = 0;
                }
            }
            int layerIsolated;
            boolean visible;
            if (sheetType == SheetEntity.SheetType.VIEW_2D) {
                HashMap visibility = layers.visibility;
                visible = visibility.size() > 0 && visibility.get(Long.valueOf(objectId)) != null
                        ? ((Boolean) visibility.get(Long.valueOf(objectId))).booleanValue() : true;
                layerIsolated = Long.valueOf(objectId).equals(layers.focusIds) ? 1 : 0;
                if (builder.isolateDisabled) {
                    actions.remove(isolate);
                }
            } else {
                layerIsolated = 0;
                visible = true;
            }
            if (hidden == 0 && visible) {
                actions.remove(show);
            } else {
                actions.remove(hide);
                actions.remove(isolate);
            }
            if (isolated != 0 || layerIsolated != 0) {
                actions.remove(isolate);
            }
        }
        if (actions != null && actions.size() != 0) {
            // Items are added in the order hide, show, isolate, show all, properties, add comment,
            // each only if it survived the filtering above.
            PopupMenu popup = new PopupMenu(this, anchor);
            Menu menu = popup.getMenu();
            ContextMenuItem hideItem = (ContextMenuItem) actions.get(hide);
            ContextualMenu itemHandler;
            if (hideItem != null) {
                ContextMenuAction action = hideItem.action;
                int menuItemId = action.itemId;
                menu.add(0, menuItemId, 0, action.titleRes);
                menu.findItem(menuItemId).setOnMenuItemClickListener(menuItem -> {
                    actionHandler.hide(objectId, entity);
                    return true;
                });
                itemHandler = actionHandler;
            } else {
                itemHandler = actionHandler;
            }
            ContextMenuItem showItem = (ContextMenuItem) actions.get(show);
            if (showItem != null) {
                ContextMenuAction action = showItem.action;
                int menuItemId = action.itemId;
                menu.add(0, menuItemId, 0, action.titleRes);
                menu.findItem(menuItemId).setOnMenuItemClickListener(menuItem -> {
                    actionHandler.show(objectId, entity);
                    return true;
                });
            }
            ContextMenuItem isolateItem = (ContextMenuItem) actions.get(isolate);
            if (isolateItem != null) {
                ContextMenuAction action = isolateItem.action;
                int menuItemId = action.itemId;
                menu.add(0, menuItemId, 0, action.titleRes);
                menu.findItem(menuItemId).setOnMenuItemClickListener(menuItem -> {
                    actionHandler.isolate(objectId);
                    return true;
                });
            }
            ContextMenuItem showAllItem = (ContextMenuItem) actions.get(showAll);
            if (showAllItem != null) {
                ContextMenuAction action = showAllItem.action;
                int menuItemId = action.itemId;
                menu.add(0, menuItemId, 0, action.titleRes);
                menu.findItem(menuItemId).setOnMenuItemClickListener(menuItem -> {
                    actionHandler.showAll();
                    return true;
                });
            }
            ContextMenuItem propertiesItem = (ContextMenuItem) actions.get(ContextMenuAction.openProperties);
            if (propertiesItem != null) {
                ContextMenuAction action = propertiesItem.action;
                int menuItemId = action.itemId;
                menu.add(0, menuItemId, 0, action.titleRes);
                menu.findItem(menuItemId).setOnMenuItemClickListener(menuItem -> {
                    actionHandler.onShowPartProperties(actionHandler.config, objectId);
                    return true;
                });
            }
            ContextMenuItem addCommentItem = (ContextMenuItem) actions.get(addComment);
            if (addCommentItem != null) {
                ContextMenuAction action = addCommentItem.action;
                int menuItemId = action.itemId;
                menu.add(0, menuItemId, 0, action.titleRes);
                menu.findItem(menuItemId).setOnMenuItemClickListener(menuItem -> {
                    actionHandler.onObjectSelected(objectId);
                    return true;
                });
            }
            popup.show();
        }
    }

    /**
     * Clears comment mode and restores the dock, walkthrough and drawer as they were before it.
     */
    public final void resetMarkupState() {
        commentModeActive = false;
        restoreAfterPanel();
    }

    /**
     * Non-cancelable, so the user must confirm it; the file's last access is reset to 0 after
     * showing.
     */
    public final void showErrorDialog(String message, boolean finishOnClose) {
        ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(message, finishOnClose);
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), "TAG_REPORT_ERROR_DIALOG_FRAGMENT");
        FileEntity file = fileHolder.file;
        if (file != null) {
            file.setLastAccess(getContentResolver(), 0L);
        }
    }

    /**
     * Only after rendering: the markup layer is cleared, the tool deselected, the fragment removed
     * with a fade, and the UI restored before the flag is cleared.
     */
    public final void closeMarkup() {
        if (modelRendered) {
            LmvViewerBus.PinEvent.ToViewer.postClearMarkupSvg();
            LmvViewerBus.PinEvent.ToViewer.postDeselectMarkupTool();
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(0, R.anim.fade_out_decelerated).remove(markupFragment)
                    .commitAllowingStateLoss();
            getFragmentManager().executePendingTransactions();
            resetMarkupState();
            markupActive = false;
        }
    }

    /**
     * The dialog finishes the activity when closed.
     */
    public final void showErrorMessage(int messageRes) {
        showErrorDialog(getString(messageRes), true);
    }

    /**
     * Leaves fullscreen and markup view with the dock shown, restores the walkthrough, and reopens
     * the drawer if it was open before the mode began.
     */
    public final void restoreAfterPanel() {
        exitMarkupMode(true);
        walkthroughController.restoreState(shouldShowWalkthrough(), fileHolder.file, viewerController);
        if (drawerWasOpen) {
            drawerWasOpen = false;
            openLeftPanel();
        }
    }

    public final void showErrorReport(int messageRes, ErrorReportParams.Action action, ErrorReportParams.Category category,
            ErrorReportParams.ErrorCodeSource source, int errorCode) {
        showErrorDialogWithReport(getString(messageRes), action, category, source, errorCode);
    }

    /**
     * Base params plus the AEC, maybe-AEC or non-AEC format category; the file must be non-null.
     */
    public final HashMap getModelAnalyticsParams() {
        HashMap map = getBaseAnalyticsParams();
        int formatRes = fileHolder.file.isAecFile() ? R.string.analytics_value_model_format_aec
                : fileHolder.file.isMaybeAecFile() ? R.string.analytics_value_model_format_maybe_aec
                : R.string.analytics_value_model_format_non_aec;
        map.put(getString(R.string.analytics_key_format_category), getString(formatRes));
        return map;
    }

    /**
     * Like showErrorDialog, but the dialog carries report details and the current file and sheet,
     * and a show after state save is skipped instead of thrown.
     */
    public final void showErrorDialogWithReport(String message, ErrorReportParams.Action action, ErrorReportParams.Category category,
            ErrorReportParams.ErrorCodeSource source, int errorCode) {
        ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(message, action, category, source, errorCode,
                fileHolder.file, currentSheet);
        fragment.setCancelable(false);
        try {
            fragment.show(getSupportFragmentManager(), "TAG_REPORT_ERROR_DIALOG_FRAGMENT");
        } catch (IllegalStateException e) {}
        FileEntity file = fileHolder.file;
        if (file != null) {
            file.setLastAccess(getContentResolver(), 0L);
        }
    }

    /**
     * While the drawer is open the action bar shows no title; the drawer toolbar always shows it.
     */
    @Override
    public final void setTitle(CharSequence title) {
        if (drawerLayout != null && isDrawerOpen()) {
            super.setTitle(null);
        } else {
            super.setTitle(title);
        }
        drawerToolbar.setTitle(title);
    }

    /**
     * Case 1 selects a pin: the selection is cleared, the pin recorded, fullscreen left without
     * the dock, and the comments panel shown or reopened on that pin. Cases 2 and 3 create a
     * comment at the pin's part with type 3 or 2, when a sheet and file exist.
     */
    @Subscribe
    public void onPinSelected(LmvViewerBus.PinEvent.FromViewer event) {
        switch (ViewerSwitchMaps.$SwitchMap$com$autodesk$lmv$controller$LmvViewerBus$PinEvent$FromViewer$ACTION[event.action.ordinal()]) {
            case 1:
                {
                    viewerController.getViewerConfig().setSelected(null);
                    viewerController.getViewerConfig().selectedPinId = event.pinId;
                    setFullscreen(false, false);
                    CommentsPanelFragment panel = this.commentsPanel;
                    if (panel != null && isLeftPanelShowing(panel)) {
                        dockedBar.select(4);
                        selectTab(commentsTab);
                        openLeftPanel();
                        return;
                    }
                    showCommentsPanel(event.pinId);
                    return;
                }
            case 2:
                if (hasSheetAndFile()) {
                    createPointComment(event,
                            new FileCommentObjectInfo(FileCommentObjectInfo.CommentObjectTypeEnum.ID_TYPE_LMV.code,
                            String.valueOf(event.getPartId()), 0), 3);
                }
                break;
            case 3:
                if (hasSheetAndFile()) {
                    createPointComment(event,
                            new FileCommentObjectInfo(FileCommentObjectInfo.CommentObjectTypeEnum.ID_TYPE_LMV.code,
                            String.valueOf(event.getPartId()), 0), 2);
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final int getActivityLayout() {
        return R.layout.activity_viewer;
    }

    @Override
    public final void onTrimMemory(int level) {}

    /**
     * Edge-to-edge is not requested through the base class; onCreate sets up the window insets
     * itself.
     */
    @Override
    public final boolean shouldUseEdgeToEdge() {
        return false;
    }

    /**
     * The walk button's state when the drawer opened in comment mode on a phone, replayed once
     * when it closes.
     */
    public boolean needsPanelRefresh;
}
