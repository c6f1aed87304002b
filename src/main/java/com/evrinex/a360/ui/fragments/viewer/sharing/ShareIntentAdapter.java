/*
 * Lists the activities that can receive an image through ACTION_SEND and launches the one the user
 * picks. The constructor builds one shared intent carrying the file URI, a subject and HTML text
 * with a product link, queries the package manager with it, and orders the results: the app's own
 * packages first, then fixed groups of known mail and storage apps, then everything else. getView
 * renders each entry through setApplicationName, which subclasses override. selectItem reuses the
 * same intent, pins it to the chosen package, starts it and sends an analytics event.
 */
package com.evrinex.a360.ui.fragments.viewer.sharing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import com.evrinex.helpers.CommonUtils;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.a360.A360Application;
import com.evrinex.fusion.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import app.analytics.AnalyticsDispatcher;

import androidx.collection.ArrayMap;

public class ShareIntentAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = ShareIntentAdapter.class.getSimpleName();

	/**
	 * Matched by prefix, so any package whose name begins with this string counts as the app's own
	 * and goes ahead of every priority group.
	 */
	protected final String PACKAGE_NAME_A360 = "com.evrinex.a360";
    private final String PACKAGE_NAME_GMAIL = "com.google.android.gm";
    private final String PACKAGE_NAME_DRIVE = "com.google.android.apps.docs";
    private final String PACKAGE_NAME_DROPBOX = "com.dropbox.android";
    private final String PACKAGE_NAME_BOX = "com.box.android";
    private final String PACKAGE_NAME_ONE_DRIVE = "com.microsoft.skydrive";
    private final String PACKAGE_NAME_EVERNOTE = "com.evernote";
    private final String PACKAGE_NAME_ANDROID_EMAIL = "com.android.email";

	/**
	 * Buckets filled by createSortedList; the order in which they are appended there, not the
	 * order declared here, sets the ranking.
	 */
	private LinkedList<ResolveInfo> higherPriority = new LinkedList<ResolveInfo>();
	private LinkedList<ResolveInfo> highPriority = new LinkedList<ResolveInfo>();
	private LinkedList<ResolveInfo> mediumPriority = new LinkedList<ResolveInfo>();
	private LinkedList<ResolveInfo> lowPriority = new LinkedList<ResolveInfo>();
	/**
	 * Maps an exact package name to its bucket. Field initializers run in textual order, so the
	 * buckets above already exist when this initializer stores them.
	 */
	private final HashMap<String, List> mPackagesMap = new HashMap<String, List>() {{
		put(PACKAGE_NAME_GMAIL, higherPriority);
        put(PACKAGE_NAME_DRIVE, higherPriority);
        put(PACKAGE_NAME_DROPBOX, highPriority);
        put(PACKAGE_NAME_BOX, highPriority);
        put(PACKAGE_NAME_ONE_DRIVE, highPriority);
        put(PACKAGE_NAME_EVERNOTE, mediumPriority);
        put(PACKAGE_NAME_ANDROID_EMAIL, mediumPriority);
	}};

	protected final Activity mActivity;
	private final PackageManager mPackageManager;
	private final LayoutInflater mInflater;
	private final Intent mIntent;
	private final boolean mContainsMarkup;
	protected List<ResolveInfo> mSortedList;

	public ShareIntentAdapter(final Activity activity, final Uri fileUri,
			final boolean containsMarkup) {
		Objects.toString(fileUri);

		this.mActivity = activity;
		this.mContainsMarkup = containsMarkup;
		this.mPackageManager = mActivity.getPackageManager();
		this.mInflater = LayoutInflater.from(mActivity);
		this.mIntent = new Intent(Intent.ACTION_SEND);
		// Lets the receiving app read the content URI in EXTRA_STREAM.
		mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
		mIntent.setType("image/*");

		mIntent.putExtra(
				Intent.EXTRA_SUBJECT,
				CommonUtils.getAppString(activity.getResources(),
						R.string.viewer_share_screenshot_subject));
		// If the preference is unset, string concatenation below puts the text "null" into the
		// link's href.
		final String productPageUrl = ((A360Application) activity.getApplication()).getPrefs().getString(
				R.string.product_page_url,
				null);
		// Html.fromHtml turns the markup into styled text, so the receiver gets a link rather than
		// raw tags.
		mIntent.putExtra(
				Intent.EXTRA_TEXT,
				Html.fromHtml(mActivity.getString(R.string.viewer_share_screenshot_description)
						+ " <a href=\"" + productPageUrl + "\"> "
						+ mActivity.getString(R.string.app_name_param) + " </a>"));
		final List<ResolveInfo> resolveInfoList = mPackageManager.queryIntentActivities(mIntent, 0);
		createSortedList(resolveInfoList);
	}

	/**
	 * Entries keep the package manager's order within each bucket. Example: results Dropbox, an
	 * unknown app, Gmail and an own-prefix package come out as own package, Gmail, Dropbox,
	 * unknown app.
	 */
	public void createSortedList(final List<ResolveInfo> resolveInfoList) {
		mSortedList = new LinkedList<ResolveInfo>();
		for (final ResolveInfo resolveInfo : resolveInfoList) {
			final String packageName = resolveInfo.activityInfo.packageName;
			if (packageName.startsWith(PACKAGE_NAME_A360)) {
				mSortedList.add(resolveInfo);
				continue;
			}
			// A miss means the package is not one of the known names, so it lands in lowPriority.
			final List priorityList = mPackagesMap.get(packageName);
			if (priorityList == null) {
				lowPriority.add(resolveInfo);
			} else {
				priorityList.add(resolveInfo);
			}
		}
		mSortedList.addAll(higherPriority);
		mSortedList.addAll(highPriority);
		mSortedList.addAll(mediumPriority);
		mSortedList.addAll(lowPriority);
	}

	@Override
	public int getCount() {
		return mSortedList.size();
	}

	@Override
	public ResolveInfo getItem(final int position) {
		return mSortedList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The id is the entry's int hash code widened to long, not its position.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final View v;
		final IntentItemViewHolder itemHolder;
		// A new row stores its holder as the view's tag so a recycled row can fetch it back.
		if (convertView == null) {
			v = mInflater.inflate(R.layout.component_intent_item, null);
			itemHolder = new IntentItemViewHolder();
			v.setTag(itemHolder);
		} else {
			v = convertView;
			itemHolder = (IntentItemViewHolder) v.getTag();
		}
		// Views are looked up on every call, including recycled rows whose holder already has
		// them.
		itemHolder.title = (TextView) v.findViewById(R.id.component_intent_item_title);
		itemHolder.image = (ImageView) v.findViewById(R.id.component_intent_item_image);

		final ResolveInfo resolveInfo = getItem(position);
		final Drawable icon = resolveInfo.loadIcon(mActivity.getPackageManager());
		itemHolder.image.setImageDrawable(icon);
		// Title setting goes through an overridable hook, so subclasses change the label while
		// icon loading stays here.
		setApplicationName(resolveInfo, itemHolder);
		return v;
	}

    public void setApplicationName(final ResolveInfo resolveInfo, final IntentItemViewHolder itemHolder) {
        final CharSequence label = resolveInfo.loadLabel(mActivity.getPackageManager());
        itemHolder.title.setText(label);
    }

	/**
	 * The shared intent is changed in place: setPackage replaces the package from any earlier
	 * pick, so each launch targets the latest choice.
	 */
	public void selectItem(final int position) {
		final ResolveInfo resolveInfo = getItem(position);
		mIntent.setPackage(resolveInfo.activityInfo.packageName);
		mActivity.startActivity(mIntent);
		// set analytics event
		final ArrayMap analyticsValues = new ArrayMap(0);
		final int markupValue;
		if (mContainsMarkup) {
			markupValue = R.string.analytics_value_yes;
		} else {
			markupValue = R.string.analytics_value_no;
		}
		analyticsValues.put(mActivity.getString(R.string.analytics_key_markup), mActivity
				.getString(markupValue));

		analyticsValues.put(mActivity.getString(R.string.analytics_key_type), mActivity
				.getString(R.string.analytics_value_source_other_app));
		analyticsValues.put(mActivity.getString(R.string.analytics_key_share_app), getItem(position).loadLabel(mActivity.getPackageManager()));

		AnalyticsDispatcher.dispatchEvent(mActivity, 1,
				mActivity.getString(R.string.analytics_event_name_viewer_share_screenshot),
				analyticsValues);

	}

	/**
	 * Row cache kept as each row view's tag; getView fills both fields.
	 */
	public class IntentItemViewHolder {
		TextView title;
		ImageView image;
	}
}
