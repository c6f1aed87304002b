/*
 * Relabels share targets: any resolved activity whose package name starts with the app's own
 * package prefix shows a fixed save-to-project string, and every other entry keeps the label the
 * package manager loads. The base adapter's getView calls this override for each row it renders.
 */
package com.evrinex.a360.ui.fragments.viewer.sharing;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evrinex.fusion.R;

public class AdvancedShareIntentAdapter extends ShareIntentAdapter {
    private static final String TAG = AdvancedShareIntentAdapter.class.getSimpleName();

	public AdvancedShareIntentAdapter(final Activity activity, final Uri fileUri,
			final boolean containsMarkup) {
		super(activity, fileUri, containsMarkup);
	}

    @Override
    public void setApplicationName(final ResolveInfo resolveInfo, final IntentItemViewHolder itemHolder) {
        final CharSequence label;
        // A prefix test, the same one the base class uses to place the app's own packages first in
        // the list.
        if (resolveInfo.activityInfo.packageName.startsWith(PACKAGE_NAME_A360)) {
            label = mActivity.getString(R.string.viewer_share_screenshot_save_to_project);
        } else {
            label = resolveInfo.loadLabel(mActivity.getPackageManager());
        }
        itemHolder.title.setText(label);
    }
}
