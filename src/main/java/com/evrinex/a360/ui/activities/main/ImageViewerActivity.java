package com.evrinex.a360.ui.activities.main;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;
import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.a360.ui.fragments.infopanel.PublicLinkDialogFragment;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.DownloadFilesHelper;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.content.DownloadFile.DownloadFileService;
import com.evrinex.sdk.controller.service.content.StorageActions.StorageActionsService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.ProjectEntity;

import app.analytics2.AppUtils;
import app.download.DownloadFileHelper;
import app.fileopen.Analytics;
import app.fileopen.NoOpServiceCallback;
import translation.FeatureFlags;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import app.monetization.HubEntitlementChecker;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

/**
 * Shows one image file passed in as a serialized FileEntity. A cursor loader watches that file's
 * row, and each delivery either starts a download at most once or displays the local copy once it
 * is ready.
 */
public class ImageViewerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks
{

    public FileEntity file;
    // Whether we already start the sync for this file
    public boolean downloadStarted;
    public static final String IMAGE_DATA_KEY = "ImageViewerActivity.image_data";

    public PhotoViewAttacher imageZoomer;
    public ProgressBar progressBar;
    public DisplayImageOptions displayOptions;
    public ImageView imageView;

    public boolean translating = false;
    public boolean teamShareAllowed = true;
    public boolean projectShareAllowed = true;

    @Override
    public int getActivityLayout ()
    {
        return R.layout.activity_viewer;
    }

    @Override
    public int getMenuActions()
    {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The extra under IMAGE_DATA_KEY is required: the file is used right away, and its id keys
        // the loader query.
        file = (FileEntity) getIntent().getSerializableExtra(IMAGE_DATA_KEY);

        String fileName = file.name;

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(fileName);

        setContentView(R.layout.activity_image_viewer);

        // Loader id 0; its cursor drives onLoadFinished, which may start the download or show the
        // image.
        LoaderManager.getInstance(this).initLoader(0, null, this);

        RelativeLayout mainView = (RelativeLayout) findViewById(R.id.activity_image_viewer);

        mainView.setOnClickListener(new ToolbarClickListener(this, 0));

        imageView = (ImageView) findViewById(R.id.image_viewer_image);

        progressBar = (ProgressBar) findViewById(R.id.image_viewer_progressbar);

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        displayOptions = optionsBuilder.build();

        imageZoomer = new PhotoViewAttacher(imageView);
        imageZoomer.setOnViewTapListener(new ImageViewerTapListener(this));

        // Restoring the flag stops a recreated activity from starting a second download of the
        // same file.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_IS_DOWNLOAD_STARTED))
        {
            downloadStarted = savedInstanceState.getBoolean(KEY_IS_DOWNLOAD_STARTED);
        }

        // Sharing needs the default hub to allow it and, when the file has a spaceId, its project
        // too. Without a spaceId the project flag stays true.
        teamShareAllowed = SdkAppInfo.getInstance().getDefaultHub().shareFileAllowed;
        if (file.spaceId != null)
        {
            ProjectEntity projectEntity = BaseEntity.queryEntityById(ProjectEntity.class, ProjectEntity.CONTENT_URI,
                    getContentResolver(), file.spaceId);
            projectShareAllowed = projectEntity.shareFileAllowed;
        }

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // Use the custom drawable as the Up affordance for this activity
        Drawable upArrow = getDrawable(R.drawable.ic_arrow_back_white_24dp);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
    }

    @Override
    public Loader onCreateLoader(int arg0, Bundle arg1)
    {
        Boolean isPublic = file.isPublicLink;
        String hubId = file.hubId;
        // Public-link files are queried with a fixed placeholder hub id, the same one
        // onBackPressed sends when cancelling.
        Uri uri = file.isPublicLink() ? Uri.parse(FileEntity.CONTENT_URI + "?hub_id=DUMMY_PUBLIC_HUB_ID")
                : file.contentUri();

        String selection = "_id=?";

        // Matches the single row whose _id equals file.id.
        return new CursorLoader(this, uri, null, selection, new String[] { file.id }, null);
    }

