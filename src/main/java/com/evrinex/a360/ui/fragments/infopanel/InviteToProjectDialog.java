/*
 * Shows a dialog with one email field that sends an invitation to a project, or to a folder when
 * the folder flag is set, and reports the outcome as a toast and an analytics event. newInstance
 * packs the id, source and two flags into the fragment arguments. onCreateDialog reads them back
 * into fields, builds the AlertDialog and wires the text watcher and the show and dismiss
 * listeners. onStart replaces the positive button's click handler so that a tap runs
 * inviteToProject, whose service callback drives progress, toasts, analytics and dismissal.
 * mActivity, mLayout and mEmailView are shared by all of these steps, and most helpers return
 * quietly while they are null.
 */
package com.evrinex.a360.ui.fragments.infopanel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.content.ProjectService;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.ProjectEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.responses.InviteToProjectResponse;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AnalyticsDispatcher;

import androidx.collection.ArrayMap;


import app.analytics2.AppUtils;

import app.monetization.HubEntitlementChecker;

public class InviteToProjectDialog extends DialogFragment{

    /**
     * Where the dialog was opened from; it only selects the source value in analytics, where
     * anything other than Info is reported as quick actions.
     */
    public enum Source{
        Info, QuickActions
    }

    private static final String ARGS_PROJECT_ID = "ARGS_PROJECT_ID";
    private static final String ARGS_SOURCE = "ARGS_ARGS_SOURCE";
    /**
     * Holds the canInviteToFolder flag, which chooses between folder and project for the lookup,
     * the action, the dialog title and the analytics project type.
     */
    private static final String ARGS_CAN_INVITE_TO_PROJ = "ARGS_CAN_INVITE_TO_PROJ";
    private static final String ARGS_IS_FL_PROJ = "ARGS_IS_FL_PROJ";

    public static final String TAG = "InviteToProjectDialog";

    /**
     * Set in onCreateDialog from the inflated layout and null before that, which is why the
     * helpers check them.
     */
    private EditText mEmailView;
    private View mLayout;
    /**
     * Set in onAttach and used as the context for toasts, analytics strings, the service call and
     * the input method manager.
     */
    private Activity mActivity;
    private Source mSource;

    /**
     * isFLProject only feeds the INTENT_IS_FL_PROJECT extra, where it is ORed with
     * canInviteToFolder.
     */
    private boolean isFLProject;
    private boolean canInviteToFolder;

