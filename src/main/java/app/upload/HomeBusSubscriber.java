/*
 * Listens on HomeBus for new-folder requests and adds a create-folder dialog fragment to the
 * upload screen, passing on the event's hub, folder and entity source along with the upload-dialog
 * analytics source.
 */
package app.upload;

import com.evrinex.a360.ui.activities.newContent.NewContentUploadFileActivity;
import com.evrinex.a360.ui.fragments.home.HomeBus;
import com.evrinex.fusion.R;
import com.squareup.otto.Subscribe;

import app.newcontent.folder.CreateFolderFragment;

/**
 * HomeBus events for the upload screen: a new-folder request opens the create-folder dialog there.
 */
public final class HomeBusSubscriber {

    public final NewContentUploadFileActivity activity;

    public HomeBusSubscriber(final NewContentUploadFileActivity activity) {
        this.activity = activity;
    }

    @Subscribe
    public void onCreateNewFolder(HomeBus.Event.CreateNewFolderEvent event) {
        // The tag lookup stops a repeated event from stacking a second dialog, and adding the
        // fragment to the back stack lets Back remove it.
        if (activity.getSupportFragmentManager().findFragmentByTag("CREATE_NEW_FOLDER_FRAGMENT_TAG") == null) {
            CreateFolderFragment fragment = CreateFolderFragment.newInstance(event.hubId, event.folderId,
                    R.string.analytics_value_source_upload_dialog, event.entitySource);
            activity.getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .add(fragment, "CREATE_NEW_FOLDER_FRAGMENT_TAG")
                    .commit();
        }
    }
}
