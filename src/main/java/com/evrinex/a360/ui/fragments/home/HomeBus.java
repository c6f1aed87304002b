/*
 * Provides one process-wide Otto event bus for the home screens, reached through getInstance or
 * the static post helpers. Each helper wraps its arguments in a typed event whose action enum
 * names what happened. Otto hands it to objects registered on this bus whose @Subscribe methods
 * take that event class, such as the container fragment's navigation handler. The grid and list
 * helpers first send an analytics event and save the choice in the application's preferences
 * before posting. All event types share the generic Event base, which holds the action and is
 * Serializable.
 */
package com.evrinex.a360.ui.fragments.home;

import com.evrinex.a360.A360Application;
import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;

import java.io.Serializable;

import com.squareup.otto.Bus;

import app.analytics.AnalyticsDispatcher;

public class HomeBus extends Bus {
    private static final String TAG = "HomeBus";
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance,
     * so every caller posts to and registers on the same bus.
     */
    private static HomeBus bus = new HomeBus();

    private HomeBus() {
        // The tag becomes Otto's identifier for this bus.
        super(TAG);
    }

    /**
     * A null application skips both the analytics event and the saved preference, but the calling
     * helper still posts its view-style event afterward.
     */
    private static void changeGridListPref(A360Application application, boolean showGrid) {
        if (application == null) {
            return;
        }

        AnalyticsDispatcher.dispatchEvent(application, 2,
                application.getString(R.string.analytics_event_name_data_view_mode), null);
        // Saves the chosen style under pref_storage_view_style_is_grid: true for grid, false for
        // list.
        application.getPrefs().saveBoolean(R.string.pref_storage_view_style_is_grid, showGrid);
    }

    public static HomeBus getInstance() { return bus; }

    public static void postChangeToGridView(A360Application application) {
        changeGridListPref(application, true);
        bus.post(new Event.ViewStyleEvent(Event.ViewStyleEvent.ACTION.ChangeToGridView));
    }

    public static void postChangeToListView(A360Application application) {
        changeGridListPref(application, false);
        bus.post(new Event.ViewStyleEvent(Event.ViewStyleEvent.ACTION.ChangeToListView));
    }

    /**
     * Takes the hub id from the SDK's default hub, then delegates to the three-argument overload.
     */
    public static void postCreateNewFolder(final String folderId,
                                           final StorageEntity.EntitySource entitySource) {

        final String hubId = SdkAppInfo.getInstance().getDefaultHub().id;
        postCreateNewFolder(hubId, folderId, entitySource);
    }

    public static void postCreateNewFolder(final String hubId, final String folderId,
                                           final StorageEntity.EntitySource entitySource) {
        bus.post(new Event.CreateNewFolderEvent(Event.CreateNewFolderEvent.ACTION.CreateNewFolder,
                hubId,
                folderId,
                entitySource));
    }

    /**
     * Posts an ActivityNavigationEvent, not a HomeNavigationEvent, so subscribers must take that
     * class separately even though the action is also named NavigateToProjectScreen.
     */
    public static void postNavigateToProjectScreen(final ActivityEntity activityEntity) {
        bus.post(new Event.ActivityNavigationEvent(Event.ActivityNavigationEvent.ACTION.NavigateToProjectScreen,
                activityEntity));
    }

    public static void postNavigateToProjectScreen(final FolderEntity folderEntity) {
        bus.post(new Event.HomeNavigationEvent(
                Event.HomeNavigationEvent.ACTION.NavigateToProjectScreen, folderEntity));
    }

    public static void postNavigateToStorageScreen(final FolderEntity folderEntity) {
        bus.post(new Event.HomeNavigationEvent(
                Event.HomeNavigationEvent.ACTION.NavigateToStorageScreen, folderEntity));
    }

    public static void postNavigateToWikiScreen(final FolderEntity folderEntity) {
        bus.post(new Event.HomeNavigationEvent(
                Event.HomeNavigationEvent.ACTION.NavigateToWikiScreen, folderEntity));
    }

    public static void postNotifyStorageScreenDisplayed(final String folderId,
                                                        final StorageEntity.EntitySource entitySource) {
        bus.post(new Event.StorageScreenDisplayedEvent(
                Event.StorageScreenDisplayedEvent.ACTION.NotifyStorageScreenDisplayed, folderId, entitySource));
    }

