/*
 * Decides how the launcher continues on a first launch, based on the current device account and
 * the app's account info. It then takes one of four paths. It hands control back to the activity's
 * checkLoginThenLaunch with false when the user is fully known, or with true when there is no
 * account. It sends a native login request built from the stored password through the account
 * service. Or it asks the AccountManager to remove the account, with an AccountIntentCallback. The
 * activity and the flag are fixed at construction.
 */
package launcher;

import static app.util3.AppUtils.sendAccessorIntent;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;
import com.evrinex.a360.ui.base.ServiceCallbackAdapter;
import com.evrinex.fusion.R;
import com.evrinex.sdk.controller.service.account.AccountService;

import app.launcher.callbacks.AccountIntentCallback;
import app.network.RequestInfo;
import util.AppUtils;

import java.util.Objects;

/**
 * The launcher's step after the maintenance check: a known user with a device account goes on, a stored native
 * account signs in again, any other account is removed, and with no account the sign-in starts.
 */
public final class FitLauncherResume implements Runnable {
    public final A360LauncherActivity activity;
    public final boolean firstLaunch;

    public FitLauncherResume(A360LauncherActivity activity, boolean firstLaunch) {
        this.activity = activity;
        this.firstLaunch = firstLaunch;
    }

    /**
     * Runs only on a first launch.
     */
    @Override
    public void run() {
        if (this.firstLaunch) {
            Account account = AppUtils.getCurrentAccount(activity.getApplicationContext(), activity.appInfo);
            // All four conditions must hold to skip sign-in: account info is present, it has a
            // user id, no mandatory actions are left, and a device account exists. If any one is
            // missing, control falls to the branches below.
            if (activity.appInfo.getAccountInfo() != null && activity.appInfo.getAccountInfo().userInfo.id != null && !activity.appInfo.getAccountInfo().isMissingMandatoryActions() && account != null) {
                activity.checkLoginThenLaunch(false);
            } else {
                // The preference defaults to true when unset, so the native re-login branch runs
                // only when it is explicitly false.
                boolean webLoginEnabled = activity.app.getPrefs().getBoolean(R.string.web_login_enabled, true);
                if (account != null && !webLoginEnabled) {
                    activity.getResources();
                    String name = account.name;
                    Context context = activity.getApplicationContext();
                    // The password is read from the account that accountFromEmail returns for this
                    // name, not from the device account object itself.
                    Account storedAccount = AppUtils.accountFromEmail(activity.appInfo, account.name);
                    String password = AccountManager.get(context).getPassword(storedAccount);
                    RequestInfo loginRequest = new RequestInfo(null, name, password, 3, null);
                    activity.setContentView(R.layout.activity_launcher);
                    ServiceCallbackAdapter callbackAdapter = new ServiceCallbackAdapter(activity, account, 1);
                    sendAccessorIntent(activity, AccountService.getLoginIntent(activity, loginRequest, false, true, activity.app.getPrefs().getBoolean(R.string.should_create_first_project, false)), callbackAdapter);
                } else if (account != null) {
                    Context context = activity.getApplicationContext();
                    AccountIntentCallback callback = new AccountIntentCallback(activity, 1);
                    Objects.toString(account);
                    AccountManager.get(context).removeAccount(account, callback, null);
                } else {
                    activity.checkLoginThenLaunch(true);
                }
            }
        }
    }

}
