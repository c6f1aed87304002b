package com.evrinex.a360.ui.activities.newContent;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.upload.ResultActivity;

import com.evrinex.fusion.R;

/**
 * Opens the gallery for one image. The picked image goes on to the upload screen like a picked
 * file; the storage permission was checked by the caller (NewContentOption).
 */
public class NewContentChooseExistingPhotoActivity extends ResultActivity {

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 23 && data != null) {
            finishWithResult(data);
        } else {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; a recreated activity waits for the gallery's result.
        if (savedInstanceState == null) {
            Intent pickPhotoIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickPhotoIntent.setType("image/*");
            pickPhotoIntent.addCategory(Intent.CATEGORY_OPENABLE);
            if (pickPhotoIntent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, R.string.create_content_no_file_application_found, Toast.LENGTH_LONG).show();
                finish();
            } else {
                startActivityForResult(pickPhotoIntent, 23);
            }
        }
    }
}
