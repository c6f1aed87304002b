/*
 * Dialog that shows screenshot share targets for a file path and passes a tap to the adapter. The
 * path comes from the arguments, is replaced by saved state when the fragment is recreated, and is
 * saved again in onSaveInstanceState. setAdapter turns the path into a content URI and builds the
 * adapter, first in onCreateView and again when a markup result brings a new path; subclasses
 * override it to use another adapter. Dismissal is passed on to the host activity when it listens
 * for it.
 */
package com.evrinex.a360.ui.fragments.viewer.sharing;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evrinex.a360.contentproviders.FileProvider;
import com.evrinex.fusion.R;

import java.io.File;

import app.analytics.AnalyticsDispatcher;

public class ViewerScreenshotSharingFragment extends DialogFragment {
    protected static final String ARGS_FILE_PATH = "ARGS_FILE_PATH";
    protected String mFilePath;
    /**
     * Only results with this code are handled here; all others go to the superclass.
     */
    private static final int MARKUP_REQUEST_CODE = 12689;

    //View Variables
    private ListView mListView;
    protected ShareIntentAdapter mAdapter;

    /**
     * @param filePath {@link #ARGS_FILE_PATH}
     */
    public static ViewerScreenshotSharingFragment newInstance(final String filePath) {
        final ViewerScreenshotSharingFragment fragment = new ViewerScreenshotSharingFragment();
        setArgs(fragment, filePath);
        return fragment;
    }

    /**
     * Static so subclass factories store the path under the same key the base onCreate reads.
     */
    public static void setArgs(final ViewerScreenshotSharingFragment fragment, final String filePath) {
        Bundle args = new Bundle();
        args.putString(ARGS_FILE_PATH, filePath);
        fragment.setArguments(args);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == MARKUP_REQUEST_CODE) {
            // Only a result carrying ARGS_EXISTING_FILE_URL rebuilds the list, whatever its result
            // code; an empty result leaves the current list.
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("ARGS_EXISTING_FILE_URL")) {
                mFilePath = data.getExtras().getString("ARGS_EXISTING_FILE_URL");
                setAdapter();
                // Relies on mListView, which exists only after onCreateView has run.
                mListView.setAdapter(mAdapter);
            }
            
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set Arguments
        if (getArguments() != null && getArguments().containsKey(ARGS_FILE_PATH)) {
            mFilePath = getArguments().getString(ARGS_FILE_PATH);
        }

        // Saved state takes precedence over arguments, so a path changed by a markup result
        // survives recreation; the screen analytics event is sent only on first creation.
        if (savedInstanceState != null) { // If we have savedInstanceState replace arguments.
            if (savedInstanceState.containsKey(ARGS_FILE_PATH)) {
                mFilePath = savedInstanceState.getString(ARGS_FILE_PATH);
            }
        } else {
            //Analytics
            AnalyticsDispatcher.dispatchEvent(getActivity(), 2, getString(R.string.analytics_event_name_screen_share_screenshot), null);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_viewer_screenshot_sharing, container, false);
        // Title and cancel rule are set on getDialog(), so the fragment must be shown as a dialog.
        getDialog().setTitle(R.string.viewer_share_title);
        getDialog().setCanceledOnTouchOutside(false);

        mListView = (ListView) rootView.findViewById(R.id.fragment_viewer_screenshot_list);

        // setAdapter is overridable, so subclasses decide which adapter is built here.
        setAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                mAdapter.selectItem(position);
            }
        });
        return rootView;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        // Forwards the dismissal only when the host activity implements the listener.
        if (activity != null && activity instanceof DialogInterface.OnDismissListener) {
            (((DialogInterface.OnDismissListener) activity)).onDismiss(dialog);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current path, which can differ from the argument after a markup result.
        outState.putString(ARGS_FILE_PATH, mFilePath);
    }

    public void setAdapter() {
        // mFilePath must be set by now, since new File throws on a null path.
        final Uri fileUri = FileProvider.getUriForFile(getActivity(), new File(mFilePath));
        mAdapter = new ShareIntentAdapter(getActivity(), fileUri, false);
    }
}
