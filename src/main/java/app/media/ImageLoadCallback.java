/*
 * Universal Image Loader listener that sets the visibility of an ImageView, its loading bar, an
 * optional background view and a list of companion views as one load runs, reaching each of them
 * through weak references. A finished load is applied only when the image view's checker tag still
 * equals the URL this callback was made for; otherwise the result falls back. On success it
 * records the URL's key in the url tag, which ImageLoaderHelper.loadImage reads to skip reloading
 * an image already shown.
 */
package app.media;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.evrinex.fusion.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ImageLoadCallback implements ImageLoadingListener {
	public final WeakReference imageReference;
	/**
	 * Visibility used to hide the image view, either View.GONE or View.INVISIBLE as chosen by
	 * loadImage.
	 */
	public final int hideView;
	public final WeakReference loadingBarReference;
	public final List otherViewReferences;
	public final String sameLmvImageUrl;
	public final WeakReference backgroundViewReference;

	public ImageLoadCallback(WeakReference imageReference, int hideView, WeakReference loadingBarReference, List otherViewReferences, String sameLmvImageUrl, WeakReference backgroundViewReference) {
		this.imageReference = imageReference;
		this.hideView = hideView;
		this.loadingBarReference = loadingBarReference;
		this.otherViewReferences = otherViewReferences;
		this.sameLmvImageUrl = sameLmvImageUrl;
		this.backgroundViewReference = backgroundViewReference;
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		if (this.imageReference.get() != null) {
			ImageView imageView = (ImageView) this.imageReference.get();
			// Clearing the url tag makes the next loadImage call for this view request the image
			// again.
			imageView.setTag(R.id.tag_image_loader_handler_url, null);
		}
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		ImageView targetView = (ImageView) this.imageReference.get();
		if (targetView == null) {
			return;
		}
		// The checker tag holds the latest URL requested for this view, so a mismatch means a
		// newer request has replaced this one.
		if (targetView.getTag(R.id.tag_image_loader_handler_checker) != null && targetView.getTag(R.id.tag_image_loader_handler_checker).equals(this.sameLmvImageUrl)) {
			if (loadedImage == null) {
				if (this.imageReference.get() != null) {
					((ImageView) this.imageReference.get()).setVisibility(this.hideView);
				}
				if (this.otherViewReferences != null) {
					// 0 is View.VISIBLE: with no bitmap, the companion views are shown in place of
					// the image.
					ImageLoaderHelper.setViewsVisibility(0, this.otherViewReferences);
				}
			} else {
				if (this.imageReference.get() != null) {
					ImageView imageView = (ImageView) this.imageReference.get();
					ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
					imageView.setScaleType(scaleType);
					imageView = (ImageView) this.imageReference.get();
					imageView.setVisibility(0);
				}
				if (this.backgroundViewReference != null && this.backgroundViewReference.get() != null) {
					((View) this.backgroundViewReference.get()).setVisibility(0);
				}
				if (this.otherViewReferences != null) {
					// 4 is View.INVISIBLE: the companion views give way to the loaded image.
					ImageLoaderHelper.setViewsVisibility(4, this.otherViewReferences);
				}
				targetView.setImageBitmap(loadedImage);
			}
			if (this.loadingBarReference.get() != null) {
				((View) this.loadingBarReference.get()).setVisibility(4);
			}
			ImageView imageView = targetView;
			imageView.setTag(R.id.tag_image_loader_handler_url, com.evrinex.helpers.CommonUtils.urlKey(this.sameLmvImageUrl));
			return;
		}

		ImageLoaderHelper.showFallback(this.imageReference, this.hideView, this.otherViewReferences, this.loadingBarReference);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		ImageLoaderHelper.showFallback(this.imageReference, this.hideView, this.otherViewReferences, this.loadingBarReference);
		if (this.otherViewReferences != null) {
			ImageLoaderHelper.setViewsVisibility(0, this.otherViewReferences);
		}
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		if (this.imageReference.get() != null) {
			((ImageView) this.imageReference.get()).setVisibility(this.hideView);
		}
		if (this.loadingBarReference != null) {
			if (this.loadingBarReference.get() != null) {
				((View) this.loadingBarReference.get()).setVisibility(0);
			}
		}
	}
}
