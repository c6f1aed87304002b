/*
 * One click listener type serves many viewer controls, with the actionType given at construction
 * choosing the behaviour. Type 0 dispatches on the clicked view's id across the docked bar
 * buttons: panels, markup creation, snapshot, comments, measure, home, walkthrough and gravity.
 * Types 1 to 9 each run one fixed action, such as a manual reload, closing the drawer, leaving
 * fullscreen, hiding the docked bar or opening a panel. Any other value opens the layers panel.
 * Every branch works on the stored activity's fields and methods, and several also post to
 * LmvViewerBus or CommentsBus, or dispatch analytics events.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.fragments.measure.LmvWebglMeasureFragment;
import com.evrinex.a360.utils.EntitySourceLabels;
import com.evrinex.fusion.R;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.StorageEntity;

import app.analytics.AnalyticsDispatcher;
import app.events.CommentsBus;
import app.events.MarkupCreatedEvent;
import app.events.MarkupEvent;
import toast.ToastActions;
import walkthrough.WalkthroughController;

import java.util.HashMap;

public final class ViewerDockedBarClickListener implements android.view.View.OnClickListener
{
    /**
     * Fixed per instance, so the same view can behave differently depending on which listener
     * instance is attached.
     */
    public final int actionType;
    public final ViewerActivity viewerActivity;

    public ViewerDockedBarClickListener(ViewerActivity viewerActivity, int actionType)
    {
        this.actionType = actionType;
        this.viewerActivity = viewerActivity;
    }

    @Override
    public final void onClick(View view) {
        final ViewerActivity viewerActivity = this.viewerActivity;
        switch (this.actionType) {
            case 0:
                // The toast helper is read only in this branch, where it gives feedback for the
                // measure, home, walkthrough and gravity buttons.
                final ToastActions snackbarHelper = viewerActivity.snackbarHelper;

                // Ids not listed below fall to the default case and are ignored.
                switch (view.getId()) {
                    case R.id.viewer_docked_bar_layers:
                        ViewerActivity.openLayersPanel(viewerActivity);
                        return;
                    case R.id.viewer_docked_bar_sheets:
                        ViewerActivity.openSheetsPanel(viewerActivity);
                        return;
                    case R.id.viewer_docked_bar_properties:
                        ViewerActivity.openPropertiesPanel(viewerActivity);
                        return;
                    case R.id.viewer_docked_bar_parts:
                        ViewerActivity.openPartsPanel(viewerActivity);
                        return;
                    case R.id.viewer_docked_bar_create_markup:
                        // Only posts a creation-start event; whatever listens on CommentsBus does
                        // the actual markup work.
                        CommentsBus.instance.post(new MarkupCreatedEvent(MarkupEvent.MarkupCreationStarted));
                        return;
                    case R.id.viewer_docked_bar_angle_expand: {
                        viewerActivity.closeDrawer();
                        // Flips the button's selected state each tap, after any open drawer is
                        // closed.
                        view.setSelected(view.isSelected() ? false : true);
                        ViewerController viewerController = viewerActivity.viewerController;
                        view.isSelected();
                        ViewerWebGlCallbacks activeCallbacks = viewerController.activeCallbacks;
                        return;
                    }
                    case R.id.viewer_docked_bar_snapshot:
                        // The flag is set before either branch runs, so while it stays true,
                        // further snapshot taps do nothing.
                        if (!viewerActivity.walkthroughRestorePending) {
                            viewerActivity.walkthroughRestorePending = true;
                            // The debug preference hands the file to the external test-bed viewer instead of taking a screenshot.
                            if (!((A360Application) viewerActivity.getApplication()).getPrefs().getBoolean(R.string.pref_debug_open_in_lmv, false)) {
                                // The progress indicator is turned on before pins, the view cube
                                // and the gravity button are hidden ahead of the screenshot
                                // request.
                                viewerActivity.setSupportProgressBarIndeterminateVisibility(true);
                                WalkthroughController walkthroughController = viewerActivity.walkthroughController;
                                boolean showWalkthrough = viewerActivity.shouldShowWalkthrough();
                                LmvViewerBus.PinEvent.ToViewer.postHideAllPins();
                                LmvViewerBus.ViewCubeEvent.postHideViewCube();
                                com.evrinex.helpers.CommonUtils.hide(walkthroughController.gravityButton);
                                walkthroughController.updateWalkButton(showWalkthrough, false);
                                ViewerWebGlCallbacks activeCallbacks2 = viewerActivity.viewerController.activeCallbacks;
                                // Without active WebGL callbacks no screenshot request is made,
                                // and the method simply returns.
                                if (activeCallbacks2 != null) {
                                    activeCallbacks2.webGlFragment.onScreenshotClicked();
                                    return;
                                }
                                return;
                            }
                            // Only the first "https" in the URL is replaced; any later occurrence
                            // is left as is.
                            String replaceFirst = viewerActivity.currentSheet.getFileUrl().replaceFirst("https", "a360");
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.evrinex.nwviewtestbed", "com.evrinex.nwviewtestbed.activity.ViewerActivity"));
                            // The sheet's Authorization header value is sent with the literal text
                            // "Authorization:" in front of it.
                            intent.putExtra("EXTRA_OAUTH_TOKEN", "Authorization:" + viewerActivity.currentSheet.getHeaders().get("Authorization"));
                            intent.putExtra("EXTRA_URI", replaceFirst);
                            viewerActivity.startActivity(intent);
                            return;
                        }
                        return;
                    case R.id.viewer_docked_bar_comments: {
                        viewerActivity.showCommentsPanel(null);
                        return;
                    }
                    case R.id.viewer_docked_bar_measure:
                        // A 3D sheet without topology only shows a message and never enters
                        // measure mode; a null currentSheet skips this check.
                        if (viewerActivity.currentSheet != null && viewerActivity.currentSheet.is3D() && !viewerActivity.hasTopology) {
                            snackbarHelper.show(R.string.measure_no_topology, 1);
                        } else if (viewerActivity.modelRendered && !viewerActivity.measureActive) {
                            // Set first so a second tap during setup finds the mode active and
                            // cannot add another measure fragment.
                            viewerActivity.measureActive = true;
                            WalkthroughController walkthroughController = viewerActivity.walkthroughController;
                            boolean showWalkthrough = viewerActivity.shouldShowWalkthrough();
                            LmvViewerBus.PinEvent.ToViewer.postHideAllPins();
                            LmvViewerBus.ViewCubeEvent.postHideViewCube();
                            com.evrinex.helpers.CommonUtils.hide(walkthroughController.gravityButton);
                            walkthroughController.updateWalkButton(showWalkthrough, false);
                            LmvViewerBus.WalkthroughEvent.postDisableWalkthrough();
                            // The drawer state is recorded before the docked bar is hidden, so it
                            // can be read later when measure mode ends.
                            viewerActivity.drawerWasOpen = viewerActivity.isDrawerOpen();
                            viewerActivity.hideDockedBar(false, true);
                            LmvViewerBus.PinEvent.ToViewer.postClearMarkupSvg();
                            LmvWebglMeasureFragment lmvWebglMeasureFragment = null;
                            HashMap hashMap = viewerActivity.getAnalyticsBaseParams();
                            StorageEntity storageEntity = viewerActivity.fileHolder.file;
                            // A null file passes null as the source to the label lookup instead of
                            // failing on the field access.
                            hashMap.put(viewerActivity.getString(R.string.analytics_key_file_source), EntitySourceLabels.getSourceLabel(viewerActivity, storageEntity != null ? storageEntity.entitySource : null));
                            boolean analyticsEnabled = AnalyticsDispatcher.enabled;
                            AnalyticsDispatcher.dispatchEvent(viewerActivity, 1, viewerActivity.getString(R.string.analytics_event_name_measure_mode), hashMap);
                            ViewerController viewerController2 = viewerActivity.viewerController;
                            SheetEntity sheetEntity = viewerActivity.currentSheet;
                            // The measure fragment is built only when a WebGL callback set is
                            // active; it receives the analytics map and the current sheet.
                            if (viewerController2.activeCallbacks != null) {
                                lmvWebglMeasureFragment = LmvWebglMeasureFragment.newInstance(hashMap, sheetEntity);
                            }
                            viewerActivity.measureFragment = lmvWebglMeasureFragment;
                            // commitAllowingStateLoss lets the add go through even after the
                            // activity has saved its state. The next line then runs the
                            // transaction at once, so the fragment is attached before this method
                            // returns.
                            viewerActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in_long, 0).add(R.id.viewer_content, viewerActivity.measureFragment, ViewerActivity.measureFragmentTag).commitAllowingStateLoss();
                            viewerActivity.getSupportFragmentManager().executePendingTransactions();
                            return;
                        }
                        return;
                    case R.id.viewer_docked_bar_home:
                        // The message is shown before the drawer and context menu are closed, the
                        // home analytics event is sent, and the view is reset through the WebGL
                        // fragment when one is active.
                        snackbarHelper.show(R.string.viewer_home_button_on_click, 1);
                        viewerActivity.closeDrawer();
                        viewerActivity.dismissContextMenu(false);
                        AnalyticsDispatcher.dispatchEvent(viewerActivity.getBaseContext(), 2, viewerActivity.getString(R.string.analytics_event_name_viewer_home), null);
                        ViewerWebGlCallbacks activeCallbacks3 = viewerActivity.viewerController.activeCallbacks;
                        if (activeCallbacks3 != null) {
                            activeCallbacks3.webGlFragment.onHomeClick();
                            return;
                        }
                        return;
                    case R.id.viewer_walking_man_button: {
                        // Walkthrough is enabled before the gravity and walk buttons are
                        // refreshed, so both reflect the new mode.
                        viewerActivity.enableWalkthrough();
                        viewerActivity.updateGravityButton();
                        snackbarHelper.show(R.string.viewer_walkthrough_button_on_click, 1);
                        viewerActivity.walkthroughController.updateWalkButton(viewerActivity.shouldShowWalkthrough(), false);
                        return;
                    }
                    case R.id.viewer_walkthrough_gravity_button: {
                        // The XOR toggles gravity; everything after it, including the controller
                        // update, the toast text and the analytics value, reads the new state.
                        viewerActivity.walkthroughController.gravityOn ^= true;
                        viewerActivity.updateGravityButton(); viewerActivity.walkthroughController.applyTo(viewerActivity.viewerController);
                        snackbarHelper.show(viewerActivity.walkthroughController.gravityOn ? R.string.viewer_walkthrough_gravity_button_on_click : R.string.viewer_walkthrough_gravity_button_off_click, 1);
                        HashMap gravityParams = viewerActivity.getWalkthroughParams(viewerActivity.walkthroughController.gravityOn, true);
                        AnalyticsDispatcher.dispatchEvent(viewerActivity.getBaseContext(), 1, viewerActivity.getString(R.string.analytics_event_name_viewer_walkthrough_collision_toggle), gravityParams);
                        return;
                    }
                    default:
                        return;
                }
            case 1:
                // A manual retry resets the automatic retry counter to 0 while counting one more
                // open attempt, then clears the error UI before reloading.
                viewerActivity.autoRetryCount = 0;
                viewerActivity.openAttempts++;
                viewerActivity.hideErrorViews();
                com.evrinex.helpers.CommonUtils.hide(viewerActivity.retryButton);
                viewerActivity.reloadSheet();
                return;
            case 2: {
                viewerActivity.closeDrawer();
                return;
            }
            case 3: {
                viewerActivity.dismissContextMenu(false);
                viewerActivity.setFullscreen(false, true);
                return;
            }
            case 4: {
                viewerActivity.hideDockedBar(false, false);
                return;
            }
            case 5:
                // If the left panel has never been opened, this only closes the drawer. Otherwise
                // sample designs open the parts panel and all other files open the sheets panel.
                if (viewerActivity.leftPanelNeverOpened) {
                    viewerActivity.closeDrawer();
                    return;
                } else if (!viewerActivity.isSampleDesign) {
                    ViewerActivity.openSheetsPanel(viewerActivity);
                    return;
                } else {
                    ViewerActivity.openPartsPanel(viewerActivity);
                    return;
                }
            case 6:
                ViewerActivity.openPartsPanel(viewerActivity);
                return;
            case 7:
                ViewerActivity.openPropertiesPanel(viewerActivity);
                return;
            case 8:
                ViewerActivity.openSheetsPanel(viewerActivity);
                return;
            case 9: {
                viewerActivity.showCommentsPanel(null);
                return;
            }
            default:
                // Any actionType outside 0 to 9 opens the layers panel.
                ViewerActivity.openLayersPanel(viewerActivity);
                return;
        }
    }
}
