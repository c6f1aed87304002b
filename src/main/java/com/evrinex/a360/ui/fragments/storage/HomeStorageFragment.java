/*
 * Shows the home-level folder list and decides where a tapped folder leads. newInstance places the
 * parent id, name and force-refresh flag in the arguments under NavigatorFragment's key strings.
 * On a tap, onFolderClicked first logs analytics for root folders by storage kind. It then opens
 * the login screen when a forced login is required, or otherwise posts a wiki, project or storage
 * navigation event on HomeBus.
 */
package com.evrinex.a360.ui.fragments.storage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evrinex.a360.ui.activities.Login.BuzzsawLoginActivity;
import com.evrinex.a360.ui.fragments.home.HomeBus;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.sdk.controller.ExternalStorage.ExternalStorageHelper;
import com.evrinex.sdk.model.entities.ExternalStorageEntity;
import com.evrinex.sdk.model.entities.FolderEntity;

import app.analytics.AnalyticsDispatcher;

import java.util.HashMap;

public class HomeStorageFragment extends NavigatorFragment {

    public static Fragment newInstance(final String theParentId, final String theName, final boolean forceRefreshAfterFolderCreation) {
        final Fragment fragment = new HomeStorageFragment();
        final Bundle args = new Bundle();
        // The keys are spelled out as literal strings, so any rename on the reading side must be
        // copied here by hand.
        args.putString("com.evrinex.a360.ui.base.fragments.storage.NavigatorFragment.ARG_PARENT_ID", theParentId);
        args.putString("com.evrinex.a360.ui.base.fragments.storage.NavigatorFragment.ARGS_NAME", theName);
        args.putBoolean("com.evrinex.a360.ui.base.fragments.storage.NavigatorFragment.ARGS_FORCE_REFRESH_AFTER_FOLDER_CREATION", forceRefreshAfterFolderCreation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFolderClicked(FolderEntity folderEntity) {
        /* analytics start */
        final Context activity = getActivity();
        final HashMap map = AnalyticsHelper.cacheStatuses;
        // Analytics is wrapped in a catch-all so a failure there never blocks navigation; only
        // root folders of these three kinds are logged, and the first matching kind wins.
        try {
            if(folderEntity.isInRootFolder()){
                if(folderEntity.isNitrogen()){
                    AnalyticsDispatcher.dispatchEvent(activity, 1,activity.getString(R.string.analytics_event_name_data_open_my_drive),null);
                }
                else if(folderEntity.isBuzzsaw()){
                    AnalyticsDispatcher.dispatchEvent(activity, 1,activity.getString(R.string.analytics_event_name_data_open_buzzsaw),null);
                }
                else if(folderEntity.isQontext()){
                    AnalyticsDispatcher.dispatchEvent(activity, 1,activity.getString(R.string.analytics_event_name_data_open_project),null);
                }
            }
        }
        catch(Exception e){
        }
        /* analytics end */

        final ExternalStorageEntity externalStorage = ExternalStorageHelper.isForceLoginBuzzsawNeeded(folderEntity, getActivity().getContentResolver());
        // A non-null result means the folder's external site needs a new login. The login screen
        // is started with the site and user names, and no navigation event is posted.
        if(externalStorage!=null){
            final Intent loginIntent = BuzzsawLoginActivity.createIntent(getActivity(), getString(R.string.buzzsaw_site_requires_login), false, externalStorage.siteName, externalStorage.userName);
            getActivity().startActivity(loginIntent);
        }
        else{
            // Folders of type -1 get their own analytics event and go to the wiki screen before
            // any other check.
            if (folderEntity.type == -1){
                AnalyticsDispatcher.dispatchEvent(getActivity(), 1,getActivity().getString(R.string.analytics_event_name_data_open_wiki_folder),null);
                HomeBus.postNavigateToWikiScreen(folderEntity);
            }
            else if(isRootFolder() && (!folderEntity.isNitrogen() && folderEntity.externalSite == null)){
                HomeBus.postNavigateToProjectScreen(folderEntity);
            }
            else{
                HomeBus.postNavigateToStorageScreen(folderEntity);
            }
        }
    }
}
