/*
 * Asks for storage or media permissions, then opens the system document picker and hands the
 * chosen document back to the caller. onCreate builds the picker intent on every creation. Only on
 * first creation does it check that some app can handle the intent and request permissions with
 * code 22; with no handler it shows a toast, sets result 0 and finishes. The permission callback
 * opens the picker, again with code 22, only when every requested permission is granted.
 * onActivityResult copies the folder id from the launch intent into the returned data and passes
 * it to finishWithResult.
 */
package com.evrinex.a360.ui.activities.newContent;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import app.events.SnackbarBus;
import app.upload.ResultActivity;

import com.evrinex.fusion.R;

import java.util.ArrayList;
import java.util.List;

public class NewContentPickFileActivity extends ResultActivity {
    public Intent pickFileIntent;
    /**
     * Result code for the case where no picker app exists; it has the same value as
     * RESULT_CANCELED.
     */
    public static final int NO_RESULT_CODE = 0;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 22 is shared by the permission request and the picker launch. Only a successful
        // picker result is forwarded.
        if (resultCode == RESULT_OK && requestCode == 22) {
            if (getIntent() != null && getIntent().hasExtra(NewContentUploadFileActivity.extraFolderId)) {
                // The folder id the caller supplied travels back next to the picked document.
                data.putExtra(NewContentUploadFileActivity.extraFolderId, getIntent().getStringExtra(NewContentUploadFileActivity.extraFolderId));
            }
            finishWithResult(data);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The picker intent is built on every creation, so a permission result that arrives after
        // recreation can open it. The check and the permission request run only on first creation.
        pickFileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pickFileIntent.setType("*/*");
        pickFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickFileIntent.addCategory(Intent.CATEGORY_DEFAULT);

        if (savedInstanceState == null) {
            List<ResolveInfo> resolvedActivities = getPackageManager().queryIntentActivities(pickFileIntent, 0);

            if (resolvedActivities == null || resolvedActivities.isEmpty()) {
                Toast.makeText(this, R.string.create_content_no_file_application_found, Toast.LENGTH_LONG).show();

                setResult(NO_RESULT_CODE);
                finish();
            } else {
                ArrayList<String> permissions = new ArrayList<>();
                // Below Android 13 one storage permission is requested. From 13 on, the three
                // media-read permissions are requested instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    permissions.add(android.Manifest.permission.READ_MEDIA_VIDEO);
                    permissions.add(android.Manifest.permission.READ_MEDIA_IMAGES);
                    permissions.add(android.Manifest.permission.READ_MEDIA_AUDIO);
                }


                String[] result = new String[permissions.size()];
                permissions.toArray(result);
                requestPermissions(result, 22);
            }

        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == 22) {

            // An empty grantResults array, as from an interrupted request, is treated like a
            // denial.
            if (grantResults.length > 0) {
                //check each permission's result
                for (int i = 0; i < grantResults.length; i++) {
                    // A single denial is enough to stop. For example, images granted but video
                    // denied posts the explanation and finishes without opening the picker.
                    if (grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        //explain and close
                        SnackbarBus.postPermissionDenied(getString(R.string.explain_permission_write_external_storage_choose_file));
                        finish();
                        return;
                    }
                }

                startActivityForResult(pickFileIntent, 22);
            } else {
                //explain and close
                SnackbarBus.postPermissionDenied(getString(R.string.explain_permission_write_external_storage_choose_file));
                finish();
            }
        } else {
            // Any other request code simply closes the screen.
            finish();
        }
    }
}
