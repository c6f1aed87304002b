/*
 * Shows a non-cancelable download dialog for the FileEntity passed in the launching intent and
 * finishes the activity once that dialog is dismissed. The dialog is added under the tag "dialog",
 * so a recreated activity finds the restored dialog instead of adding a second one.
 */
package com.evrinex.a360.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;


import com.evrinex.a360.ui.fragments.storage.DownloadDialogFragment;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.FileEntity;

public class DownloadFileActivity extends FragmentActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_download_file);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        FileEntity fileEntity = (FileEntity) extras.getSerializable("FILE_ENTITY_ARG");
        DownloadDialogFragment downloadDialogFragment =
                (DownloadDialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
        // After recreation the fragment manager restores the dialog but not the dismiss lambda, so
        // only the listener is re-attached here before returning.
        if (downloadDialogFragment != null) {
            downloadDialogFragment.setOnDismiss(dialog -> finish());
            return;
        }
        downloadDialogFragment = DownloadDialogFragment.newInstance(fileEntity);
        downloadDialogFragment.setCancelable(false);
        downloadDialogFragment.setOnDismiss(dialog -> finish());
        getSupportFragmentManager().beginTransaction().add(downloadDialogFragment, "dialog").commit();
	}
}
