/*
 * Drives the program's system account through Robolectric with the AccountHost shadow installed.
 * The setup signs the owner in against the cloud rule's server, then each test works on the
 * AccountManager of the host's app. One test drops the cached token and polls until a new one is
 * cached. The other asks AccountManager to add a second account and reads the error it answers
 * with.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import com.evrinex.a360.ui.activities.LoginActivity;
import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import host.Cloud;
import host.ProgramHost;
import util.AppUtils;

/** The system account that the program keeps through its account authenticator. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class)
public class A360AuthenticatorTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onFreePort();
    private ProgramHost host;
    private SdkAppInfo sdk;
    private AccountManager accounts;

    @Before
    public void signIn() throws Exception {
        Cloud.keepConfig();
        host = new ProgramHost(new File("target/account"));
        Cloud.signIn("owner@example.test");
        sdk = SdkAppInfo.getInstance();
        accounts = AccountManager.get(host.app());
    }

    /** A token that is gone is fetched again by signing in with the account's stored password. */
    @Test
    public void lostTokenIsFetchedAgain() throws Exception {
        Account account = accounts.getAccountsByType(sdk.loginHelper.accountType)[0];
        String old = AppUtils.getAuthToken(host.app(), sdk, sdk.getAccountInfo().userInfo);
        assertTrue(old.length() > 0);
        // Invalidating clears the cached token. The getAuthToken call right after it starts the
        // renewal, and its result is ignored because the new token is read only after the loop
        // sees one cached.
        accounts.invalidateAuthToken(account.type, old);
        AppUtils.getAuthToken(host.app(), sdk, sdk.getAccountInfo().userInfo);
        // Runs at most 500 rounds of a host step plus a 20 ms sleep, about 10 s of sleep in all,
        // until AccountManager again holds a token for the auth type.
        for (int i = 0; i < 500 && accounts.peekAuthToken(account, host.app().getString(R.string.auth_type)) == null; i++) {
            host.step();
            Thread.sleep(20);
        }
        String renewed = AppUtils.getAuthToken(host.app(), sdk, sdk.getAccountInfo().userInfo);
        // The renewed token must differ from the invalidated one and match the account info's
        // token, prefix included.
        assertNotEquals(old, renewed);
        assertEquals(sdk.getAccountInfo().getUserTokenWithPrefix(), renewed);
    }

    /** Only one account: adding a second one is refused. */
    @Test
    public void secondAccountIsRefused() throws Exception {
        Bundle options = new Bundle();
        options.putString("ACCOUNT_AUTHENTICATOR_ACTIVITY", LoginActivity.class.getName());
        Bundle answer = accounts.addAccount(sdk.loginHelper.accountType, host.app().getString(R.string.auth_type),
                null, options, null, null, null).getResult();
        assertEquals(host.app().getString(R.string.authenticator_one_account_allowed), answer.getString(AccountManager.KEY_ERROR_MESSAGE));
    }
}
