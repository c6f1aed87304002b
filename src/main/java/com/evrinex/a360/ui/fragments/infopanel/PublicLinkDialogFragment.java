/*
 * Shows a dialog that turns a public link for one file on or off, displays and copies the link,
 * and offers apps to share it with. On first creation it sends a fetch request to StorageService
 * through an accessor intent and fills the views from the returned PublicLinkResponse. After
 * recreation it rebuilds from the saved URL and switch state instead. Toggling the switch sends an
 * edit request whose result goes to mPublicLinkHandler, which shows or hides the link and reverts
 * the switch on failure. While mPublicLinkCallback is null, switch changes made in code start no
 * request.
 */
package com.evrinex.a360.ui.fragments.infopanel;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evrinex.a360.ui.fragments.viewer.sharing.ShareTextIntentAdapter;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.a360.utils.FileExtensionUtils;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;
import com.evrinex.sdk.model.responses.PublicLinkResponse;

import androidx.appcompat.app.AlertDialog;

import androidx.collection.ArrayMap;

import app.analytics2.AppUtils;


import app.analytics.AnalyticsDispatcher;


public class PublicLinkDialogFragment extends DialogFragment {
    private static final String TAG = "PublicLinkDialogFragment";
    /**
     * Argument key for the FileEntity given to newInstance. onCreateDialog reads the file only
     * from here, so the fragment has to be built through newInstance.
     */
    private static final String ARGS_FILE_ENTITY = "ARGS_FILE_ENTITY";
    /**
     * Keys written by onSaveInstanceState and read in onCreateDialog, so a recreated dialog skips
     * the fetch request.
     */
    private static final String SAVED_INSTANCE_STATE_PUBLIC_URL = "SAVED_INSTANCE_STATE_PUBLIC_URL";
    private static final String SAVED_INSTANCE_IS_SHARE_ENABLE = "SAVED_INSTANCE_IS_SHARE_ENABLE";

    /**
     * URL from the last response that carried one. It is null until then, and showPublicLink does
     * nothing while it is null.
     */
    private String mPublicUrl;
    /**
     * Switch state last requested by the user. It is saved so a recreated dialog can decide
     * between showing the link and resetting to off.
     */
    private boolean mIsShareEnabled;
    private Switch mEnabledView;
    private Switch mDownloadEnabled;
    private View mUrlContainer;
    private View loadingView;
    private TextView mItemUrlTextView;
    private TextView mActionsView;
    private ListView mShareList;
    private FileEntity mFile;
    /**
     * Callback sent with edit requests. It is null only inside setManuallyPublicLinkEnabled, and
     * the switch listener reads that as a change made in code.
     */
    ServiceCallback mPublicLinkCallback;

    /**
     * Receives the result of each edit request sent by the switch listener.
     */
    ServiceCallback mPublicLinkHandler = new ServiceCallback() {

        @Override
        public void onServiceSuccess(Bundle result) {

            showLoading(false);
            mEnabledView.setEnabled(true);
            // A missing response or an empty URL is handled like a disabled link.
            PublicLinkResponse res = (PublicLinkResponse) result.getSerializable(StorageService.PUBLIC_LINK_META_DATA_RESULT_KEY);
            if (res != null && !TextUtils.isEmpty(res.publicUrl)){
                mPublicUrl = res.publicUrl;
                showPublicLink();
            }
            else {
                hidePublicLink();
            }
        }

        @Override
        public void onServiceFailure(int errorCode, String errorMessage) {

            showLoading(false);

            // ForceLogin closes the dialog and skips every other update below.
            if (errorCode == ErrorEnum.ForceLogin.getErrorCode()) {
                dismiss();
                return;
            }
            else if (errorCode == ErrorEnum.PublicLinkNotFound.getErrorCode()) {

                hidePublicLink();
            }
            else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.public_link_failed, Toast.LENGTH_SHORT).show();
                }