    @Override
    public void onLoaderReset(Loader arg0)
    {

    }

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        Cursor cursor = (Cursor) data;
        // No row yet: nothing happens until the loader delivers again.
        if (cursor.getCount() == 0)
        {
            return;
        }
        if (cursor.moveToFirst())
        {
            // The field is replaced by the fresh row, so later decisions and the share dialog see
            // the current state.
            file = BaseEntity.createFromCursor(FileEntity.class, cursor);

            // ShouldDownload and ShouldSync start a download only once per activity. Ready and
            // ReadyForOffline show the image. Failed retries once; a failure after this activity's
            // own download shows an error and closes.
            if (!downloadStarted && (file.downloadResult.equals(DownloadFilesHelper.DownloadResult.ShouldDownload) || file.downloadResult
                    .equals(DownloadFilesHelper.DownloadResult.ShouldSync)))
            {
                startDownload(file);
                downloadStarted = true;
            }
            else if (file.downloadResult.equals(DownloadFilesHelper.DownloadResult.Ready) || file.downloadResult
                    .equals(DownloadFilesHelper.DownloadResult.ReadyForOffline))
            {
                loadImage(file);
            }
            else if (file.downloadResult.equals(DownloadFilesHelper.DownloadResult.Failed))
            {
                if (downloadStarted)
                {
                    Toast.makeText(this, R.string.file_error_unknown, Toast.LENGTH_SHORT).show();
                    finish();
                }
                else
                {
                    startDownload(file);
                    downloadStarted = true;
                }
            }
        }
    }

    public void startDownload(FileEntity file)
    {
        // Only a successful status takes the download path; any other status displays whatever is
        // stored locally.
        if (file.isSuccessfulStatus())
        {
            // remove the Offline By Demand status if present
            file.setIsOfflineByDemand(getContentResolver(), false);
            // The stored sheet download status is reset to an empty string before the new
            // download.
            ContentValues updates = new ContentValues();
            updates.put("sheet_download_status_json", "");

            file.updateEntityInAsync(getContentResolver(), updates);

            FeatureFlags featureFlags = A360Application.class.cast(getApplication()).getTranslationConfig();
            // Held weakly so the download does not keep a finished activity reachable.
            DownloadFileHelper.startDownloadOrOpen(new WeakReference<BaseActivity>(this), file,
                    A360LauncherActivity.class.getName(), featureFlags, new ImageViewerCallbacks(this, file));
        }
        else
        {
            loadImage(file);
        }
    }

    public void loadImage(FileEntity file)
    {
        ImageLoader imageLoader = ImageLoader.getInstance();
        String fullFilePath = ("file://" + urlDecode(urlDecode(file.localLocation)));
        imageLoader.displayImage(fullFilePath, new ImageViewAware(imageView), displayOptions, new ImageViewerCallbacks(
                this, file));
        // Nitrogen files also report a view to the storage actions service; the outcome is
        // ignored.
        if (file.isNitrogen())
        {
            String action = BroadcastingService.getAction(this, R.string.Action_StorageActionsService_reportFileView,
                    StorageActionsService.class);
            Intent intent = new Intent(action);
            intent.putExtra("StorageActionsService.INTENT_FILE_ID", file.id);
            app.util3.AppUtils.sendAccessorIntent(this, intent, new NoOpServiceCallback());
        }
    }

    public static void showErrorResource(ImageViewerActivity activity, int stringId)
    {
        activity.showErrorDialog(activity.getString(stringId));
    }

    /**
     * Hides the spinner and records analytics as either in-translation or failure. translating is
     * reset so it counts once. The dialog cannot be cancelled, so OK must be pressed.
     */
    public void showErrorDialog(String error)
    {
        progressBar.setVisibility(View.GONE);
        if (translating)
        {
            translating = false;
            AnalyticsHelper.trackOpenFileStatus(ImageViewerActivity.this, R.string.analytics_value_status_in_translation, null, null);
        }
        else
        {
            AnalyticsHelper.trackOpenFileStatus(ImageViewerActivity.this, R.string.analytics_value_status_failure, file, null);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(error);
        builder.setPositiveButton(android.R.string.ok, new DialogButtonListener(this, 2));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Null input and an unsupported encoding both return "" instead of throwing. A malformed %
     * escape still throws IllegalArgumentException.
     */
    public static String urlDecode(String url)
    {
        try
        {
            return URLDecoder.decode(url, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.toString();
            return "";
        }
        catch (NullPointerException e)
        {
            e.toString();
            return "";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_activity_image_viewer, menu);

        MenuItem shareMenuItem = menu.findItem(R.id.menu_action_viewer_share);
        if (shareMenuItem != null)
        {
            // Share is hidden for Nitrogen and Buzzsaw files and while the hub entitlement is
            // inactive. When the team or project forbids sharing, it stays visible with a disabled
            // icon, so a tap can explain why.
            if (file.isNitrogen() || file.isBuzzsaw())
            {
                shareMenuItem.setVisible(false);
            }
            else if (HubEntitlementChecker.isEntitlementActive(SdkAppInfo.getInstance().getDefaultHub()))
            {
                if (teamShareAllowed && projectShareAllowed)
                {
                    shareMenuItem.setChecked(false);
                }
                else
                {
                    shareMenuItem.setIcon(R.drawable.ic_viewer_share_disabled);
                }
            }
            else
            {
                shareMenuItem.setVisible(false);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_action_viewer_share:
                // Checks run in this order, so the first refusing reason is the one shown:
                // entitlement, team, project, then network.
                if (!HubEntitlementChecker.isEntitlementActive(SdkAppInfo.getInstance().getDefaultHub()))
                {
                    Toast.makeText(this, R.string.error_monetization_hub_suspended_subscription, Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (!teamShareAllowed)
                {
                    Toast.makeText(this, R.string.team_admin_share_button_disabled_message, Toast.LENGTH_LONG).show();
                    return true;
                }
                if (!projectShareAllowed)
                {
                    Toast.makeText(this, R.string.project_admin_share_button_disabled_message, Toast.LENGTH_LONG).show();
                    return true;
                }
                if (AppUtils.isNetworkAvailable(this))
                {
                    // The tag check keeps repeated taps from stacking a second dialog.
                    if (getSupportFragmentManager().findFragmentByTag("publicLinkDialog") == null)
                    {
                        Analytics.sendDataShareEvent(this, getString(R.string.analytics_value_source_viewer));
                        PublicLinkDialogFragment.newInstance(file).show(getSupportFragmentManager(), "publicLinkDialog");
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.action_button_error_no_connection, Toast.LENGTH_LONG).show();
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // A cancel is sent only while the download is pending or running, or the spinner still
        // shows. A public-link file sends the placeholder hub id; others send null.
        if (file != null && file.downloadResult != null && (file.downloadResult.equals(DownloadFilesHelper.DownloadResult.Pending) || file
                .downloadResult.equals(DownloadFilesHelper.DownloadResult.Downloading) || progressBar.getVisibility() == View.VISIBLE))
        {
            AnalyticsHelper.trackOpenFileStatus(this, R.string.analytics_value_status_cancel, null, null);
            String hubId = file.isPublicLink() ? "DUMMY_PUBLIC_HUB_ID" : null;
            String action = BroadcastingService.getAction(this, R.string.Action_DownloadFileService_cancelDownload,
                    DownloadFileService.class);
            Intent intent = new Intent(action);
            intent.putExtra(DownloadFileService.fileIdExtra, file.id);
            intent.putExtra(DownloadFileService.hubIdExtra, hubId);
            app.util3.AppUtils.sendAccessorIntent(this, intent, null);
        }
    }

    private static final String KEY_IS_DOWNLOAD_STARTED = "IS_DOWNLOAD_STARTED";

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saved so a recreated activity does not start the download again.
        outState.putBoolean(KEY_IS_DOWNLOAD_STARTED, downloadStarted);
        super.onSaveInstanceState(outState);
    }

}
