/*
 * Implements the platform account authenticator for one account type, read from the shared
 * SdkAppInfo login helper. Adding accounts, updating credentials and the token fallback all work
 * the same way: the caller's options bundle names an activity class under
 * ACCOUNT_AUTHENTICATOR_ACTIVITY. The authenticator answers with a bundle holding an intent to
 * that activity, or null when the key is missing or the class cannot be loaded. getAuthToken first
 * looks for a cached token. If none is cached, it sends a login intent built from the stored name
 * and password, with a TokenFetchCallback that can write the re-read token into a shared one-slot
 * array.
 */
package app.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.util3.AppUtils;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.A360authenticatorService;
import com.evrinex.sdk.controller.service.account.AccountService;

public final class A360Authenticator extends AbstractAccountAuthenticator {
    /**
     * Taken from the SdkAppInfo singleton; its loginHelper.accountType is the only account type
     * that addAccount counts.
     */
    public final SdkAppInfo appInfo;
    public final A360authenticatorService service;

    public A360Authenticator(A360authenticatorService a360authenticatorService) {
        super(a360authenticatorService);
        this.service = a360authenticatorService;
        Application application = (Application) a360authenticatorService.getApplicationContext();
        this.appInfo = SdkAppInfo.getInstance();
    }

    /**
     * Returns null when the bundle is null, lacks the key, or names a class that is not found (the
     * stack trace is printed). The bundle's extras are copied last, so a key it shares with the
     * extras set here, such as ARG_AUTH_TYPE, replaces them.
     */
    public final Intent newAuthenticatorIntent(Bundle bundle, AccountAuthenticatorResponse accountAuthenticatorResponse, String str) {
        Class<?> cls;
        if (bundle == null || !bundle.containsKey("ACCOUNT_AUTHENTICATOR_ACTIVITY")) {
            return null;
        }
        try {
            cls = Class.forName(bundle.getString("ACCOUNT_AUTHENTICATOR_ACTIVITY"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Intent intent = new Intent(this.service, cls);
        intent.putExtra("ARG_IS_ADDING_NEW_ACCOUNT", false);
        intent.putExtra("accountAuthenticatorResponse", accountAuthenticatorResponse);
        intent.putExtra("ARG_AUTH_TYPE", str);
        intent.putExtras(bundle);
        return intent;
    }

    @Override // android.accounts.AbstractAccountAuthenticator
    public final Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String str, String str2, String[] strArr, Bundle bundle) {
        Intent intent;
        Bundle bundle2 = new Bundle();
        A360authenticatorService a360authenticatorService = this.service;
        AccountManager accountManager = AccountManager.get(a360authenticatorService);
        SdkAppInfo sdkAppInfo = this.appInfo;
        // Any existing account of this type blocks adding another. With one account present, the
        // result holds errorCode 0 and the authenticator_one_account_allowed string instead of an
        // intent.
        if (accountManager.getAccountsByType(sdkAppInfo.loginHelper.accountType).length > 0) {
            int length = AccountManager.get(a360authenticatorService).getAccountsByType(sdkAppInfo.loginHelper.accountType).length;
            bundle2.putInt("errorCode", 0);
            bundle2.putString("errorMessage", a360authenticatorService.getString(R.string.authenticator_one_account_allowed));
        } else {
            // The requested auth token type goes in as ARG_AUTH_TYPE; a null intent, meaning no
            // usable activity class, makes the whole call return null.
            intent = newAuthenticatorIntent(bundle, accountAuthenticatorResponse, str2);
            if (intent == null) {
                return null;
            }
            // Set after newAuthenticatorIntent copied the bundle, so this true overrides both its
            // false default and any value from the options bundle.
            intent.putExtra("ARG_IS_ADDING_NEW_ACCOUNT", true);
            bundle2.putParcelable("intent", intent);
            return bundle2;
        }
        return bundle2;
    }

    @Override // android.accounts.AbstractAccountAuthenticator
    public final Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) {
        return null;
    }

    @Override // android.accounts.AbstractAccountAuthenticator
    public final Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String str) {
        return null;
    }

