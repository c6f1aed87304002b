/*
 * Lets the user write a text message and post it to one project. The target project comes from
 * saved state after recreation, or else from an asynchronous lookup of a project id passed in the
 * launching intent, and can later be replaced by the picker result handled in onActivityResult.
 * Every path that changes the project calls updateProjectViews, which redraws the project name,
 * thumbnail and label and then re-evaluates the post button; each text change re-evaluates the
 * button too. postMessage sends a post addressed to and shared with that project, logs analytics
 * on success and shows a toast on failure.
 */
package com.evrinex.a360.ui.activities.newContent;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinex.a360.ui.activities.postpage.PostPageActivity;
import com.evrinex.a360.ui.fragments.projects.list.ProjectThumbnailColors;
import com.evrinex.a360.utils.TextUtil;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.sdk.controller.service.content.activity.ActivitiesService;
import com.evrinex.sdk.controller.service.content.activity.ActivityTargetType;
import com.evrinex.sdk.controller.service.content.activity.SharePermission;
import com.evrinex.sdk.model.entities.BaseCommonEntity;
import com.evrinex.sdk.model.entities.NewPostObject;
import com.evrinex.sdk.model.entities.PostTo;
import com.evrinex.sdk.model.entities.ProjectInfoEntity;
import com.evrinex.sdk.model.entities.ProjectInfoEntity$QueryProjectById;
import com.evrinex.sdk.model.entities.SharedWith;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.Map;

import app.fileopen.Analytics;
import app.util3.AppUtils;

public class NewContentPostMessageActivity extends NewContentComposeActivity {

    /**
     * Taken from a class in this same package, so the extra key below is prefixed with this
     * package's name.
     */
    private static final String PACKAGE_NAME = NewContentUploadFileActivity.class.getPackage().getName();

    /**
     * Callers put a project id string under this key to preselect a project; onCreate reads it
     * only when there is no saved state.
     */
    public static final String INTENT_EXTRA_PROJECT_ID_KEY =
        PACKAGE_NAME + ".INTENT_EXTRA_PROJECT_ID";

    /**
     * Kept in a field while the lookup runs; a failed lookup leaves project null, so the screen
     * keeps showing the posting-to label.
     */
    private ProjectInfoEntity$QueryProjectById projectQuery;

    private EditText messageEditText;
    private TextView projectNameView;
    private ImageView projectThumbnailView;
    private View postingToLabel;

    /**
     * Null until a project is restored, looked up or picked; while null the post button stays
     * disabled and the thumbnail is hidden.
     */
    protected ProjectInfoEntity project;

    @Override
    protected final int getPostButtonId() {
        return R.id.new_content_message_post_button;
    }

    @Override
    protected final boolean updatePostButtonState() {
        // Stays false until onCreate has looked up the edit text.
        boolean enablePost = false;
        if (messageEditText != null) {
            final String message = TextUtil.getText(messageEditText);
            // Blank text does not count: "   " is not empty but trims to "", so posting stays
            // disabled, as it does while no project is set.
            enablePost = !message.isEmpty() && !message.trim().isEmpty() && project != null;
        }
        return setPostButtonEnabled(enablePost);
    }

    @Override
    protected final int getSelectProjectViewId() {
        return R.id.new_content_select_project;
    }

    @Override
    public final int getActivityLayout() {
        return R.layout.activity_new_content_post_message;
    }

    @Override
    protected final int getTitleResId() {
        return R.string.new_message_title;
    }

