/*
 * Loads images into ImageViews through Universal Image Loader, with loadImage as the entry point
 * and ImageLoadCallback handling results. loadImage tags the view with the requested URL and skips
 * the request when the url tag already holds that URL's key and the view is visible. Otherwise it
 * builds display options and starts the load. OAuth2 images need the shared static authHeaders to
 * be set beforehand; without them no request is made and showFallback runs instead.
 */
package app.media;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evrinex.a360.utils.ParameterMap;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.NovaActions;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public abstract class ImageLoaderHelper
{

	/**
	 *  headers sent with images of OAuth2-authenticated actions
	 */
	public static ParameterMap authHeaders;

	/**
	 * Each list element must be a WeakReference to a View. A null list, null references and
	 * cleared references are skipped.
	 */
	public static void setViewsVisibility(int visibility, List views)
	{
		if(views!=null)
		{
			for (Object view : views) {
				WeakReference view_ = (WeakReference) view;
				if (view_ != null && view_.get() != null) {
					((View) view_.get()).setVisibility(visibility);
				}
			}
		}
	}

	public static void loadImage(String imageUrl, NovaActions.NovaAuthType authType, WeakReference imageView_, List otherViews, int defaultImage, WeakReference loadingIcon_, WeakReference bg_, boolean fallbackvisibility)
	{

		// The fallback either frees the image's space or keeps it.
		int hideView = fallbackvisibility ? View.GONE : View.INVISIBLE;
		// A cleared view reference or a null or empty URL resets the view: both tags and the
		// bitmap are cleared, the image is hidden and the companion views are shown.
		if(imageView_.get() != null && imageUrl != null && !TextUtils.isEmpty(imageUrl))
		{
			setViewsVisibility(4, otherViews);

			((ImageView) imageView_.get()).setTag(R.id.tag_image_loader_handler_checker, imageUrl);

			// Reloads unless the url tag already equals the URL's key and the view is visible, as
			// after an earlier successful load of the same URL.
			if (((ImageView) imageView_.get()).getTag(R.id.tag_image_loader_handler_url) == null || !((ImageView) imageView_.get()).getTag(R.id.tag_image_loader_handler_url).equals(com.evrinex.helpers.CommonUtils.urlKey(imageUrl)) || ((ImageView) imageView_.get()).getVisibility() != View.VISIBLE)
			{
				DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
				// -1 means no placeholder; memory and disk caching and the view reset are enabled
				// only when a placeholder image is given.
				if (defaultImage != -1) {
					displayOptionsBuilder.cacheInMemory(true);
					displayOptionsBuilder.cacheOnDisk(true);
					displayOptionsBuilder.showImageOnLoading(defaultImage);
					displayOptionsBuilder.showImageOnFail(defaultImage);
					displayOptionsBuilder.resetViewBeforeLoading(true);
				}

				// without auth headers an OAuth2 image cannot be requested
				boolean missingAuthHeaders = false;
				if (authType != null && authType.isOAuth2())
				{
					if(authHeaders!=null){
						// The headers are copied into a new map, so later changes to authHeaders
						// do not alter this request.
						displayOptionsBuilder.extraForDownloader(new HashMap(authHeaders));
					}else{
						missingAuthHeaders = true;
					}
				}
				else
				{
					displayOptionsBuilder.extraForDownloader(null);
				}

				DisplayImageOptions displayConfig = missingAuthHeaders ? null : displayOptionsBuilder.build();
				if (displayConfig != null)
				{
						ImageLoader instance = ImageLoader.getInstance();
						ImageView imageView = (ImageView) imageView_.get();
						final String expected = imageUrl;
						ImageLoadCallback imageLoaderListener = new ImageLoadCallback(imageView_, hideView, loadingIcon_, otherViews, expected, bg_);
						ImageViewAware imageViewTarget = new ImageViewAware(imageView);
						instance.displayImage(imageUrl, imageViewTarget, displayConfig, imageLoaderListener);
				}
				else
				{
					showFallback(imageView_, hideView, otherViews, loadingIcon_);
				}
			}
			else
			{
				// The image is already shown, so only the background is revealed and the loading
				// icon is hidden.
				if (bg_ != null && bg_.get() != null)
				{
					((View) bg_.get()).setVisibility(View.VISIBLE);
				}
				if (loadingIcon_.get() != null)
				{
					((View) loadingIcon_.get()).setVisibility(View.INVISIBLE);
				}
			}
		}
		else {
			if (imageView_.get() != null) {
				((ImageView) imageView_.get()).setTag(R.id.tag_image_loader_handler_url, null);
				((ImageView) imageView_.get()).setTag(R.id.tag_image_loader_handler_checker, null);
				((ImageView) imageView_.get()).setImageBitmap(null);
				((ImageView) imageView_.get()).setVisibility(hideView);
			}
			if (otherViews != null)
			{
				setViewsVisibility(0, otherViews);
			}
			if (loadingIcon_.get() != null)
			{
				((View) loadingIcon_.get()).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Shows the fallback state and clears the url tag so the next loadImage call requests the
	 * image again. imageView_ and loadingIcon_ must themselves be non-null references, because
	 * both are dereferenced.
	 */
	public static void showFallback(WeakReference imageView_, int hideView, List otherViews, WeakReference loadingIcon_)
	{
		if(imageView_.get() != null)
		{
			((ImageView) imageView_.get()).setVisibility(hideView);
		}
		setViewsVisibility(0, otherViews);
		if(loadingIcon_.get() != null)
		{
			((View) loadingIcon_.get()).setVisibility(View.INVISIBLE);
		}
		if(imageView_.get() != null)
		{
			((ImageView) imageView_.get()).setTag(R.id.tag_image_loader_handler_url, null);
		}
	}
}
