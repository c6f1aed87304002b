/*
 * Asks the user for a new folder's name in a dialog, then asks the storage service to create the
 * folder through a broadcast intent while a progress dialog shows. The fragment is retained, so
 * its fields survive activity re-creation. onDetach dismisses any visible dialog and records which
 * one was visible, and onAttach rebuilds that dialog on the new activity. The create button and
 * the editor's done or enter action both lead to createFolder. Cancel and back lead to
 * closeDialog, which notifies the host activity through its listener.
 */
package app.newcontent.folder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.analytics2.AppUtils;
import androidx.appcompat.app.AlertDialog;
import android.app.ProgressDialog;
import progress.ProgressDialogBuilder;
import app.ui.listeners.DialogClickListener;
import app.ui.listeners.DropdownFocusListener;
import app.ui.listeners.MultiTextWatcher;
import app.ui.listeners.ServiceResultHandler;

import com.evrinex.a360.ui.activities.viewer.ActionClickListener;
import com.evrinex.a360.utils.FileNameSanitizer;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.StorageEntity;

public class CreateFolderFragment extends Fragment {
    private static final String ARGS_ENTITY_SOURCE = "ARGS_ENTITY_SOURCE";
    private static final String ARGS_FOLDER_ID = "ARGS_FOLDER_ID";
    private static final String ARGS_HUB_ID = "ARGS_HUB_ID";
    private static final String ARGS_SOURCE_RES_ID = "ARGS_SOURCE_RES_ID";
    /**
     * Set in onAttach. Every dialog is built on this activity, so it must be non-null before
     * either show method runs.
     */
    public Activity activity;
    public StorageEntity.EntitySource entitySource;
    public AlertDialog dialog;
    public String folderId;
    public String hubId;
    public CreateFolderListener listener;
    public ProgressDialog progressDialog;
    public int sourceResId;
    /**
     * Written by onDetach and read by the next onAttach to choose which dialog to rebuild. When
     * both flags are set, the progress dialog wins.
     */
    public boolean dialogWasShowing = false;
    public boolean progressWasShowing = false;

    public static CreateFolderFragment newInstance(String hubId, String folderId, int sourceResId,
                                                   StorageEntity.EntitySource entitySource) {
        Bundle args = new Bundle();
        args.putString(ARGS_HUB_ID, hubId);
        args.putString(ARGS_FOLDER_ID, folderId);
        args.putInt(ARGS_SOURCE_RES_ID, sourceResId);
        args.putSerializable(ARGS_ENTITY_SOURCE, entitySource);
        CreateFolderFragment fragment = new CreateFolderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps the dialogs, ids and was-showing flags across configuration changes
        // instead of losing them with a new fragment instance.
        setRetainInstance(true);
        if (getArguments() != null) {
            this.hubId = getArguments().getString(ARGS_HUB_ID);
            this.folderId = getArguments().getString(ARGS_FOLDER_ID);
            this.sourceResId = getArguments().getInt(ARGS_SOURCE_RES_ID);
            this.entitySource = (StorageEntity.EntitySource) getArguments().getSerializable(ARGS_ENTITY_SOURCE);
        }
        if (this.activity == null) {
            return;
        }
        // Without a connection the name dialog is never shown, and the host is told at once
        // through closeDialog.
        if (!AppUtils.isNetworkAvailable(this.activity)) {
            Toast.makeText(this.activity, R.string.action_button_error_no_connection, Toast.LENGTH_SHORT)
                    .show();
            closeDialog();
            return;
        }
        showNameDialog();
    }

