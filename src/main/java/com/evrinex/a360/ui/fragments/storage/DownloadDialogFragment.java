/*
 * Runs a modal dialog that works out what to do with one file: open it, start a download, or
 * report an error. newInstance puts the entity in the arguments. onCreate restores saved state,
 * and onActivityCreated starts a CursorLoader on that file's row, calling StorageService for file
 * info when needed. Each loader result goes through onLoadFinished, which picks an action from the
 * entity's downloadResult. Downloads go through DownloadFileHelper with this fragment as the
 * DownloadListener, and its callbacks either open the file or show an error alert that then
 * dismisses the dialog. The entity and the two progress flags are saved so a recreated dialog
 * continues where it stopped.
 */
package com.evrinex.a360.ui.fragments.storage;

import android.app.Activity;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import androidx.loader.app.LoaderManager;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.DownloadFilesHelper;
import com.evrinex.helpers.controller.DownloadFilesHelper.DownloadResult;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.controller.service.content.DownloadFile.DownloadFileService;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.ModelMessageEntity;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.download.DownloadListener;
import app.download.DownloadFileHelper;

import app.util3.AppUtils;

import app.fileopen.FileOpener;

import androidx.appcompat.app.AlertDialog;

import translation.FeatureFlags;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownloadDialogFragment extends DialogFragment implements
        LoaderManager.LoaderCallbacks, DialogInterface.OnCancelListener, DownloadListener {

	@SuppressWarnings("unused")
	private static final String TAG = "DownloadDialogFragment";

    /**
     * ARGS_FILE_ENTITY is used as a key both in the arguments and in the saved state; the saved
     * value wins in onCreate.
     */
    private static final String ARGS_FILE_ENTITY = "ARGS_FILE_ENTITY";
    private static final String IS_DOWNLOAD_STARTED = "IS_DOWNLOAD_STARTED";
    private static final String FETCHING_EXTRA_INFO = "FETCHING_EXTRA_INFO";

    /**
     * Captured in onAttach and used for strings, the content resolver and service intents in every
     * later callback.
     */
    private Activity mActivity;
	private FileOpener mOpenFileAction;
	private FileEntity mFileEntity;
	/**
	 * Taken from the argument entity once in onCreate; the server fetch and the fallback database
	 * query keep using it after mFileEntity is replaced by a loaded row.
	 */
	private String mFileId;
	/**
	 * Once true, a Failed result shows an error instead of retrying, and ShouldDownload or
	 * ShouldSync results no longer start another download.
	 */
	private boolean mIsDownloadStarted;
	private View mCancelButton;
	private TextView mDescriptionTextView;
    /**
     * True while a StorageService file-info request is pending; onLoadFinished ignores every load
     * result during that time.
     */
    private boolean mFetchingExtraInfo;

	/**
	 * Optional, set through setOnDismiss and invoked from onDismiss.
	 */
	DialogInterface.OnDismissListener mDismissListener;

    public static DownloadDialogFragment newInstance(final FileEntity fileEntity){
        DownloadDialogFragment downloadDialogFragment = new DownloadDialogFragment();
        Bundle args = new Bundle();
        // The entity is stored serialized in the arguments, which the framework keeps when the
        // fragment is recreated.
        args.putSerializable(ARGS_FILE_ENTITY, fileEntity);
        downloadDialogFragment.setArguments(args);
        return downloadDialogFragment;
    }

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Only the title is set here; the dialog body comes from onCreateView.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setTitle(R.string.downloading_title);
		return dialog;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_download_file,
                container, false);

        mDescriptionTextView = (TextView) view
                .findViewById(R.id.frament_download_file_description);

		mCancelButton = view.findViewById(R.id.fragment_download_file_cancle);

		// Cancel sends the cancel request to the download service and closes the dialog in one
		// step.
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				cancelDownload();
				dismiss();
			}
        });

        setDialogContent();
        return view;
	}

	private void setDialogContent() {
		// Shows the please-wait text when an entity exists and the fragment is attached, and the
		// offline-downloading text otherwise.
		if (mFileEntity != null && isAdded()) {
            mDescriptionTextView.setText(mActivity.getString(R.string.please_wait));
		} else {
            mDescriptionTextView.setText(mActivity.getString(R.string.offline_downloading));
		}
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		// Back or outside-tap cancellation takes the same cancel path as the button.
		cancelDownload();
		super.onCancel(dialog);
	}

	private void cancelDownload() {
        AnalyticsHelper
                .trackOpenFileStatus(getActivity(),
                        R.string.analytics_value_status_cancel, mFileEntity,
                        null);

        // Files opened through a public link are addressed with the fixed placeholder hub id
        // string; all other files send a null hub id.
        final String hubId = (mFileEntity != null && mFileEntity
                .isPublicLink()) ? "DUMMY_PUBLIC_HUB_ID" : null;

        // The analytics event above is logged in every case, but the cancel intent needs the file
        // id and so is sent only when an entity exists.
        if (mFileEntity != null) {
                String action = BroadcastingService.getAction(mActivity,
                        R.string.Action_DownloadFileService_cancelDownload, DownloadFileService.class);
                Intent intent = new Intent(action);
                intent.putExtra(DownloadFileService.fileIdExtra, mFileEntity.id);
                intent.putExtra(DownloadFileService.hubIdExtra, hubId);
                AppUtils.sendAccessorIntent(mActivity, intent, null);
        }
	}

    @Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// A new FileOpener is created on each attach; every open in this class goes through its
		// openFileGuarded.
		mOpenFileAction = new FileOpener();
		mActivity = activity;
	}

	@Override
	public void onServerError(final int httpResponseCode, final String serverErrorMessage) {
        showErrorAndFinish(serverErrorMessage);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Prepare the loader
		getLoaderManager().initLoader(0, null, this);
        // The server is asked on first creation when no entity was passed. After recreation, a
        // request that was still running, per the saved FETCHING_EXTRA_INFO flag, is sent again.
        if((savedInstanceState == null && mFileEntity == null) || mFetchingExtraInfo) {
            fetchExtraInfoFromServer();
        }
    }

    @Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The argument entity is the starting value; saved state below replaces it, because a
        // loaded row may have superseded it before saving.
        mFileEntity = (FileEntity)getArguments().getSerializable(ARGS_FILE_ENTITY);
        mFileId = mFileEntity != null ? mFileEntity.id : null;

        if (savedInstanceState != null) {
            // Each key is checked first, so a missing key leaves the field at its default false or
            // the argument entity.
            if (savedInstanceState.containsKey(IS_DOWNLOAD_STARTED)) {
                mIsDownloadStarted = savedInstanceState
                        .getBoolean(IS_DOWNLOAD_STARTED);
            }
            if (savedInstanceState.containsKey(ARGS_FILE_ENTITY)) {
                mFileEntity = (FileEntity) savedInstanceState
                        .getSerializable(ARGS_FILE_ENTITY);
            }
            if(savedInstanceState.containsKey(FETCHING_EXTRA_INFO)) {
                mFetchingExtraInfo = savedInstanceState.getBoolean(FETCHING_EXTRA_INFO);
            }
        }
	}

	@Override
    public Loader onCreateLoader(final int loaderId, final Bundle args) {
		Uri contentUri;

        // For public links the query URI gets a hub_id parameter with the placeholder hub id; the
        // selection binds the file id to "_id=?".
        contentUri = mFileEntity.isPublicLink() ? Uri.parse(FileEntity.CONTENT_URI + "?hub_id=DUMMY_PUBLIC_HUB_ID") : FileEntity.CONTENT_URI;

        return new CursorLoader(mActivity, contentUri, null,
                "_id=?", new String[] { mFileEntity.id }, null);
	}

	@Override
    public void onLoadFinished(final Loader loader, final Object cursor) {
        // The raw LoaderCallbacks interface delivers an Object, so this casts it and forwards it
        // to the Cursor overload.
        onLoadFinished(loader, (Cursor) cursor);
    }

    public void onLoadFinished(final Loader loader, final Cursor cursor) {
        // An empty cursor changes nothing; the dialog stays open until a later load brings the
        // row.
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            // Skipping loads while a fetch is pending makes the decision run on the data the fetch
            // brings in.
            if(!mFetchingExtraInfo) {
                mFileEntity = BaseEntity.createFromCursor(FileEntity.class, cursor);
                //If file entity is null for the first which is no longer cached lets get it from the service.
                if(!mFetchingExtraInfo && mFileEntity == null) {
                    fetchExtraInfoFromServer();
                    //No need to continue with other conditions
                    return;
                }

                // Checked in order: a translated model file opens directly; Ready or
                // ReadyForOffline opens the local copy; a non-model ShouldDownload starts one
                // download; Failed shows an error if this dialog started the download and
                // otherwise retries; ShouldSync starts one download. Any other state leaves the
                // dialog open for the next load. Example: a first Failed load starts a download
                // and sets mIsDownloadStarted, then a second Failed load shows the unknown-error
                // toast and dismisses.
                if (!TextUtils.isEmpty(mFileEntity.translatedFormats)
                        && mFileEntity.isModelFile()) {
                    mOpenFileAction.openFileGuarded(mFileEntity, mActivity);
                    doDismiss();
                }

                else if (mFileEntity.downloadResult
                        .equals(DownloadResult.Ready)
                        || mFileEntity.downloadResult
                        .equals(DownloadFilesHelper.DownloadResult.ReadyForOffline)) {
                    mOpenFileAction.openFileGuarded(mFileEntity, mActivity);
                    doDismiss();
                }

                else if (!mIsDownloadStarted && !mFileEntity.isModelFile()
                        && mFileEntity.downloadResult
                        .equals(DownloadResult.ShouldDownload)) {
                    startDownloading();
                }

                else if (mFileEntity.downloadResult
                        .equals(DownloadResult.Failed)) {
                    if (mIsDownloadStarted) {
                        Toast.makeText(
                                mActivity,
                                getString(R.string.file_error_unknown),
                                Toast.LENGTH_LONG).show();
                        doDismiss();
                    } else {
                        startDownloading();
                    }
                }
                else if (!mIsDownloadStarted
                        && mFileEntity.downloadResult
                        .equals(DownloadFilesHelper.DownloadResult.ShouldSync)) {
                    startDownloading();
                }
            }
        }
	}

	@Override
	public void onLoaderReset(final Loader loader) {

	}

	private void startDownloading() {
		// Set before the helper call, so a load arriving while the download runs cannot start a
		// second one.
		mIsDownloadStarted = true;
        mFileEntity.setIsOfflineByDemand(mActivity.getContentResolver(), false);
        A360Application app = (A360Application) getActivity().getApplicationContext();
        // The application's translation flags are passed to the helper together with the launcher
        // activity class name.
        FeatureFlags featureFlags = app.getTranslationConfig();
        // The activity is held weakly so the helper does not keep it alive. Results come back
        // through this fragment's DownloadListener methods.
        DownloadFileHelper.startDownloadOrOpen(new WeakReference<Activity>(mActivity),mFileEntity, A360LauncherActivity.class.getName(), featureFlags, this);
    }

	private void doDismiss(){
        // Posting to the button's view queue delays dismiss until the current loader or alert
        // callback has returned.
        mCancelButton.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// The saved entity may be a loaded row rather than the argument one, and onCreate prefers
		// it on restore.
		outState.putBoolean(IS_DOWNLOAD_STARTED, mIsDownloadStarted);
        outState.putBoolean(FETCHING_EXTRA_INFO, mFetchingExtraInfo);
		outState.putSerializable(ARGS_FILE_ENTITY, mFileEntity);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void openLocalFile(final boolean reportAnalytics) {
		// The reportAnalytics flag is not used; the current entity is opened and the dialog
		// closed.
		mOpenFileAction.openFileGuarded(mFileEntity, mActivity);
		doDismiss();
	}

	@Override
	public void fileIsAlreadyDownloading() {
		// Each listener failure callback maps to one error string and ends through
		// showErrorAndFinish, which closes the dialog when OK is pressed.
		showErrorAndFinish(R.string.mydata_file_is_downloading);
	}

	@Override
	public void fileIsBeingTranslated() {
		showErrorAndFinish(R.string.file_error_being_translated);
	}

    @Override
	public void fileNotSupported() {
		showErrorAndFinish(R.string.file_error_type_not_supported);
	}

	@Override
	public void fileTranslationAborted() {
		showErrorAndFinish(R.string.file_error_translation_aborted);
	}

	@Override
	public void fileTranslationFailed() {
		showErrorAndFinish(R.string.file_error_translation_failed);
	}

	public void fileTranslationUnknown() {
		showErrorAndFinish(R.string.file_error_unknown);
	}

	@Override
	public void onMessageReceived(final ArrayList messages) {
	}

	@Override
	public void offlineModeNoLocalFileFound() {
		showErrorAndFinish(R.string.file_error_offline_no_cached_file);
	}

	private void showErrorAndFinish(final int errorMessageId) {
        // getString needs an attached fragment, so nothing is shown once the fragment is detached.
        if(mActivity == null || !isAdded()) {
            return;
        }
        showErrorAndFinish(getString(errorMessageId));
	}

    private void showErrorAndFinish(String message) {
        // Only the activity is checked, because the message is already a string; server error text
        // reaches this overload directly.
        if (mActivity == null) {
            return;
        }
        // The alert cannot be cancelled; its OK button closes both the alert and this download
        // dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setMessage(message);

        alertDialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface arg0,
                            final int arg1) {
                        arg0.dismiss();
                        doDismiss();
                    }
                });

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

	public void setOnDismiss(final DialogInterface.OnDismissListener onDismissListener) {
		// Holds one listener; a later call replaces the earlier one.
		mDismissListener = onDismissListener;
	}

	@Override
    public void onDismiss(final DialogInterface dialogInterface) {
		super.onDismiss(dialogInterface);

		if (mDismissListener != null) {
			mDismissListener.onDismiss(dialogInterface);
        }
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps the dialog from being
        // dismissed when its view is destroyed on recreation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void NoTranslation() {
    }

    @Override
    public void progressiveFileIsReadyForViewing(FileEntity fileEntity) {
    }

    private void fetchExtraInfoFromServer(){
        // Set first so loader results are ignored until a service callback clears it; it is also
        // saved, so a recreated dialog sends the request again.
        mFetchingExtraInfo = true;
        Intent service = StorageService.getFileInformationIntent(mActivity, mFileId);
        // When there is no entity, the external-site extra is sent as null.
        String externalSite = (mFileEntity != null) ? mFileEntity.externalSite : null ;
        service.putExtra(StorageService.EXTERNAL_SITE_KEY, externalSite);
        AppUtils.sendAccessorIntent(mActivity, service, new ServiceCallback() {
            // Token passed to the AsyncQueryHandler query below.
            public static final int QUERY_FILE_ENTITY = 1;

            @Override
            public void onServiceFailure(final int responseCode, final String serverMessage) {
                // On failure the local database is checked by mFileId. A found row replaces
                // mFileEntity, and a change notification on the file URI lets the loader run the
                // decision again now that the flag is clear. No row, or a detached fragment, leads
                // to the error path.
                mFetchingExtraInfo = false;
                final Activity activity = getActivity() ;
                if(activity != null) {
                    AsyncQueryHandler asyncQueryHandler = new AsyncQueryHandler(activity.getContentResolver()) {
                        @Override
                        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
                            // A null cursor, or one with no first row, is treated as a miss and
                            // reported with the original server code and message.
                            if(cursor != null && cursor.moveToFirst() && cursor.getCount() > 0){
                                FileEntity tempFileEntity = BaseEntity.createFromCursor(FileEntity.class, cursor) ;
                                if(tempFileEntity != null) {
                                    mFileEntity = tempFileEntity;
                                    //Lets notify the cursor loader to kick
                                    activity.getContentResolver().notifyChange(FileEntity.CONTENT_URI, null);
                                }
                                else {
                                    onExtendedInfoServerError(responseCode, serverMessage);
                                }
                            }
                            else {
                                onExtendedInfoServerError(responseCode, serverMessage);
                            }
                            // The cursor is closed on every path, including the error paths.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    };
                //Lets check in the DB first.
                    asyncQueryHandler.startQuery(QUERY_FILE_ENTITY, null, FileEntity.CONTENT_URI, null,
                            "_id =?", new String[]{mFileId}, null);
                }
                else {
                    onExtendedInfoServerError(responseCode, serverMessage);
                }
            }


            @Override
            public void onServiceSuccess(final Bundle extras) {
                // The flag is cleared before notifying, so the loader's next result is acted on;
                // when the fragment is detached there is no resolver and nothing is notified.
                mFetchingExtraInfo = false;
                final Activity activity = getActivity() ;
                if(activity != null) {
                    activity.getContentResolver().notifyChange(FileEntity.CONTENT_URI, null);
                }
            }
        });
    }

    private void onExtendedInfoServerError(final int code, final String msg) {
        // Analytics for the failure is sent only while the activity is known.
        if(mActivity != null) {
            AnalyticsHelper.trackOpenFileStatus(mActivity, R.string.analytics_value_status_failure, mFileEntity, null);
            AnalyticsHelper.trackFileEventWithParams(mActivity, mFileEntity, null, 0, R.string.analytics_value_category_nova,
                    R.string.analytics_value_step_metadata, R.string.analytics_value_description_unknown, code, 0, msg, 0, false);
        }
        // With no activity, isOnline is true and the unknown-error text is chosen. Offline with an
        // activity gives the no-cached-file text. When the fragment is detached, the int overload
        // returns early, so no alert appears.
        final boolean isOnline = getActivity() == null || app.analytics2.AppUtils.isNetworkAvailable(getActivity());
        final int errorStringToShow = isOnline ? R.string.file_error_unknown : R.string.file_error_offline_no_cached_file ;
        showErrorAndFinish(errorStringToShow);
    }
}