    @Override
    protected final void onSelectProject() {
        final Intent intent = new Intent(this, NewContentProjectsActivity.class);
        // 21 is the request code checked in onActivityResult
        startActivityForResult(intent, 21);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result and request codes are checked before data is touched, so a cancelled picker,
        // which can return a null intent, returns early without dereferencing it.
        if (resultCode != RESULT_OK || requestCode != 21 || data.getExtras() == null || !data.hasExtra(
                "INTENT_EXTRA_PROJECT_ENTITY")) {
            return;
        }
        // NewContentProjectsActivity stores the chosen entity under this same key.
        project = (ProjectInfoEntity) data.getSerializableExtra("INTENT_EXTRA_PROJECT_ENTITY");
        updateProjectViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the intent, so after recreation the restored project is used and
        // the id lookup is not started again.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("SAVED_INSTANCE_PROJECT_ENTITY")) {
                project = (ProjectInfoEntity) savedInstanceState.getSerializable("SAVED_INSTANCE_PROJECT_ENTITY");
            }
        } else if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra
                (INTENT_EXTRA_PROJECT_ID_KEY)) {
            String projectId = getIntent().getStringExtra(INTENT_EXTRA_PROJECT_ID_KEY);
            // The lookup runs against the content resolver; on completion it stores the entity and
            // redraws, on failure nothing changes.
            projectQuery = new ProjectInfoEntity$QueryProjectById(getContentResolver(), new BaseCommonEntity
                    .QueryEntityById.QueryEntityByIdListener() {
                @Override
                public void onQueryComplete(BaseCommonEntity entity) {
                    project = (ProjectInfoEntity) entity;
                    updateProjectViews();
                }

                @Override
                public void onQueryFailed() {

                }
            });
            projectQuery.startQuery(projectId);
        }

        messageEditText = (EditText) findViewById(R.id.new_content_message_edit_text);
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Re-checks the enable rule on every edit.
                updatePostButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        projectNameView = (TextView) findViewById(R.id.new_content_project_name);
        projectThumbnailView = (ImageView) findViewById(R.id.new_content_project_thumbnail);
        postingToLabel = findViewById(R.id.fragment_new_content_posting_to_lable);

        // First render, covering a project restored from saved state as well as no project yet.
        updateProjectViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when project is null, so onCreate then finds the key and restores null.
        outState.putSerializable("SAVED_INSTANCE_PROJECT_ENTITY", project);
    }

    @Override
    protected final void postMessage() {
        // Relies on project being set; updatePostButtonState enables posting only when it is.
        String message = TextUtil.getText(messageEditText);
        ArrayList<SharedWith> sharedWithList = new ArrayList<>();
        // The post is shared with the project at default permission and, below, also addressed to
        // the same project id.
        sharedWithList.add(new SharedWith(project.id, ActivityTargetType.project.toString(), SharePermission.DEFAULT));
        NewPostObject newPostObj =
           new NewPostObject(PostPageActivity.class.getName(), "INTENT_EXTRA_ACTIVITY", "INTENT_EXTRA_FROM_PROJECT_ID");

        AppUtils.sendAccessorIntent(
           this,
           ActivitiesService.createPost(this, message, null, (false),
               new PostTo(project.id, ActivityTargetType.project.toString()),
               sharedWithList,
               newPostObj), new ServiceCallback() {
                @Override
                public void onServiceSuccess(Bundle data) {
                    // On success two events are logged: the create-message event without
                    // attributes, then the create-content event with type set to message and
                    // source set to app.
                    Analytics.logEvent(NewContentPostMessageActivity.this, 1,
                            getString(R.string.analytics_event_name_create_message), null);
                    Map<String, String> attributes = new ArrayMap<>();
                    attributes
                            .put(getString(R.string.analytics_key_type), getString(R.string.analytics_value_type_message));
                    attributes.put(getString(R.string.analytics_key_source), getString(R.string.analytics_value_source_app));
                    Analytics.logEvent(NewContentPostMessageActivity.this, 1,
                            getString(R.string.analytics_event_name_create_content), attributes);
                }

                @Override
                public void onServiceFailure(int requestId, String errorMsg) {
                    // The screen has closed by now, so the application context shows the toast.
                    Toast.makeText(getApplicationContext(), R.string.new_content_post_message_failed, Toast.LENGTH_LONG).show();
                }
            });
    }

    /**
     * Needs the views found in onCreate; it is also called from the lookup callback and from
     * onActivityResult.
     */
    final void updateProjectViews() {
        if (project != null) {
            // An empty name leaves whatever text the name view already had.
            if (!TextUtils.isEmpty(project.name)) {
                projectNameView.setText(project.name);
            }

            // A non-empty thumbnail is loaded with memory and disk caching and the placeholder
            // shown while loading and on failure; an empty one shows the placeholder directly.
            if (!TextUtils.isEmpty(project.thumbnail)) {
                DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
                displayOptionsBuilder.cacheInMemory(true);
                displayOptionsBuilder.cacheOnDisk(true);
                displayOptionsBuilder.showImageOnLoading(R.drawable.projects_placeholder);
                displayOptionsBuilder.showImageOnFail(R.drawable.projects_placeholder);
                DisplayImageOptions displayOptions = displayOptionsBuilder.build();
                ImageLoader.getInstance().displayImage(project.thumbnail, new ImageViewAware(projectThumbnailView), displayOptions, null);
            } else {
                projectThumbnailView.setImageResource(R.drawable.projects_placeholder);
            }
            // The background color is derived from the project name whether or not a thumbnail
            // exists.
            projectThumbnailView.setBackgroundColor(
                    ProjectThumbnailColors.getBackgroundColor(project.name, projectThumbnailView));
            projectThumbnailView.setVisibility(View.VISIBLE);
            // The posting-to label and the thumbnail swap visibility; the name view is never
            // hidden here.
            postingToLabel.setVisibility(View.GONE);
        } else {
            projectThumbnailView.setVisibility(View.GONE);
            postingToLabel.setVisibility(View.VISIBLE);
        }

        // Runs last so the button follows the project that was just set.
        updatePostButtonState();
    }
}