                // revert switch state
                setManuallyPublicLinkEnabled(!mEnabledView.isChecked());
                // The switch still showed the value the user tapped, so the line above flips it
                // back. For example, if the user turns it on and the request fails, the switch
                // returns to off, mIsShareEnabled becomes false and the link stays hidden.
                mIsShareEnabled = mEnabledView.isChecked();
                if(mEnabledView.isChecked()) {
                    showPublicLink();
                }
            }

            // Undoes the setEnabled(false) the listener applied before sending, so the user can
            // toggle again.
            mEnabledView.setEnabled(true);
        }
    };

    /**
     * Resets to the off state: the switch is unchecked without a request, and the URL, hint text,
     * share list and spinner are hidden.
     */
    private void hidePublicLink() {

        setManuallyPublicLinkEnabled(false);
        mShareList.setVisibility(View.GONE);
        mUrlContainer.setVisibility(View.GONE);
        mActionsView.setVisibility(View.GONE);
        mShareList.setVisibility(View.GONE);
        showLoading(false);
    }

    /**
     * Stores the file in the arguments so it survives recreation of the fragment.
     */
    public static PublicLinkDialogFragment newInstance(final FileEntity file) {
        final PublicLinkDialogFragment fragment = new PublicLinkDialogFragment();
        final Bundle b = new Bundle();
        b.putSerializable(ARGS_FILE_ENTITY, file);
        fragment.setArguments(b);
        return fragment;
    }

    // Changes the switch state without triggering the service call from its listener
    private void setManuallyPublicLinkEnabled(final boolean enabled) {
        // Clearing the field first makes the listener return before sending anything. Restoring it
        // afterwards re-arms the listener for real taps.
        mPublicLinkCallback = null;
        mEnabledView.setChecked(enabled);
        mPublicLinkCallback = mPublicLinkHandler;
    }

    /**
     * Toggles the dialog's OK button. It does nothing until the dialog and its button exist, which
     * is why onStart applies the disabled state again.
     */
    private void setOkEnabled(final boolean enabled) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            View ok = ((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
            if (ok != null) {
                ok.setEnabled(enabled);
            }
        }
    }

    /**
     * While loading, the spinner replaces the switch and OK is disabled; passing false does the
     * reverse.
     */
    private void showLoading(final boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        mEnabledView.setVisibility(!show ? View.VISIBLE : View.GONE);
        setOkEnabled(!show);
    }

    /**
     * Checks the switch without a request, then fills the URL text, hint and share list from
     * mPublicUrl. It is skipped when detached or when no URL is known.
     */
    private void showPublicLink() {
        if (getActivity() != null && mPublicUrl != null) {
            setManuallyPublicLinkEnabled(true);

            mItemUrlTextView.setText(mPublicUrl);
            mUrlContainer.setVisibility(View.VISIBLE);
            mActionsView.setVisibility(View.VISIBLE);

            // The share body combines the file name and URL, and the subject is the name without
            // its extension.
            final String shareText = getString(R.string.info_panel_overview_public_link_url_share_text, mFile.name , mPublicUrl);

            final String subject = FileExtensionUtils.getFileWithoutExt(mFile.name);

            final ShareTextIntentAdapter adapter = new ShareTextIntentAdapter(getActivity(), shareText, mPublicUrl, subject);

            mShareList.setAdapter(adapter);
            // A tap marks the app as selected in the adapter, then logs a share event with the
            // app's label, the file extension and the download switch state.
            mShareList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    adapter.selectItem(position);

                    // report to analytics
                    final Context context = getActivity();
                    FileEntity file = mFile;
                    boolean isDownloadEnabled = mDownloadEnabled.isChecked();
                    String appName = adapter.getItem(position).loadLabel(getActivity().getPackageManager()).toString();

                    ArrayMap analyticsParams = new ArrayMap(0);
                    analyticsParams.put(context.getString(R.string.analytics_key_type), context.getString(R.string.analytics_value_source_app));
                    analyticsParams.put(context.getString(R.string.analytics_key_share_app), appName);
                    analyticsParams.put(context.getString(R.string.analytics_key_extension), AnalyticsHelper.getFileExtensionLabel(context, file));
                    analyticsParams.put(context.getString(R.string.analytics_key_allow_download), AnalyticsHelper.getYesNoLabel(context, isDownloadEnabled));

                    AnalyticsDispatcher.dispatchEvent(context, 1, context.getString(R.string.analytics_event_name_data_share), analyticsParams);
                }
            });

            mShareList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The URL is restored first so the restore branch further down can show it.
        if(savedInstanceState != null) {
            mPublicUrl = savedInstanceState.getString(SAVED_INSTANCE_STATE_PUBLIC_URL);
        }

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_public_link_layout, null);

        mFile = (FileEntity) getArguments().getSerializable(ARGS_FILE_ENTITY);

        mEnabledView = (Switch) view.findViewById(R.id.fragment_public_link_enable_switch);
        mDownloadEnabled = (Switch) view.findViewById(R.id.fragment_public_link_enable_download);
        mUrlContainer = view.findViewById(R.id.fragment_public_link_url_container);
        mItemUrlTextView = (TextView) view.findViewById(R.id.fragment_public_link_url_text_view);
        mActionsView = (TextView) view.findViewById(R.id.fragment_public_link_actions_view);

        // This one value sets the download switch and the hint text, and is sent as the
        // downloadable flag with both the fetch and the edit request.
        boolean localFileExists = FileExtensionUtils.isDownloadRequiredForSharing(mFile, getActivity());

        mDownloadEnabled.setChecked(localFileExists);

        mActionsView.setText(localFileExists ?
                R.string.info_panel_overview_public_link_sharing_download :
                R.string.info_panel_overview_public_link_sharing_view
        );

        view.findViewById(R.id.fragment_public_link_copy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The URL serves as both the clip label and its text.
                ClipData clip = ClipData.newPlainText(mPublicUrl, mPublicUrl);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getActivity(), R.string.info_panel_overview_public_link_url_copied_url, Toast.LENGTH_SHORT).show();
            }
        });

        loadingView = view.findViewById(R.id.fragment_public_link_loading);
        // Starts invisible; showLoading later sets it to VISIBLE or GONE.
        loadingView.setVisibility(View.INVISIBLE);

        // Arms the listener so user taps send edit requests.
        mPublicLinkCallback = mPublicLinkHandler;

        mEnabledView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                // A change made in code through setManuallyPublicLinkEnabled ends here.
                if (mPublicLinkCallback == null) {
                    return;
                }

                if (getActivity() == null) {
                    return;
                }

                // Without a network the tap is undone, no request goes out and mIsShareEnabled
                // keeps its old value.
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.network_no_internet_connection, Toast.LENGTH_SHORT).show();
                    buttonView.setChecked(!isChecked);
                    return;
                }

                mIsShareEnabled = isChecked;

                if(isChecked){
                    AnalyticsDispatcher.incrementCounter(getActivity(), getString(R.string.analytics_key_user_property_share_count));
                }

                if(!isChecked){
                    // Turning off hides the link at once, before the service replies. If the edit
                    // then fails, mPublicLinkHandler flips the switch back and shows the link
                    // again.
                    hidePublicLink();
                }

                util.AppUtils.sendDataShareToggleEvent(getActivity(), isChecked, true, localFileExists);


                // Blocks further toggles until mPublicLinkHandler re-enables the switch.
                mEnabledView.setEnabled(false);

                // The edit request carries the file id, the new enabled state and the downloadable
                // flag, and its result reaches mPublicLinkHandler.
                String action = BroadcastingService.getAction(getActivity(),
                        R.string.Action_StorageService_editPublicLinkMetaData, StorageService.class);
                Intent intent = new Intent(action);
                intent.putExtra(StorageService.FILE_ID_KEY, mFile.id);
                intent.putExtra(StorageService.PUBLIC_LINK_ENABLED_KEY, isChecked);
                intent.putExtra(StorageService.PUBLIC_LINK_DOWNLOADABLE_KEY, localFileExists);

                app.util3.AppUtils.sendAccessorIntent(
                        getActivity(),
                        intent,
                        mPublicLinkCallback
                );
            }
        });

        // Looked up before both branches below, because showPublicLink and hidePublicLink use it.
        mShareList = (ListView) view.findViewById(R.id.fragment_public_link_share_list);

        // On fresh creation the spinner shows and mIsShareEnabled is assumed true until the fetch
        // result arrives.
        if(savedInstanceState == null) {
            showLoading(true);
            mIsShareEnabled = true;

            String action = BroadcastingService.getAction(getActivity(),
                    R.string.Action_StorageService_getPublicLinkMetaData, StorageService.class);
            Intent intent = new Intent(action);
            intent.putExtra(StorageService.FILE_ID_KEY, mFile.id);
            intent.putExtra(StorageService.PUBLIC_LINK_DOWNLOADABLE_KEY, localFileExists);

            app.util3.AppUtils.sendAccessorIntent(
                    getActivity(),
                    intent,
                    new ServiceCallback() {

                        @Override
                        public void onServiceSuccess(Bundle result) {

                            if (getActivity() != null) {
                                showLoading(false);

                                final PublicLinkResponse res = (PublicLinkResponse) result.getSerializable(StorageService.PUBLIC_LINK_META_DATA_RESULT_KEY);

                                // When the service reports that it created the link itself, a
                                // toggle-on event is sent with false where the listener passes
                                // true.
                                final boolean isAutoCreated = result.getBoolean(StorageService.PUBLIC_LINK_AUTO_CREATED_RESULT_KEY);

                                if(isAutoCreated) {
                                    util.AppUtils.sendDataShareToggleEvent(getActivity(), true, false, localFileExists);
                                }

                                // Without a URL only the spinner changes, and the link views stay
                                // as they were.
                                if (res != null && !TextUtils.isEmpty(res.publicUrl)) {
                                    mPublicUrl = res.publicUrl;
                                    showPublicLink();
                                }
                            }
                        }

                        @Override
                        public void onServiceFailure(int errorCode, String errorMessage) {
                            if (getActivity() == null) {
                                return;
                            }

                            if (errorCode == ErrorEnum.ForceLogin.getErrorCode()) {
                                dismiss();
                                return;
                            }

                            // With a network the error is shown and any known URL is displayed.
                            // Without one the dialog closes.
                            if (AppUtils.isNetworkAvailable(getActivity())) {

                                showLoading(false);
                                Toast.makeText(getActivity(), R.string.public_link_failed, Toast.LENGTH_SHORT).show();
                                showPublicLink();
                            }
                            else {
                                dismiss();
                            }
                        }
                    }
            );

        }
        else {

            // Restore path: no request is sent, and the views are rebuilt from the saved state.
            if(savedInstanceState.containsKey(SAVED_INSTANCE_IS_SHARE_ENABLE)) {
                mIsShareEnabled = savedInstanceState.getBoolean(SAVED_INSTANCE_IS_SHARE_ENABLE);
            }

            // For example, saved on with a URL shows the link. Saved off resets the views, and
            // showLoading(false) inside hidePublicLink hides the spinner.
            if(mIsShareEnabled) {
                if (mPublicUrl != null) {
                    showPublicLink();
                }
            }
            else{
                setManuallyPublicLinkEnabled(false);
                hidePublicLink();
            }
            // Makes the switch visible on every restore path, including "on without URL", where
            // showLoading is never called.
            mEnabledView.setVisibility(View.VISIBLE);
        }

        final AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setView(view);
        b.setTitle(R.string.info_panel_overview_public_link_title);
        // A null listener means a tap on OK only closes the dialog.
        b.setPositiveButton(R.string.ok, null);

        final AlertDialog dialog = b.create();

        AppUtils.setDialogWidth(dialog);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The URL and switch state are the only values kept across recreation. The file comes back
        // from the arguments.
        outState.putString(SAVED_INSTANCE_STATE_PUBLIC_URL, mPublicUrl);
        outState.putBoolean(SAVED_INSTANCE_IS_SHARE_ENABLE, mIsShareEnabled);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The OK button exists only once the dialog is shown. The showLoading(true) from
        // onCreateDialog could not disable it, so it is disabled here while the spinner is still
        // visible.
        if ((loadingView != null) && (loadingView.getVisibility() == View.VISIBLE)) {
            setOkEnabled(false);
        }
    }
}
