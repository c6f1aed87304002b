/*
 * Reacts to broadcasts for one of four screens, chosen by the type given at construction and held
 * with the target object. Types 0 and 1 show or update a login progress dialog on a LoginActivity
 * or a WebLoginActivity. Type 2 cancels a notification on a MainPageActivity when a stored file is
 * deleted. Type 3 tells a ViewerActivity that its parts list has loaded. The target is cast to the
 * class its type's branch expects, so the pair passed to the constructor must match, and any other
 * type value makes onReceive do nothing.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrinex.a360.ui.activities.LoginActivity;
import com.evrinex.a360.ui.activities.WebLoginActivity;
import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.a360.ui.activities.viewer.ViewerActivity;
import com.evrinex.fusion.R;
import com.evrinex.lmv.controller.service.PartsListService;
import com.evrinex.sdk.model.entities.SheetEntity;
import android.app.ProgressDialog;
import progress.ProgressDialogBuilder;

public final class AppBroadcastReceiver extends BroadcastReceiver {

    /** Selects which target and behaviour this receiver serves. */
    public final int type;
    /**
     * Screen this receiver acts on; its runtime class must be the one that the branch for type
     * casts it to.
     */
    public final Object target;

    public AppBroadcastReceiver(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        ProgressDialog progressDialog;
        switch (this.type) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.target;
                Dialog signInDialog = loginActivity.signInDialog;
                // Prefers the sign-in dialog while it is on screen and otherwise falls back to the
                // sign-up dialog, which may still be null.
                if (signInDialog == null || !signInDialog.isShowing()) {
                    progressDialog = loginActivity.signUpDialog;
                } else {
                    progressDialog = loginActivity.signInDialog;
                }
                // With no dialog to update, a new progress dialog is built that cannot be
                // cancelled by back or an outside touch, and it is stored as signUpDialog. The
                // step extra of this first broadcast is not applied, so the dialog opens on the
                // booting message.
                if (progressDialog == null) {
                    ProgressDialogBuilder progressDialogBuilder = new ProgressDialogBuilder(loginActivity);
                    progressDialogBuilder.content(R.string.register_booting_your_account);
                    progressDialogBuilder.cancelable = false;
                    progressDialogBuilder.canceledOnTouchOutside = false;
                    progressDialogBuilder.progress();
                    loginActivity.signUpDialog = progressDialogBuilder.show();
                    return;
                }
                // A missing extra reads as 0 and, like any value other than 1 or 2, leaves the
                // message as it is. Step 1 shows the booting message and step 2 the first-project
                // message; for example, a second broadcast with step 2 swaps the text to the
                // first-project message.
                if (intent != null && intent.getIntExtra("INTENT_EXTRA_LOGIN_PROGRESS_STEP", 0) == 1) {
                    progressDialog.setMessage(loginActivity.getString(R.string.register_booting_your_account));
                    return;
                } else if (intent != null && intent.getIntExtra("INTENT_EXTRA_LOGIN_PROGRESS_STEP", 0) == 2) {
                    progressDialog.setMessage(loginActivity.getString(R.string.login_creating_first_project));
                    return;
                } else {
                    return;
                }
            case 1:
                WebLoginActivity webLoginActivity = (WebLoginActivity) this.target;
                // Same flow as type 0, but it uses the activity's single progressDialog field,
                // which is created on the first broadcast and updated by later ones.
                if (webLoginActivity.progressDialog == null) {
                    ProgressDialogBuilder progressDialogBuilder = new ProgressDialogBuilder(webLoginActivity);
                    progressDialogBuilder.content(R.string.register_booting_your_account);
                    progressDialogBuilder.cancelable = false;
                    progressDialogBuilder.canceledOnTouchOutside = false;
                    progressDialogBuilder.progress();
                    webLoginActivity.progressDialog = progressDialogBuilder.show();
                    return;
                }
                if (intent != null && intent.getIntExtra("INTENT_EXTRA_LOGIN_PROGRESS_STEP", 0) == 1) {
                    webLoginActivity.progressDialog.setMessage(webLoginActivity.getString(R.string.register_booting_your_account));
                    return;
                } else if (intent != null && intent.getIntExtra("INTENT_EXTRA_LOGIN_PROGRESS_STEP", 0) == 2) {
                    webLoginActivity.progressDialog.setMessage(webLoginActivity.getString(R.string.login_creating_first_project));
                    return;
                } else {
                    return;
                }
            case 2:
                // The extra holds the id of the notification to cancel; without that key the
                // broadcast is ignored.
                if (intent.getExtras() != null && intent.getExtras().containsKey("MainContentProvider_BROADCAST_STORAGE_FILE_DELETED_ID")) {
                    ((NotificationManager) ((MainPageActivity) this.target).getSystemService("notification")).cancel(intent.getExtras().getInt("MainContentProvider_BROADCAST_STORAGE_FILE_DELETED_ID"));
                    return;
                }
                return;
            case 3:
                ViewerActivity viewerActivity = (ViewerActivity) this.target;
                if (intent != null && intent.getExtras() != null) {
                    String modelUrl = intent.getExtras().getString(PartsListService.BROADCAST_EXTRA_MODEL_URL);
                    SheetEntity sheetEntity = viewerActivity.currentSheet;
                    // Only a parts-loaded-successfully action for the model URL of the sheet
                    // currently shown calls onPartsLoaded. Broadcasts for another model, with no
                    // URL, or with no current sheet are dropped.
                    if (sheetEntity != null && modelUrl != null && modelUrl.equals(sheetEntity.getFileUrl()) && PartsListService.BROADCAST_PARTS_LOADED_SUCCESSFULLY.equals(intent.getAction())) {
                        viewerActivity.onPartsLoaded();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
