/*
 * Lists activities that accept plain text through ACTION_SEND and launches the chosen one with the
 * text to share. The constructor sets an optional subject once and keeps the package manager's
 * results in the order they come back. selectItem uses the short text when the target is one
 * specific clipboard activity and the full text otherwise, writing it into the single shared
 * intent before starting it.
 */
package com.evrinex.a360.ui.fragments.viewer.sharing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.fusion.R;

import java.util.List;

public class ShareTextIntentAdapter extends BaseAdapter {
    @SuppressWarnings("unused")
    private static final String TAG = ShareTextIntentAdapter.class.getSimpleName();
    /**
     * Compared with the chosen activity's class name, not its package, so only this one activity
     * gets the short text.
     */
    private static final String INTENT_NAME_COPY_TO_CLIPBOARD_ACTIVITY = "com.google.android.apps.docs.drive.clipboard.SendTextToClipboardActivity";

    protected final Activity mActivity;
    private final PackageManager mPackageManager;
    private final LayoutInflater mInflater;
    private final Intent mIntent;
    protected List<ResolveInfo> mSortedList;

    private final String mTextToShare;
    private final String mShortTextToShare;

    public ShareTextIntentAdapter(final Activity activity, final String text, final String shortText, final String subject) {
        this.mActivity = activity;
        this.mTextToShare = text;
        this.mShortTextToShare = shortText;
        this.mPackageManager = mActivity.getPackageManager();
        this.mInflater = LayoutInflater.from(mActivity);
        this.mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setType("text/plain");
        // A null subject leaves EXTRA_SUBJECT out of the intent.
        if (subject != null) {
            mIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        // The text extra is not set yet, so the query matches on action and type alone; the result
        // is used without sorting.
        this.mSortedList = mPackageManager.queryIntentActivities(mIntent, 0);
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
        // The id is the entry's hash code, not its position.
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
        itemHolder.title = (TextView) v.findViewById(R.id.component_intent_item_title);
        itemHolder.image = (ImageView) v.findViewById(R.id.component_intent_item_image);

        final ResolveInfo resolveInfo = getItem(position);
        final Drawable icon = resolveInfo.loadIcon(mActivity.getPackageManager());
        itemHolder.image.setImageDrawable(icon);
        final CharSequence label = resolveInfo.loadLabel(mActivity.getPackageManager());
        itemHolder.title.setText(label);
        return v;
    }

    public void selectItem(final int position) {
        final ResolveInfo resolveInfo = getItem(position);
        final ActivityInfo activityInfo = resolveInfo.activityInfo;
        mIntent.setPackage(activityInfo.packageName);

        final String textToShare;
        // Example: picking that clipboard activity sends the short text; any other activity, even
        // one from the same package, gets the full text.
        if (INTENT_NAME_COPY_TO_CLIPBOARD_ACTIVITY.equals(activityInfo.name)) {
            textToShare = mShortTextToShare;
        } else {
            textToShare = mTextToShare;
        }
        // Overwrites the text from any earlier pick, since the same intent is reused for every
        // selection.
        mIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        mActivity.startActivity(mIntent);
    }

    /**
     * Row cache kept as each row view's tag; getView fills both fields.
     */
    public class IntentItemViewHolder {
        TextView title;
        ImageView image;
    }
}
