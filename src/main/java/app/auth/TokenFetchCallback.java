/*
 * Completes the login started by A360Authenticator.getAuthToken. On success it re-reads the cached
 * token for the stored account and token type and writes it into the caller's one-element array.
 * On failure it leaves the array untouched, so the caller sees no token.
 */
package app.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import com.evrinex.helpers.controller.service.ServiceCallback;

public final class TokenFetchCallback implements ServiceCallback {
    public final AccountManager accountManager;
    public final Account account;
    public final String authTokenType;
    public final String[] tokenHolder;

    public TokenFetchCallback(String[] strArr, AccountManager accountManager, Account account, String str) {
        this.tokenHolder = strArr;
        this.accountManager = accountManager;
        this.account = account;
        this.authTokenType = str;
    }

    @Override
    public final void onServiceFailure(int i, String str) {
    }

    @Override
    public final void onServiceSuccess(Bundle bundle) {
        this.tokenHolder[0] = this.accountManager.peekAuthToken(this.account, this.authTokenType);
    }
}
