package app.upload;

import android.app.Activity;
import android.content.Intent;

/**
 * Base of the pickers (file, camera, gallery). They are started with startActivity, so what they
 * pick is handed on to the upload screen here instead of going back to the caller.
 */
public abstract class ResultActivity extends Activity {

    /**
     * data carries the picked content; the launching intent carries the target folder and the
     * upload source.
     */
    public final void finishWithResult(Intent data) {
        setResult(RESULT_OK, data);
        new IntentUploadHandler().startUpload(this, data, getIntent(), this::finish);
    }
}