    public static void postOpenFileInfo(final FileEntity fileEntity) {
        // The file is carried in the same StorageEntity field that the folder variant fills, so
        // subscribers read one field for either action.
        bus.post(new Event.InfoPanelEvent(Event.InfoPanelEvent.ACTION.OpenFileInfo, (StorageEntity) fileEntity));
    }

    public static void postCloseInfo() {
        // Uses the action-only constructor, so storageEntity stays null for CloseInfoPanel.
        bus.post(new Event.InfoPanelEvent(Event.InfoPanelEvent.ACTION.CloseInfoPanel));
    }

    public static void postOpenFolderInfo(final FolderEntity folderEntity) {
        bus.post(new Event.InfoPanelEvent(Event.InfoPanelEvent.ACTION.OpenFolderInfo, (StorageEntity) folderEntity));
    }

    /**
     * Base of every home event: A is the enum type of the subclass's actions, and subscribers
     * switch on the final action field to tell events of the same class apart.
     */
    public abstract static class Event <A> implements Serializable {
        private static final long serialVersionUID = -2927903640746821962L;

        public final A action;

        public Event(A action) {
            this.action = action;
        }

        public static class ActivityNavigationEvent extends Event<Event.ActivityNavigationEvent.ACTION> {
            private static final long serialVersionUID = 3328901742692871233L;

            public enum ACTION {
                NavigateToProjectScreen
            }

            public final ActivityEntity activityEntity;

            public ActivityNavigationEvent(ACTION action, final ActivityEntity activityEntity) {
                super(action);
                this.activityEntity = activityEntity;
            }
        }

        public static class CreateNewFolderEvent extends Event<Event.CreateNewFolderEvent.ACTION> {
            private static final long serialVersionUID = 6358729250916587774L;

            public enum ACTION {
                CreateNewFolder
            }

            /**
             * Unlike the fields of the ActivityNavigation, HomeNavigation and
             * StorageScreenDisplayed events, these are not final and can be reassigned after
             * posting.
             */
            public String hubId;
            public String folderId;
            public StorageEntity.EntitySource entitySource;

            public CreateNewFolderEvent(final ACTION action,final String hubId, final String folderId,
                                        final StorageEntity.EntitySource entitySource){
                super(action);
                this.hubId = hubId;
                this.folderId = folderId;
                this.entitySource = entitySource;
            }
        }

        public static class InfoPanelEvent extends Event<Event.InfoPanelEvent.ACTION>{
            private static final long serialVersionUID = -9135057932055632909L;

            public enum ACTION {
                OpenFolderInfo,
                OpenFileInfo,
                CloseInfoPanel
            }

            /**
             * Null for CloseInfoPanel; the bus helpers set it for OpenFolderInfo and OpenFileInfo.
             */
            public StorageEntity storageEntity;

            public InfoPanelEvent(final ACTION action, final StorageEntity storageEntity){
                super(action);
                this.storageEntity = storageEntity;
            }

            public InfoPanelEvent(final ACTION action){
                super(action);
            }
        }

        public static class HomeNavigationEvent extends Event<Event.HomeNavigationEvent.ACTION> {
            private static final long serialVersionUID = 6346559993311545745L;

            public enum ACTION {
                NavigateToProjectScreen,
                NavigateToStorageScreen,
                NavigateToWikiScreen,
            }

            public final FolderEntity folderEntity;

            public HomeNavigationEvent(ACTION action, final FolderEntity folderEntity) {
                super(action);
                this.folderEntity = folderEntity;
            }
        }

        public static class StorageScreenDisplayedEvent
                extends Event<Event.StorageScreenDisplayedEvent.ACTION> {
            private static final long serialVersionUID = 6109305459174128886L;

            public enum ACTION {
                NotifyStorageScreenDisplayed
            }

            public final String folderId;
            public final StorageEntity.EntitySource entitySource;

            public StorageScreenDisplayedEvent(ACTION action, final String folderId,
                                               final StorageEntity.EntitySource entitySource) {
                super(action);
                this.folderId = folderId;
                this.entitySource = entitySource;
            }
        }

        /**
         * Carries no payload; the new style is given by the action alone, and the posting helper
         * has already saved it to preferences when it was given an application.
         */
        public static class ViewStyleEvent extends Event<Event.ViewStyleEvent.ACTION> {
            private static final long serialVersionUID = -3206778912648548965L;

            public enum ACTION {
                ChangeToGridView,
                ChangeToListView
            }

            public ViewStyleEvent(ACTION action) {
                super(action);
            }
        }
    }
}