    /**
     * Builds the name dialog on the current activity and shows it.
     */
    private void showNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.new_content_new_folder);
        View editFolderName = LayoutInflater.from(this.activity).inflate(
                R.layout.component_dialog_edit_text, null);
        EditText editName = (EditText) editFolderName.findViewById(R.id.edit_text);
        editName.addTextChangedListener(new MultiTextWatcher(this, 2));
        editName.setOnEditorActionListener(new FolderNameEditorListener(this, editName));
        editName.setOnFocusChangeListener(new DropdownFocusListener(this, 2));
        builder.setView(editFolderName);
        builder.setNegativeButton(R.string.cancel, new DialogClickListener(this, 4));
        // The positive button gets no listener here, because the default one would always dismiss
        // the dialog. The real listener is set after show, once getButton can return the button.
        builder.setPositiveButton(R.string.create, null);
        builder.setOnKeyListener(new FolderDialogKeyListener(this));
        AlertDialog createdDialog = builder.create();
        this.dialog = createdDialog;
        createdDialog.setCancelable(false);
        this.dialog.show();
        String text = editName.getText().toString();
        AlertDialog currentDialog = this.dialog;
        if (currentDialog != null) {
            // The create button is only enabled for a usable folder name
            View button = currentDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // The button is enabled only when the name, after invalid file characters are
            // stripped, is non-null and not blank. For example, text that strips down to spaces
            // leaves it disabled.
            String invalidChars = FileNameSanitizer.stripInvalidFileChars(text, false);
            button.setEnabled(invalidChars != null && !invalidChars.trim().isEmpty());
        }
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new ActionClickListener(10, this, editName));
    }

    /**
     * Builds the non-cancelable progress dialog on the current activity and shows it.
     */
    private void showProgressDialog() {
        ProgressDialogBuilder progressBuilder =
                new ProgressDialogBuilder(this.activity);
        progressBuilder.title(R.string.please_wait);
        progressBuilder.content(R.string.new_content_creating_folder);
        progressBuilder.cancelable = false;
        progressBuilder.canceledOnTouchOutside = false;
        progressBuilder.progress();
        this.progressDialog = progressBuilder.show();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // If the activity does not implement CreateFolderListener, the cast fails and listener
        // keeps its previous value, which is null on first attach. closeDialog then notifies no
        // one.
        try {
            this.listener = (CreateFolderListener) activity;
        } catch (ClassCastException unused) {
        }
        if (this.progressDialog != null && this.progressWasShowing) {
            showProgressDialog();
        } else if (this.dialog != null && this.dialogWasShowing) {
            showNameDialog();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDetach() {
        super.onDetach();
        // Dialogs belong to the window of the activity being detached, so they are dismissed here
        // and rebuilt in onAttach. The fields keep the old dismissed instances, which is why
        // onAttach tests the flags rather than isShowing.
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialogWasShowing = true;
        } else {
            this.dialogWasShowing = false;
        }
        Dialog progress = this.progressDialog;
        if (progress != null && progress.isShowing()) {
            this.progressDialog.dismiss();
            this.progressWasShowing = true;
            return;
        }
        this.progressWasShowing = false;
    }

    /**
     * Static and called from the editor listener, using the hub and parent folder ids read in
     * onCreate. With no connection it only shows a toast and leaves the name dialog open for
     * another try.
     */
    public static void createFolder(CreateFolderFragment createFolderFragment, String folderName) {
        if (!AppUtils.isNetworkAvailable(createFolderFragment.activity)) {
            Toast.makeText(createFolderFragment.activity, R.string.action_button_error_no_connection,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        createFolderFragment.showProgressDialog();
        Activity activity = createFolderFragment.activity;
        String hubId = createFolderFragment.hubId;
        String folderId = createFolderFragment.folderId;
        String folderIdKey = StorageService.FOLDER_ID_KEY;
        String action = BroadcastingService.getAction(activity, R.string.Action_StorageService_createFolder, StorageService.class);
        Intent intent = new Intent(action);
        intent.putExtra(StorageService.HUB_ID_KEY, hubId);
        intent.putExtra(StorageService.FOLDER_ID_KEY, folderId);
        intent.putExtra(StorageService.FOLDER_NAME_KEY, folderName);
        app.util3.AppUtils.sendAccessorIntent(activity, intent,
                new ServiceResultHandler(createFolderFragment, 2));
        // The name dialog is dismissed only after the progress dialog is shown. A later onDetach
        // therefore records just progressWasShowing, and re-creation restores the progress dialog
        // alone.
        if (createFolderFragment.dialog != null) {
            createFolderFragment.dialog.dismiss();
        }
    }

    /**
     * Shared end of the cancel paths: it hides the soft keyboard on the activity window and then
     * tells the host the flow is closed.
     */
    public final void closeDialog() {
        Activity activity = this.activity;
        if (activity != null && activity.getWindow() != null) {
            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        CreateFolderListener listener = this.listener;
        if (listener != null) {
            listener.onDialogClosed();
        }
    }
}
