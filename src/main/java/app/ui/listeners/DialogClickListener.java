/*
 * Handles dialog button clicks for several screens, and the type chosen at construction decides
 * both the target's class and the action. The actions retry a login, switch to sign-in with the
 * sign-up email carried over, cancel a web login, re-authenticate the current account, close a
 * folder dialog, or record when the update reminder was last answered. Any type other than 0 to 4
 * falls to the default branch, which expects an A360Application target.
 */
package app.ui.listeners;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import app.newcontent.folder.CreateFolderFragment;
import util.AppUtils;
import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.LoginActivity;
import com.evrinex.a360.ui.activities.WebLoginActivity;
import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.fusion.R;
import com.evrinex.helpers.PreferenceUtil;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.UserInfoEntity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /** Selects which target and behaviour this listener serves. */
    public final int type;
    public final Object target;

    public DialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                ((LoginActivity) ((LoginServiceCallback) this.target).activity).attemptLogin();
                return;
            case 1:
                LoginActivity loginActivity2 = (LoginActivity) this.target;
                loginActivity2.emailField.setText(loginActivity2.signUpEmailField.getText());
                // This flag makes later sign-in analytics in LoginServiceCallback report the
                // sign-up alert as the source and send yes as the flag value.
                loginActivity2.analyticsSentForScreen = true;
                loginActivity2.showSignUp(false, false);
                return;
            case 2:
                dialogInterface.dismiss();
                WebLoginActivity webLoginActivity = (WebLoginActivity) this.target;
                // The caller sees the web login as cancelled.
                webLoginActivity.setResult(Activity.RESULT_CANCELED);
                webLoginActivity.dismissProgressDialog();
                webLoginActivity.finish();
                return;
            case 3:
                BaseActivity baseActivity = (BaseActivity) this.target;
                String tag = baseActivity.TAG;
                dialogInterface.dismiss();
                // Runs only when account info and its user info are both present; otherwise the
                // click only dismisses the dialog.
                if (baseActivity.mSdk.getAccountInfo() != null && baseActivity.mSdk.getAccountInfo().userInfo != null) {
                    UserInfoEntity userInfoEntity = baseActivity.mSdk.getAccountInfo().userInfo;
                    Account accountFromEntity = AppUtils.accountFromUser(baseActivity.mSdk, userInfoEntity);
                    if (accountFromEntity != null) {
                        // The stored account is removed and the session is cleared first, so the
                        // account for the credential update is rebuilt from the user's email
                        // instead of reusing the removed one.
                        AccountManager.get(baseActivity).removeAccount(accountFromEntity, null, null);
                    }
                    SdkAppInfo.getInstance().clearSession();
                    Bundle bundle = new Bundle();
                    // The options bundle carries the login helper's activity class name under the
                    // authenticator activity key.
                    bundle.putString("ACCOUNT_AUTHENTICATOR_ACTIVITY", baseActivity.mSdk.loginHelper.activity.getName());
                    String email = userInfoEntity.email;
                    Account accountFromEmail = AppUtils.accountFromEmail(baseActivity.mSdk, email);
                    AccountManager.get(baseActivity).updateCredentials(accountFromEmail, baseActivity.getString(R.string.auth_type), bundle, baseActivity, null, null);
                }
                return;
            case 4:
                ((CreateFolderFragment) this.target).closeDialog();
                return;
            default:
                A360Application a360Application = (A360Application) this.target;
                PreferenceUtil preferenceUtil = a360Application.preferences;
                long currentTimeMillis = System.currentTimeMillis();
                // Stores the click time under the reminder-timestamp preference key read from
                // resources, and only then closes the dialog.
                preferenceUtil.preferences.edit().putLong(preferenceUtil.resources.getString(R.string.pref_last_update_remind_timestamp), currentTimeMillis).apply();
                dialogInterface.dismiss();
                return;
        }
    }
}