    /**
     * Showing toggles the keyboard, while hiding always hides it; the only caller here passes
     * false, on dismiss.
     */
    private void changeKeyboardVisibility(boolean show) {
        if (mLayout == null || mActivity == null) {
            return;
        }

        final InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!show) {
            imm.hideSoftInputFromWindow(mLayout.getApplicationWindowToken(), 0);
            return;
        }
        imm.toggleSoftInputFromWindow(mLayout.getApplicationWindowToken(),
                InputMethodManager.SHOW_IMPLICIT,
                0);
    }

    /**
     * The dialog and the button are each checked for null, so this does nothing if the dialog is
     * absent or its button has not been created yet.
     */
    private void enableButton(AlertDialog dialog, int whichButton, boolean enable) {
        if (dialog != null) {
            final View button = dialog.getButton(whichButton);
            if (button != null) {
                button.setEnabled(enable);
            }
        }
    }

    /**
     * Maps the failure type to a string resource for the failure_reason analytics value. A null
     * object or a null type gives n/a, as every successful result does. UserInvalidAsUser has no
     * case here and falls to the default, other.
     */
    @StringRes
    private int getInviteReasonForAnalytics(@Nullable final InviteToProjectResponse.InviteToProjectObject inviteToProjectObject) {
        int invitationFailureReason = R.string.analytics_value_na;
        if (inviteToProjectObject != null) {
            if (inviteToProjectObject.getInviteFailureType() != null) {

                switch (inviteToProjectObject.getInviteFailureType()) {
                    case UserAlreadyExist:
                        invitationFailureReason = R.string.analytics_value_invite_to_project_failed_user_already_exist;
                        break;
                    case InvalidEmail:
                        invitationFailureReason = R.string.analytics_value_invite_to_project_failed_invalid_email;
                        break;
                    case InvalidUserType:
                        invitationFailureReason = R.string.analytics_value_invite_to_project_failed_invalid_user_type;
                        break;
                    case UserInvalidAsGuest:
                        invitationFailureReason = R.string.analytics_value_invite_to_project_failed_user_invalid_as_guest;
                        break;
                    case InvalidProject:
                        invitationFailureReason = R.string.analytics_value_invite_to_project_failed_invalid_project;
                        break;
                    default:
                        // Unknown error.
                        invitationFailureReason = R.string.analytics_value_other;
                }
            }
        }
        return  invitationFailureReason;
    }

    private void inviteToProject() {

        // Checked before the email is read: with an inactive entitlement on the default hub, a
        // short toast is shown and the dialog closes without sending anything.
        if (!HubEntitlementChecker.isEntitlementActive(SdkAppInfo.getInstance().getDefaultHub())) {
            Toast.makeText(mActivity, R.string.error_monetization_hub_suspended_subscription, Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }

        if (mEmailView == null) {
            return;
        }

        // The text is validated again on click, so an invalid address never reaches the service
        // even though the button state already tracks validity.
        final boolean isValidEmail = isValidEmail(mEmailView.getText());
        if (!isValidEmail) {
            return;
        }

        if (mActivity == null) {
            return;
        }

        // Shows the progress container and disables the field and both buttons until a callback
        // calls startProgress(false).
        startProgress(true);

        final String projectId = getArguments().getString(ARGS_PROJECT_ID);

        // The same id is looked up in the folder or the project table depending on
        // canInviteToFolder. The result is kept for analytics, which casts it back to
        // ProjectEntity when the flag is false.
        final StorageEntity projectRef = canInviteToFolder
                ? (StorageEntity) BaseEntity.queryEntityById(FolderEntity.class, FolderEntity.CONTENT_URI, getActivity().getContentResolver(), projectId)
                : (StorageEntity) BaseEntity.queryEntityById(ProjectEntity.class, ProjectEntity.CONTENT_URI, getActivity().getContentResolver(), projectId);

        // get the correct action
        NovaActions.NovaSingleAction novaSingleAction = projectRef.getAction(canInviteToFolder? NovaActions.NovaActionsEnum.inviteToFolder : NovaActions.NovaActionsEnum.inviteToProject, false);

        // Trimmed so that surrounding spaces are dropped, matching the trimmed value isValidEmail
        // tested.
        final String email = mEmailView.getText().toString().trim();
        final boolean isFLInvite = canInviteToFolder || isFLProject;
        if (TextUtils.isEmpty(email) || novaSingleAction == null) {
            throw new IllegalArgumentException("email or project id cannot be empty");
        }

        // The intent targets the project service's invite action and carries the trimmed email,
        // the folder-level flag and the chosen action under fixed extra keys.
        final Intent intent = new Intent(BroadcastingService.getAction(mActivity, R.string.Action_ProjectService_invite, ProjectService.class));
        intent.putExtra("INTENT_PROJECT_INVITEE_EMAIL", email);
        intent.putExtra("INTENT_IS_FL_PROJECT", isFLInvite);
        intent.putExtra("com.evrinex.sdk.controller.service.content.ProjectServiceINTENT_ACTION", novaSingleAction);

        // Each path through the callback calls startProgress(false) so the field and the buttons
        // become usable again.
        app.util3.AppUtils.sendAccessorIntent(mActivity, intent, new ServiceCallback() {
            @Override
            public void onServiceFailure(final int serviceId, final String errorMessage) {
                startProgress(false);
                // With a network the generic failure toast is shown, otherwise the no-connection
                // message. Analytics records FAILURE with no object, so its failure reason is n/a.
                if (AppUtils.isNetworkAvailable(mActivity)) {
                    showFailedToast();
                } else {
                    showToast(R.string.action_button_error_no_connection);
                }
                reportAnalytics(InviteToProjectResponse.InviteToProjectResult.FAILURE, null, projectRef);
            }

            @Override
            public void onServiceSuccess(final Bundle resultData) {
                // A bundle without the result key, or a null object or null result inside it, is
                // handled as a failure.
                if (resultData != null && resultData.containsKey("ARGS_INVITE_TO_PROJECT_RESULT")) {

                    final InviteToProjectResponse.InviteToProjectObject serializable = (InviteToProjectResponse.InviteToProjectObject) resultData.getSerializable("ARGS_INVITE_TO_PROJECT_RESULT");

                    if (serializable != null && serializable.getInviteToProjectResult() != null) {
                        // Starts as the generic failure message, so FAILURE with a null or
                        // unmatched type, or any result not listed below, keeps it.
                        int messageId = R.string.info_panel_overview_invite_to_project_invitation_failed;

                        switch (serializable.getInviteToProjectResult()){
                            case SUCCESS:
                                messageId = R.string.info_panel_overview_invite_to_project_invitation_sent;
                                break;
                            case FAILURE:
                                if (serializable.getInviteFailureType() != null) {
                                    switch (serializable.getInviteFailureType()) {
                                        case UserAlreadyExist:
                                            messageId =  R.string.info_panel_overview_invite_to_project_failed_user_already_exist;
                                            break;
                                        case InvalidEmail:
                                            messageId =  R.string.info_panel_overview_invite_to_project_failed_invalid_email;
                                            break;
                                        case InvalidUserType:
                                            messageId =  R.string.info_panel_overview_invite_to_project_failed_invalid_user_type;
                                            break;
                                        case UserInvalidAsUser:
                                            messageId =  R.string.info_panel_overview_invite_to_project_failed_user_invalid_as_user;
                                            break;
                                        case UserInvalidAsGuest:
                                            messageId =  R.string.info_panel_overview_invite_to_project_failed_user_invalid_as_guest;
                                            break;
                                        case InvalidProject:
                                            messageId =  R.string.info_panel_overview_invite_to_project_failed_invalid_project;
                                            break;
                                        default:
                                    }
                                }
                                break;
                            case WAITING_MODERATOR_APPROVAL:
                                messageId = R.string.info_panel_overview_invite_to_project_invitation_waiting_approval;
                                break;
                            default:
                        }

                        showToast(messageId);

                        reportAnalytics(serializable.getInviteToProjectResult(), serializable, projectRef);

                        // Only SUCCESS and WAITING_MODERATOR_APPROVAL close the dialog; on FAILURE
                        // it stays open with the typed email still in place.
                        if ( (serializable.getInviteToProjectResult() == InviteToProjectResponse.InviteToProjectResult.SUCCESS || serializable.getInviteToProjectResult() == InviteToProjectResponse.InviteToProjectResult.WAITING_MODERATOR_APPROVAL) &&  getDialog() != null) {
                            getDialog().dismiss();
                        }
                    } else {
                        reportAnalytics(InviteToProjectResponse.InviteToProjectResult.FAILURE, serializable, projectRef);
                        showFailedToast();
                    }
                } else {
                    reportAnalytics(InviteToProjectResponse.InviteToProjectResult.FAILURE, null, projectRef);
                    showFailedToast();
                }

                // Reached on every path of the success callback, restoring the field and the
                // buttons whether or not the dialog was dismissed above.
                startProgress(false);
            }
        });
    }

    /**
     * Stores everything in the arguments bundle, which the fragment framework keeps across
     * recreation, so onCreateDialog reads its state from there.
     */
    public static InviteToProjectDialog newInstance(@NonNull final String projectId, final Source source, final boolean canInviteToFolder, final boolean isFLProject) {
        final InviteToProjectDialog fragment = new InviteToProjectDialog();

        final Bundle arguments = new Bundle();
        arguments.putString(ARGS_PROJECT_ID, projectId);
        arguments.putSerializable(ARGS_SOURCE, source);

        arguments.putBoolean(ARGS_CAN_INVITE_TO_PROJ, canInviteToFolder);
        arguments.putBoolean(ARGS_IS_FL_PROJ, isFLProject);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Builds and dispatches one invite_to_project event with five string values: status, source,
     * failure reason, project type and hub type. The invite counter user property is incremented
     * for every result except FAILURE, so pending-approval invites count too. Nothing is sent when
     * mActivity is null, since every value is resolved through it.
     */
    private void reportAnalytics(@NonNull final InviteToProjectResponse.InviteToProjectResult result, @Nullable final InviteToProjectResponse.InviteToProjectObject inviteToProjectObject, StorageEntity projectRef) {
        if (mActivity == null) {
            return;
        }

        if (!result.equals(InviteToProjectResponse.InviteToProjectResult.FAILURE)) {
            AnalyticsDispatcher.incrementCounter(mActivity, mActivity.getString(R.string.analytics_key_user_property_invite_count));
        }

        // FAILURE keeps this default; SUCCESS maps to success and WAITING_MODERATOR_APPROVAL to
        // pending approval.
        @StringRes int status = R.string.analytics_value_status_failure;
        switch (result) {
            case SUCCESS:
                status = R.string.analytics_value_status_success;
                break;
            case WAITING_MODERATOR_APPROVAL:
                status = R.string.analytics_value_status_pending_approval;
                break;
            default:
        }

        @StringRes int source = mSource == Source.Info ? R.string.analytics_value_source_info : R.string.analytics_value_source_quick_actions;
        @StringRes int failureReason  = getInviteReasonForAnalytics(inviteToProjectObject);

        @StringRes int projectType;

        // Add project type
        if (canInviteToFolder) {
            projectType = R.string.analytics_value_project_type_folder_level;
        } else {
            // projectRef came from the project table when canInviteToFolder is false, so the cast
            // matches the lookup; Open and Closed map directly and any other community type is
            // reported as secret.
            switch (((ProjectEntity)projectRef).getCommunityType()) {
                case Open:
                    projectType = R.string.analytics_value_project_type_open;
                    break;
                case Closed:
                    projectType = R.string.analytics_value_project_type_close;
                    break;
                default:
                    projectType = R.string.analytics_value_project_type_secret;
            }
        }


        @StringRes int hubType;
        // Only a Personal default hub is reported as personal; every other hub type is reported as
        // team.
        switch (SdkAppInfo.getInstance().getDefaultHub().type) {
            case Personal:
                hubType = R.string.analytics_value_hub_type_personal;
                break;
            default:
                hubType = R.string.analytics_value_hub_type_team;
        }


        // Keys and values are both resolved strings, not resource ids.
        final ArrayMap analyticsParams = new ArrayMap(0);
        analyticsParams.put(mActivity.getString(R.string.analytics_key_status), mActivity.getString(status));
        analyticsParams.put(mActivity.getString(R.string.analytics_key_source), mActivity.getString(source));
        analyticsParams.put(mActivity.getString(R.string.analytics_key_failure_reason), mActivity.getString(failureReason));

        analyticsParams.put(mActivity.getString(R.string.analytics_key_project_type), mActivity.getString(projectType));
        analyticsParams.put(mActivity.getString(R.string.analytics_key_hub_type), mActivity.getString(hubType));

        AnalyticsDispatcher.dispatchEventFromResource(mActivity, 1, R.string.analytics_event_name_invite_to_project, analyticsParams);
    }

    /**
     * Returns the dialog it was given, so onCreateDialog can ignore the result.
     */
    private Dialog setKeyboardVisibility(final Dialog dialog) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The buttons exist only once the dialog is shown, so the initial enabled state is
                // set here; with an empty field the Invite button starts disabled.
                setPositiveButtonState();
                if (mEmailView != null) {
                    mEmailView.requestFocus();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                changeKeyboardVisibility(false);
            }
        });

        return dialog;
    }

    /**
     * Dereferences the dialog and mEmailView directly; its callers, onShow and the text watcher,
     * run only after onCreateDialog has set both.
     */
    private void setPositiveButtonState() {
        AlertDialog dialog = (AlertDialog) getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setEnabled(isValidEmail(mEmailView.getText()));
    }

    /**
     * Registered before the dialog is shown; after each edit the email is checked again and the
     * Invite button is enabled or disabled to match.
     */
    private void setTextWatcher() {
        if (mEmailView == null) {
            return;
        }
        mEmailView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setPositiveButtonState();
            }
        });
    }

    private void showFailedToast() {
        showToast(R.string.info_panel_overview_invite_to_project_invitation_failed);
    }

    private void showToast(@StringRes final int messageId) {
        if (mActivity != null) {
            Toast.makeText(mActivity, messageId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the container's space in the layout, so the dialog does not
     * change size when progress toggles.
     */
    private void startProgress(boolean start) {
        if (mLayout != null) {
            View progressContainer = mLayout.findViewById(R.id.invite_to_project_progress_container);
            if (progressContainer != null) {
                progressContainer.setVisibility(start ? View.VISIBLE : View.INVISIBLE);
            }

            if (mEmailView != null) {
                mEmailView.setEnabled(!start);
            }
        }

        // Runs even when mLayout is null; enableButton copes with a missing dialog.
        final AlertDialog dialog = (AlertDialog) getDialog();
        enableButton(dialog, DialogInterface.BUTTON_POSITIVE, !start);
        enableButton(dialog, DialogInterface.BUTTON_NEGATIVE, !start);
    }

    /**
     * Trims before matching, so an address with surrounding spaces passes; the Android email
     * pattern then decides.
     */
    public boolean isValidEmail(CharSequence target) {
        String cleanedEmail = target.toString().trim();
        return (!TextUtils.isEmpty(cleanedEmail) && Patterns.EMAIL_ADDRESS.matcher(cleanedEmail).matches());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Fields are restored from the arguments on every creation, so after recreation they still
        // match what newInstance stored.
        mSource = (Source) getArguments().getSerializable(ARGS_SOURCE);

        canInviteToFolder = getArguments().getBoolean(ARGS_CAN_INVITE_TO_PROJ);
        isFLProject = getArguments().getBoolean(ARGS_IS_FL_PROJ);

        final LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the builder's setView attaches the view to the
        // dialog.
        mLayout = inflater.inflate(R.layout.fragment_invite_to_project_layout, null);
        mEmailView = (EditText) mLayout.findViewById(R.id.invite_to_project_email_edit_text);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(mLayout);

        // Folder invites use the plain Invite title and project invites use the info panel title.
        builder.setTitle(canInviteToFolder ? R.string.invite : R.string.info_panel_overview_invite_to_project_title);

        // Null listeners here; the positive handler is replaced in onStart so a tap does not close
        // the dialog automatically.
        builder.setPositiveButton(R.string.invite, null);
        builder.setNegativeButton(R.string.cancel, null);

        final AlertDialog dialog = builder.create();

        setTextWatcher();
        // Adds the show and dismiss listeners: showing sets the button state and focuses the email
        // field, and dismissing hides the keyboard.
        setKeyboardVisibility(dialog);

        AppUtils.setDialogWidth(dialog);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // After super.onStart the dialog has been shown, so getButton returns the real button. A
        // listener set on the button itself replaces AlertDialog's dismiss-on-click, keeping the
        // dialog open while the invite runs and after a failure.
        AlertDialog dialog = (AlertDialog) getDialog();
        final View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteToProject();
            }
        });

    }
}