    @Override // android.accounts.AbstractAccountAuthenticator
    public final Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String str, Bundle bundle) {
        // A one-element array lets TokenFetchCallback write the token into a slot this method
        // reads. The check after the login sees a token only if that write has already happened.
        String[] tokenHolder = new String[1];
        A360authenticatorService a360authenticatorService = this.service;
        AccountManager accountManager = AccountManager.get(a360authenticatorService);
        tokenHolder[0] = accountManager.peekAuthToken(account, str);
        if (TextUtils.isEmpty(tokenHolder[0])) {
            // no cached token: log in again with the stored password
            String password = accountManager.getPassword(account);
            // A null password skips the login. A non-null one must be at least 3 characters and
            // the account name non-empty, otherwise IllegalArgumentException is thrown; a stored
            // password of "ab" throws rather than reaching the activity fallback.
            if (password != null) {
                a360authenticatorService.getResources();
                String name = account.name;
                boolean passwordValid = !TextUtils.isEmpty(password) && password.length() >= 3;
                if (TextUtils.isEmpty(name) || !passwordValid) {
                    throw new IllegalArgumentException("Input validation failed");
                }
                // The action is derived from the Action_AccountService_login resource and
                // AccountService. The intent carries the name, the stored password and a null
                // login URL. The callback gets the same token type, so it re-reads the same cache
                // slot.
                String action = BroadcastingService.getAction(a360authenticatorService, R.string.Action_AccountService_login, AccountService.class);
                Intent intent = new Intent(action);
                intent.putExtra(AccountService.INTENT_LOGIN_NOVA_LOGIN_URL_KEY, (String) null);
                intent.putExtra(AccountService.INTENT_LOGIN_USERNAME_KEY, name);
                intent.putExtra(AccountService.INTENT_LOGIN_PASSWORD_KEY, password);
                intent.putExtra("IS_FUSION_APP", true);
                intent.putExtra("ARG_IS_ADDING_NEW_ACCOUNT", false);
                AppUtils.sendAccessorIntent(a360authenticatorService, intent, new TokenFetchCallback(tokenHolder, accountManager, account, str));
            }
        }
        // A token from the cache or from the callback is returned directly under the authAccount,
        // accountType and authtoken keys.
        if (!TextUtils.isEmpty(tokenHolder[0])) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("authAccount", account.name);
            bundle2.putString("accountType", account.type);
            bundle2.putString("authtoken", tokenHolder[0]);
            return bundle2;
        }
        // With no token, the fallback is an intent to the activity named in the options bundle.
        // Unlike newAuthenticatorIntent, this does not copy the bundle's extras; it passes the
        // account name and type explicitly.
        if (bundle == null || !bundle.containsKey("ACCOUNT_AUTHENTICATOR_ACTIVITY")) {
            return null;
        }
        Class<?> cls;
        try {
            cls = Class.forName(bundle.getString("ACCOUNT_AUTHENTICATOR_ACTIVITY"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Intent intent = new Intent(a360authenticatorService, cls);
        intent.putExtra("accountAuthenticatorResponse", accountAuthenticatorResponse);
        intent.putExtra("ARG_ACCOUNT_TYPE", account.type);
        intent.putExtra("ARG_AUTH_TYPE", str);
        intent.putExtra("ARG_ACCOUNT_NAME", account.name);
        Bundle bundle2 = new Bundle();
        bundle2.putParcelable("intent", intent);
        return bundle2;
    }

    @Override // android.accounts.AbstractAccountAuthenticator
    public final String getAuthTokenLabel(String str) {
        return null;
    }

    @Override // android.accounts.AbstractAccountAuthenticator
    public final Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] strArr) {
        return null;
    }

    @Override // android.accounts.AbstractAccountAuthenticator
    public final Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String str, Bundle bundle) {
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        Bundle bundle2 = new Bundle();
        Intent intentNewAuthenticatorIntent = newAuthenticatorIntent(bundle, accountAuthenticatorResponse, str);
        if (intentNewAuthenticatorIntent == null) {
            return null;
        }
        // Both extras are set after the bundle's extras were copied, so they override same-named
        // keys from it.
        intentNewAuthenticatorIntent.putExtra("ARG_ACCOUNT_NAME", account.name);
        intentNewAuthenticatorIntent.putExtra("ARG_IS_ADDING_NEW_ACCOUNT", true);
        bundle2.putParcelable("intent", intentNewAuthenticatorIntent);
        return bundle2;
    }
}
