/*
 * Shows one image, fetched by URL with Universal Image Loader, in a zoomable view, and lets the
 * user share it. Once loading completes, the bitmap is written to a file through AppUtils. That
 * file path enables the share menu item, and FileProvider wraps it in a content URI for a
 * ShareActionProvider. The menu and the image load can finish in either order, so both paths set
 * the item's enabled state and call setShareIntent, which does nothing until both the provider and
 * the path exist. A tap on the loaded image slides the toolbar out or back in, and any load
 * failure opens a dialog whose only way out leaves the screen.
 */
package com.evrinex.a360.ui.fragments.viewer.comments;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import app.util4.AppUtils;

import com.nostra13.universalimageloader.core.assist.FailReason;

import com.evrinex.a360.contentproviders.FileProvider;
import com.evrinex.fusion.R;

import androidx.core.internal.view.SupportMenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ImageViewerFragment extends Fragment {
	protected final String TAG = this.getClass().getSimpleName();

	private static final String ARGS_IMAGE_URL = "ARGS_IMAGE_URL";

	private String mImageUrl;
	private String mFilePath;

	private PhotoViewAttacher mAttacher;
	private ShareActionProvider mShareImageActionProvider;
	private MenuItem mShareItem;
	private ImageView mImageView;
	private Toolbar mToolbar;
	private ProgressBar mProgressBar;

	public static ImageViewerFragment newInstance(final String imageUrl) {
		final ImageViewerFragment fragment = new ImageViewerFragment();
		final Bundle args = new Bundle();
		args.putString(ARGS_IMAGE_URL, imageUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag, onCreateOptionsMenu would never be called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// This fragment inflates no menu itself, so the share item is looked up in the menu as
		// passed in.
		mShareItem = menu.findItem(R.id.menu_action_image_viewer_share_image);
		mShareItem.setEnabled(mFilePath != null);

		// An action provider is only reachable through SupportMenuItem; any other item leaves the
		// provider null, and setShareIntent then does nothing.
		mShareImageActionProvider = (ShareActionProvider) (mShareItem instanceof SupportMenuItem ? ((SupportMenuItem) mShareItem)
				.getSupportActionProvider() : null);

		setShareIntent();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		final View convertView = inflater.inflate(getFragmentLayout(), container, false);

		// With no URL argument, no views are bound and the fields stay null, which is why
		// showProgressBar checks its view for null.
		if (getArguments() == null || !getArguments().containsKey(ARGS_IMAGE_URL)) {
			showError();
			return convertView;
		}

		mImageUrl = getArguments().getString(ARGS_IMAGE_URL);

		mImageView = (ImageView) convertView.findViewById(R.id.image_viewer_image);
		mProgressBar = (ProgressBar) convertView.findViewById(R.id.image_viewer_progressbar);
		mToolbar = (Toolbar) convertView.findViewById(R.id.image_viewer_toolbar);
		if (getActivity() instanceof AppCompatActivity) {
			final AppCompatActivity toolbarActivity = (AppCompatActivity) getActivity();
			// The up arrow shown here is handled by the android.R.id.home case in
			// onOptionsItemSelected.
			toolbarActivity.setSupportActionBar(mToolbar);
			toolbarActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// Load image, decode it to Bitmap and return Bitmap onLoadingComplete callback
		if (mImageView != null && mImageUrl != null && !mImageUrl.isEmpty()) {
			ImageLoader.getInstance().displayImage(mImageUrl, new ImageViewAware(mImageView), null,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						showProgressBar(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						showProgressBar(false);
						showError();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						showProgressBar(false);
						// A null file leaves mFilePath null, which keeps the share item disabled
						// and makes setShareIntent skip.
						final File file = AppUtils.saveBitmapToFile(getActivity(), loadedImage);
						mFilePath = file != null ? file.getPath() : null;
						// The menu may not exist yet; in that case onCreateOptionsMenu applies the
						// same enabled check later.
						if (mShareItem != null) {
							mShareItem.setEnabled(mFilePath != null);
						}
						setShareIntent();
						// The attacher is created only after the bitmap is in place, so zoom and
						// tap work on the loaded image.
						mAttacher = new PhotoViewAttacher(mImageView);
						mAttacher.setOnViewTapListener(new OnViewTapListener() {

							@Override
							public void onViewTap(View view, float x, float y) {
								// The callback can arrive after the fragment has detached, when
								// there is no Activity to load animations from.
								if (getActivity() != null) {
									// The toolbar acts as a toggle: each tap reverses its current
									// visibility with the matching slide animation.
									if (mToolbar.isShown()) {
										mToolbar.setAnimation(AnimationUtils.loadAnimation(getActivity(),
												R.anim.viewer_dock_slide_out_to_top));
										mToolbar.setVisibility(View.GONE);
									} else {
										mToolbar.setAnimation(AnimationUtils.loadAnimation(getActivity(),
												R.anim.viewer_dock_slide_in_from_top));
										mToolbar.setVisibility(View.VISIBLE);
									}
								}
							}
						});
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						showProgressBar(false);
					}
				});
		} else {
			showError();
		}
		// This call only has an effect if the provider and the file path are both already set;
		// otherwise it does nothing.
		setShareIntent();
		return convertView;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		final int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				if (getActivity() != null) {
					// The up arrow behaves like the back button.
					getActivity().onBackPressed();
				}
				return true;
			case R.id.menu_action_image_viewer_share_image:
				// The share Intent for this item is handed to its ShareActionProvider in
				// setShareIntent; here the selection is only consumed.
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void setShareIntent() {
		if(mShareImageActionProvider != null && mFilePath != null) {
			final Uri uri = FileProvider.getUriForFile(getActivity(), new File(mFilePath));
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			// The read-permission flag lets the receiving app open the content URI produced by
			// FileProvider.
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.setType("image/*");
			mShareImageActionProvider.setShareIntent(shareIntent);
		}
	}

	/**
	 * Because the dialog cannot be cancelled, OK is the only way to close it, and OK calls
	 * onBackPressed to leave the viewer.
	 */
	private void showError() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.viewer_image_viewer_failed_to_load_image);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				getActivity().onBackPressed();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	private void showProgressBar(final boolean show) {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * onCreateView inflates whatever layout id this method returns.
	 */
	public int getFragmentLayout() {
		return R.layout.fragment_viewer_image_viewer;
	}

}
