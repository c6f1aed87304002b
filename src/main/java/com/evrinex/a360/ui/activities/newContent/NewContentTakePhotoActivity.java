/*
 * Takes a photo with an external camera app and returns its content URI to the caller. On first
 * creation onCreate checks that a camera app exists and requests the camera permission, plus
 * storage read below Android 13, with code 105. With every permission granted, the callback
 * creates a timestamped jpg file in the app's external pictures folder. It wraps that file in a
 * FileProvider URI and starts the camera with that URI as output and request code 70. photoUri is
 * kept in the instance state so it can be reused after recreation. onActivityResult returns the
 * URI as EXTRA_STREAM.
 */
package com.evrinex.a360.ui.activities.newContent;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import app.events.SnackbarBus;
import app.upload.ResultActivity;
import app.util4.AppUtils;

import com.evrinex.a360.contentproviders.FileProvider;
import com.evrinex.fusion.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewContentTakePhotoActivity extends ResultActivity {

    public Uri photoUri;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 70) {
            // A result arrives without a URI only if none was set, and then nothing is returned.
            if (photoUri != null) {
                // The launch intent is reused as the result, so the extras it came with go back
                // together with the photo URI.
                Intent result = getIntent();
                result.putExtra(Intent.EXTRA_STREAM, photoUri);
                finishWithResult(result);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> resolvedActivities = getPackageManager().queryIntentActivities(takePhotoIntent, 0);

            if (resolvedActivities == null || resolvedActivities.isEmpty()) {
                Toast.makeText(this, com.evrinex.fusion.R.string.create_content_no_camera_application_found, Toast.LENGTH_LONG).show();

                // With no camera app, the caller sees a cancelled result.
                setResult(RESULT_CANCELED);
                finish();

                return;
            } else {
                int sdkInt = Build.VERSION.SDK_INT;
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(android.Manifest.permission.CAMERA);
                // The storage read permission is added only below Android 13, so from 13 on only
                // CAMERA is requested.
                if (sdkInt < Build.VERSION_CODES.TIRAMISU) {
                        permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                String[] result = new String[permissions.size()];
                permissions.toArray(result);
                requestPermissions(result, 105);
            }
        } else {
            // On recreation no permission request is made. The URI saved in onSaveInstanceState is
            // restored so that the camera's later result can still be returned.
            if (savedInstanceState.containsKey("SAVED_INSTANCE_FILE_URI")) {
                photoUri = Uri.parse(savedInstanceState.getString("SAVED_INSTANCE_FILE_URI"));
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 105) {

            if (grantResults.length > 0) {
                //check each permission's result
                for (int i = 0; i < grantResults.length; i++) {
                    // Any one denied permission posts the camera explanation and closes the
                    // screen.
                    if (grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        //explain and close
                        SnackbarBus.postPermissionDenied(getString(com.evrinex.fusion.R.string.explain_permission_of_camera_to_take_photo));
                        finish();
                        return;
                    }
                }

                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String appName = getString(R.string.app_name).replaceAll(" ", "");
                File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // falls back to no parent folder when the pictures folder can't be created
                File folder = !externalFilesDir.exists() && !externalFilesDir.mkdirs() ? null : externalFilesDir;

                File imageFile = new File(folder, File.separator + AppUtils.buildTimestampedFileName(this, "jpg"));
                // The camera app receives a provider URI rather than a file path, and writes the
                // photo through it.
                photoUri = FileProvider.getUriForFile(this, imageFile);

                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                // The camera is started only if some app still resolves the capture intent at this
                // point.
                if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePhotoIntent, 70);
                }
            } else {
                //explain and close
                SnackbarBus.postPermissionDenied(getString(com.evrinex.fusion.R.string.explain_permission_of_camera_to_take_photo));
                finish();
            }

        } else {
            // Results for other request codes just close the screen.
            finish();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URI is stored as its string form and parsed back in onCreate.
        outState.putString("SAVED_INSTANCE_FILE_URI", String.valueOf(photoUri));
    }
}
