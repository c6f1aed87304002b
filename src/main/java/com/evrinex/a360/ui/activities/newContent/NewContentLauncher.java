package com.evrinex.a360.ui.activities.newContent;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import app.common.BundleKeys;
import app.events.DefaultBus;
import app.events.SelectionState;
import app.events.SnackbarBus;
import app.events.SnackbarMessage;
import app.solver.ToolStyleResolver;
import app.upload.IntentUploadHandler;

import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;

import com.squareup.otto.Subscribe;

public class NewContentLauncher extends A360LauncherActivity {

    @Override
    public final void handleUploadFile() {

        Intent initialIntent = getIntent();
        String initialAction = initialIntent.getAction();
        String intentType = initialIntent.getType();


        IntentUploadHandler fileStreamUploadHandler = new IntentUploadHandler();


        // The same intent is passed as both intent arguments, and the callback is built around
        // this activity.
        fileStreamUploadHandler.startUpload(this, initialIntent, initialIntent, this::finish);

        // Dropping the stream after the upload has started means later reads of getIntent() no
        // longer carry it.
        initialIntent.removeExtra(Intent.EXTRA_STREAM);
    }

    @Subscribe
    public void onRequestPermissionsResult(SelectionState selectionState)
    {
        // count holds the platform request code (see the repackaging below). Only a code that maps
        // to ordinal 2 is handled here; every other result is ignored.
        if (ToolStyleResolver.ordinal(ToolStyleResolver.values(6)[selectionState.count]) != 2) {
            return;
        }

        // An empty grantResults array, as with an interrupted request, falls through to the denied
        // message.
        if (selectionState.indices.length > 0
                && selectionState.indices[0] == PackageManager.PERMISSION_GRANTED) {
            //we have necessary permissions - continue
            IntentUploadHandler fileStreamUploadHandler = new IntentUploadHandler();

            Intent initialIntent = getIntent();
            fileStreamUploadHandler.startUpload(this, initialIntent, initialIntent, this::finish);

            initialIntent.removeExtra(Intent.EXTRA_STREAM);
        }
        else {
            // user denied required permissions
            SnackbarBus.postPermissionDenied(getString(BundleKeys.permissionExplanation(ToolStyleResolver.values(6)[selectionState.count])));
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // Both buses deliver to this activity only between onStart and onStop. A permission result
        // or message posted while stopped is not received here.
        SnackbarBus.instance.register(this);
        DefaultBus.instance.register(this);
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        SnackbarBus.instance.unregister(this);
        DefaultBus.instance.unregister(this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The platform callback is turned into a SelectionState bus event, with count set to the
        // request code and indices to the grant results, for the handler above.
        SelectionState selectionState = new SelectionState();
        selectionState.count = requestCode;
        selectionState.indices = grantResults;
        DefaultBus.instance.post(selectionState);
    }

    @Subscribe
    public void showSnackbarMessage(SnackbarMessage message)
    {
        // Only one SnackbarReason ordinal leads to the toast and finish; every other message is
        // ignored.
        if (message.reason.ordinal() != 1) {
            return;
        }

        Toast.makeText(this, message.message, Toast.LENGTH_LONG).show();
        finish();
    }
}
