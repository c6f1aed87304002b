/*
 * Handles service results for the main page in three modes chosen at construction. Mode 0
 * refreshes the drawer header after success and continues startup. Modes 1 and 2 both open a
 * fetched file entity, but they test the result differently and report failure differently. Every
 * cast of the target is to MainPageActivity.
 */
package com.evrinex.a360.ui.activities.main;

import android.os.Bundle;
import android.widget.Toast;

import com.evrinex.a360.ui.components.drawer.A360DrawerLayout;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;

import app.analytics2.AppUtils;

public final class ServiceResultCallback implements ServiceCallback {

    public final Object target;

    public final int mode;

    /**
     * Read only by the failure path of mode 2. It starts false and is set from outside, so unless
     * a caller sets it, every failure shows the not-available message.
     */
    public boolean isHubAccessibleToUser;

    public ServiceResultCallback(final Object target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onServiceSuccess(final Bundle resultBundle) {
        switch (this.mode) {
            case 0:
                final MainPageActivity mpa = (MainPageActivity)this.target;
                // A missing drawer skips only the header refresh; startup continues either way.
                if (mpa.getDrawerLayout() != null) {
                    final A360DrawerLayout drawerPanel = mpa.getDrawerLayout();
                    final SdkAppInfo info = mpa.mSdk;
                    drawerPanel.updateHeader(info);
                }
                MainPageActivity.continueStartup(mpa);
                break;
            case 1:
                final MainPageActivity mainPage = (MainPageActivity)this.target;
                final String key = StorageService.EXTRA_FILE_ENTITY_KEY;
                // Mode 1 checks that the entity is non-null and shows a not-available toast
                // otherwise. Mode 2 only checks that the key is present and stays silent when it
                // is missing.
                if (resultBundle.getSerializable(key) != null) {
                    final FileEntity file = (FileEntity)resultBundle.getSerializable(key);
                    mainPage.launchHandler.openEntity(file, mainPage);
                } else {
                    Toast.makeText(mainPage, R.string.fetching_file_is_not_available, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                final String fileKey = StorageService.EXTRA_FILE_ENTITY_KEY;
                if (resultBundle.containsKey(fileKey)) {
                    final FileEntity fetched = (FileEntity)resultBundle.getSerializable(fileKey);
                    final MainPageActivity owner = (MainPageActivity)this.target;
                    owner.launchHandler.openEntity(fetched, owner);
                }
                break;
        }
    }

    @Override
    public final void onServiceFailure(final int errorCode, final String description) {
        switch (this.mode) {
            case 0:
                break;
            case 1:
                final MainPageActivity mpa = (MainPageActivity)this.target;
                // Shows the toast only when a network is available, so a failure while offline
                // gives no message.
                if (AppUtils.isNetworkAvailable(mpa)) {
                    Toast.makeText(mpa, R.string.fetching_file_is_not_available, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                final MainPageActivity owner = (MainPageActivity)this.target;
                // Hides progress first. The generic fetch error appears only when the hub is
                // accessible and the code is not FileNotAccessible; otherwise the file is reported
                // as unavailable.
                MainPageActivity.hideProgress(owner);
                if (isHubAccessibleToUser
                        && errorCode != ErrorEnum.FileNotAccessible.getErrorCode()) {
                    Toast.makeText(owner, R.string.fetching_file_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(owner, R.string.fetching_file_is_not_available, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
