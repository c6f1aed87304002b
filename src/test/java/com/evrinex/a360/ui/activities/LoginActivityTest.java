/*
 * Checks the native sign-in and sign-up screen as the account authenticator opens it. openLogin
 * asks AccountManager to add an account of the program's type, naming LoginActivity in the
 * options, and starts the intent from the answer. Each test then fills the form fields and clicks
 * its buttons. runWhile waits for a dialog to close or for the screen to leave the stack. The test
 * then checks the stored account, the account info, the dialog messages or the toasts.
 */
package com.evrinex.a360.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.Cloud;
import host.ProgramHost;
import server.ServerData;

/** The native sign-in and sign-up that the account authenticator opens when web sign-in is off. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class)
public class LoginActivityTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onFreePort();
    private ProgramHost host;
    private String accountType;

    @Before
    public void setUp() throws Exception {
        Cloud.keepConfig();
        host = new ProgramHost(new File("target/login"));
        accountType = SdkAppInfo.getInstance().loginHelper.accountType;
    }

    /** The add-account request as SdkAppInfo.ensureAccount makes it, answered by the authenticator's intent. */
    private ProgramHost.Screen openLogin() throws Exception {
        Bundle options = new Bundle();
        options.putString("ACCOUNT_AUTHENTICATOR_ACTIVITY", LoginActivity.class.getName());
        Bundle answer = AccountManager.get(host.app()).addAccount(accountType, host.app().getString(R.string.auth_type),
                null, options, null, null, null).getResult();
        // KEY_INTENT holds the authenticator's intent; starting it through the host puts the login
        // screen on the host's stack, which the tests watch.
        return host.start(answer.getParcelable(AccountManager.KEY_INTENT), null, -1);
    }

    private void runWhile(java.util.function.BooleanSupplier going) throws InterruptedException {
        // Runs at most 1000 rounds of a host step plus a 20 ms sleep, up to 20 s of sleep; if the
        // condition still holds then, the assertion fails with the host's log as its message.
        for (int i = 0; i < 1000 && going.getAsBoolean(); i++) {
            host.step();
            Thread.sleep(20);
        }
        assertFalse(host.log.toString(), going.getAsBoolean());
    }

    /** A password under the sign-in's minimum is told on the form; a right one signs in. */
    @Test
    public void signInAddsTheAccount() throws Exception {
        ProgramHost.Screen screen = openLogin();
        LoginActivity login = (LoginActivity) screen.activity();
        login.emailField.setText("owner@example.test");
        // With this two-character password, the dialog that appears reads the generic
        // unknown-error text.
        login.passwordField.setText("ab");
        login.findViewById(R.id.sign_in_button).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(host.app().getString(R.string.error_unknown), message.getText().toString());
        login.passwordField.setText("secret1");
        login.findViewById(R.id.sign_in_button).performClick();
        // The right password ends with the screen finishing with RESULT_OK, and the loop waits
        // until the screen leaves the host's stack.
        runWhile(() -> host.stack.contains(screen));

        assertEquals(host.log.toString(), Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(login).getResultCode());
        assertEquals("owner@example.test", AccountManager.get(host.app()).getAccountsByType(accountType)[0].name);
        assertEquals("owner@example.test", SdkAppInfo.getInstance().getAccountInfo().userInfo.email);
    }

    /** A registered e-mail is refused with the server's message, nothing kept; a new one gets an account and the hubs. */
    @Test
    public void signUp() throws Exception {
        ProgramHost.Screen screen = openLogin();
        LoginActivity login = (LoginActivity) screen.activity();
        // Switches the screen to its sign-up form before the sign-up fields are filled.
        login.findViewById(R.id.login_show_sign_up).performClick();
        login.signUpNameField.setText("Nora");
        login.signUpSurNameField.setText("New");
        login.signUpPasswordField.setText("secret1");
        login.signUpEmailField.setText("owner@example.test");
        login.findViewById(R.id.sign_up_button).performClick();
        // Waits while the sign-up dialog shows; the message then comes from the latest dialog,
        // which holds the server's refusal.
        runWhile(() -> login.signUpDialog.isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("This e-mail is already registered", message.getText().toString());
        assertNull(SdkAppInfo.getInstance().getAccountInfo());

        // Only the e-mail changes; the name, surname and password from the first try are sent
        // again.
        login.signUpEmailField.setText("nora@example.test");
        login.findViewById(R.id.sign_up_button).performClick();
        runWhile(() -> host.stack.contains(screen));
        assertEquals("nora@example.test", AccountManager.get(host.app()).getAccountsByType(accountType)[0].name);
        // The new account's default hub is the personal hub the server returns.
        assertEquals("My personal hub", SdkAppInfo.getInstance().getDefaultHub().name);
    }

    /** A sign-in the service refuses for this version (107) reaches the screen's server-error handling. */
    @Test
    public void refusedVersionIsTold() throws Exception {
        // The served minimum version is raised before the screen opens, so it is the sign-in with
        // the right password that is refused.
        ServerData.setConfig(cloud.server, "min_app_version", 20970000);
        LoginActivity login = (LoginActivity) openLogin().activity();
        login.emailField.setText("owner@example.test");
        login.passwordField.setText("secret1");
        login.findViewById(R.id.sign_in_button).performClick();
        runWhile(() -> login.signInDialog.isShowing());
        // The refusal shows as the generic server-error toast once the sign-in dialog has closed.
        assertEquals(host.app().getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }
}
