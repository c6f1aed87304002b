package com.evrinex.a360.ui.activities.newContent;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.view.View;
import android.widget.ImageView;

import com.evrinex.a360.ui.activities.markup.MarkupActivity;
import com.evrinex.a360.ui.components.photo.PhotoOrigin;
import com.evrinex.fusion.R;
import com.evrinex.helpers.analytics.events.EventLogger;
import com.evrinex.helpers.analytics.events.EventScope;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * Photo variant of the upload screen. The thumbnail opens markup, and whether markup was used is
 * reported in analytics.
 */
public class NewContentUploadPhotoActivity extends NewContentUploadFileActivity {
    private boolean hasMarkup = false;
    private ImageView thumbnailView;

    private void loadThumbnail(String url) {
        if (url != null) {
            // prefix a file scheme when the path has none
            if (!url.startsWith("file:///") && !url.startsWith("content://")) {
                url = "file:///" + url;
            }

            ImageLoader.getInstance().displayImage(url, thumbnailView);
            thumbnailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the given file, shows its thumbnail and reveals the markup button.
     */
    public final void displayFile(String fileName) {
        // filePath must be set before updateHeader and before any thumbnail tap, because the
        // markup intent reads it.
        filePath = fileName;
        updateHeader();
        // show the thumbnail in the header
        loadThumbnail(fileName);

        // hide loading indicator
        View loadingIndicator = findViewById(R.id.fragment_upload_photo_loader);
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.INVISIBLE);
        }

        View markupButton = findViewById(R.id.fragment_upload_photo_markup_floating_button);
        if (markupButton != null) {
            markupButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void trackUpload(Map uploadParams) {
        final Map<String, String> params = new ArrayMap<String, String>();
        params.put(getString(R.string.analytics_key_type), getString(R.string.analytics_value_type_photo));
        params.put(getString(R.string.analytics_key_source), getString(R.string.analytics_value_source_app));

        EventLogger.logEvent(this, EventScope.GLOBAL,
            getString(R.string.analytics_event_name_create_content), params);

        EventLogger.logEvent(this, EventScope.GLOBAL,
            getString(R.string.analytics_event_name_create_upload), uploadParams);
    }

    @Override
    protected final int getTitleRes() {
        return R.string.new_photo_title;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent args) {
        // 182 is the request code used when markup is launched below, so the two must stay equal.
        // Any other result, including 182 with no data, goes to super.
        if ((requestCode == 182) && (args != null) && args.getExtras() != null) {

            if (args.getExtras().containsKey("ARGS_EXISTING_FILE_URL")) {
                // Set only when markup returns a file. It feeds the markup analytics value and is
                // saved across recreation.
                hasMarkup = true;
                displayFile(args.getExtras().getString("ARGS_EXISTING_FILE_URL"));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, args);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set the dialog theme before UI creation
        super.setTheme(R.style.DialogForTablet_WithActionBar);

        super.onCreate(savedInstanceState);

        // Looked up after super.onCreate, because findViewById finds nothing before content is
        // set.
        thumbnailView = (ImageView)findViewById(R.id.upload_file_header_thumbnail);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVED_INSTANCE_HAS_MARKUP)) {
                hasMarkup = savedInstanceState.getBoolean(SAVED_INSTANCE_HAS_MARKUP);
            }
            // On recreation the photo task does not run again. The thumbnail is reloaded from
            // filePath as it stands.
            loadThumbnail(filePath);
        } else {
            new PreparePhotoTask(this).execute(new String[]{
              filePath
            });
        }

        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openMarkup = new Intent(NewContentUploadPhotoActivity.this, MarkupActivity.class);

                openMarkup.putExtra("INTENT_EXTRA_STARTING_ORIENTATION",
                    getResources().getConfiguration().orientation);

                openMarkup.putExtra("ARGS_EXISTING_FILE_URL", filePath);

                startActivityForResult(openMarkup, 182);
                overridePendingTransition(R.anim.slide_from_top, R.anim.nothing);
            }
        });

    }

    /**
     * Bundle key under which hasMarkup is saved and restored.
     */
    private static final String SAVED_INSTANCE_HAS_MARKUP = "SAVED_INSTANCE_HAS_MARKUP";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVED_INSTANCE_HAS_MARKUP, hasMarkup);
    }

    @Override
    protected final Map getAnalyticsParams() {
        Map params = createAnalyticsParams();
        final int markupValue =
            hasMarkup ?
                R.string.analytics_value_yes :
                R.string.analytics_value_no;

        params.put(getString(R.string.analytics_key_markup), getString(markupValue));

        // The source value is replaced only when the launching intent carries a photo origin.
        // Otherwise the value from createAnalyticsParams stays.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent()
            .hasExtra("INTENT_EXTRA_PHOTO_ORIGIN")) {
            final PhotoOrigin photoOrigin =
                (PhotoOrigin)getIntent().getExtras()
                    .getSerializable("INTENT_EXTRA_PHOTO_ORIGIN");

            final int sourceValueID;
            // Any origin other than ChooseExisting or TakePhoto is reported as a file source.
            if (photoOrigin.equals(PhotoOrigin.ChooseExisting)) {
                sourceValueID = R.string.analytics_value_source_library;
            } else if (photoOrigin.equals(PhotoOrigin.TakePhoto)) {
                sourceValueID = R.string.analytics_value_source_camera;
            } else {
                sourceValueID = R.string.analytics_value_source_file;
            }

            params.put(getString(R.string.analytics_key_source), getString(sourceValueID));
        }
        return params;
    }
}
