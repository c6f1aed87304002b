/*
 * Screenshot sharing dialog that swaps in the relabelling adapter. newInstance stores the path
 * through the parent's shared setArgs, and the overridden setAdapter, which the parent calls when
 * its view is built or a markup result arrives, wraps the path in a content URI for that adapter.
 */
package com.evrinex.a360.ui.fragments.viewer.sharing;

import android.net.Uri;

import com.evrinex.a360.contentproviders.FileProvider;

import java.io.File;

public class AdvancedViewerScreenshotSharingFragment extends ViewerScreenshotSharingFragment {
	@SuppressWarnings("unused")
	private static final String TAG = AdvancedViewerScreenshotSharingFragment.class.getSimpleName();

	/**
	 * @param filePath
	 *            {@link #ARGS_FILE_PATH}
	 */
	public static AdvancedViewerScreenshotSharingFragment newInstance(final String filePath) {
		final AdvancedViewerScreenshotSharingFragment fragment = new AdvancedViewerScreenshotSharingFragment();
		ViewerScreenshotSharingFragment.setArgs(fragment, filePath);
		return fragment;
	}

	@Override
	public void setAdapter() {
		final Uri fileUri = FileProvider.getUriForFile(getActivity(), new File(mFilePath));
		// false is reported as the "no" markup value in the adapter's analytics event.
		mAdapter = new AdvancedShareIntentAdapter(getActivity(), fileUri, false);
	}
}
