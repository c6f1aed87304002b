/*
 * Holds the process-wide session state for the signed-in user as a lazily created singleton: the
 * cached account info, default hub, analytics id and login configuration, backed by preferences.
 * Account data comes in through setAccountInfo or onLoginSuccess, which turn relative expiry
 * seconds into absolute dates and persist the tokens through saveTokensToPreferences. When the
 * cache is empty, getAccountInfo rebuilds the account from those preferences. Token updates also
 * replace the shared image-loader authorization header and the system account manager token.
 * clearSession undoes all of this. The methods use preferences, context, app and loginHelper
 * directly, so those fields must be set before the methods run.
 */
package com.evrinex.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.utils.ParameterMap;
import com.evrinex.fusion.R;
import com.evrinex.helpers.PreferenceUtil;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.controller.content_provider.MainContentProvider;
import com.evrinex.sdk.controller.content_provider.db.MainDb;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.evrinex.sdk.model.responses.AccountInfo;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsListener;
import app.launcher.callbacks.AccountRetryCallback;
import app.media.ImageLoaderHelper;
import app.network3.A360NetworkClient;
import util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

import login.LoginConfig;

public final class SdkAppInfo {

    /**
     * The shared instance, created by getInstance on its first call and returned by every later
     * call.
     */
    public static SdkAppInfo instance;

    public boolean initialized;
    public PreferenceUtil preferences;
    public Context context;
    public A360Application app;
    public String analyticsId;
    /**
     * Read once per instance from the JVM system property; it is null when the property is unset.
     */
    public final String userAgent = System.getProperty("http.agent");
    public boolean loggedOut = false;// Set on logout, cleared when account info is stored.

    public A360NetworkClient networkClient;

    // Account credential
    public AccountInfo accountInfo = null;

    /**
     * The cache behind getDefaultHub. loadDefaultHub or setDefaultHub fills it, and clearSession
     * resets it to null.
     */
    public HubEntity defaultHub;

    public int tokenRetryCount = 0;
    public int refreshRetryCount = 0;
    public int loginRetryCount = 0;

    // Set when registration had to create the user's first hub.
    public boolean hubCreated;

    // Upload size limit in MB, read once from the preferences.
    public int maxFileSizeMb;

    // Login configuration
    public LoginConfig loginHelper;

    /**
     * Only the first call constructs an object; the fields of that object start at their declared
     * defaults.
     */
    public static SdkAppInfo getInstance() {
        if (instance == null) {
            instance = new SdkAppInfo();
        }

        return instance;
    }

    /**
     * Persists the tokens and their expiry values of the given account info.
     * @param accountInfo
     */
    public void saveTokensToPreferences(AccountInfo accountInfo) {
        // saves tokens to preferences
        preferences.saveEncodedString(R.string.pref_user_token, accountInfo.getUserTokenWithoutPrefix());

        preferences.saveEncodedString(R.string.pref_oauth2_token, accountInfo.getOAuth2Token());
        preferences.saveEncodedString(R.string.pref_oauth2_refresh_token, accountInfo.getOAuth2RefreshToken());

        preferences.saveLong(R.string.pref_user_token_expires_in, accountInfo.userTokenExpiresIn);
        preferences.saveLong(R.string.pref_user_token_expires_in_date, accountInfo.userTokenExpireDateMillis);

        // Expiry values that may be null are saved only when present, so a null here leaves in
        // place whatever an earlier save stored under that key.
        if (accountInfo.refreshTokenExpiresIn != null) {
            preferences.saveLong(R.string.pref_refresh_token_expires_in, accountInfo.refreshTokenExpiresIn);
        }
        if (accountInfo.refreshTokenExpireDateMillis != null) {
            preferences.saveLong(R.string.pref_refresh_token_expires_in_date, accountInfo.refreshTokenExpireDateMillis);
        }

        if (accountInfo.oAuth2TokenExpiresInDateMillis != null) {
            preferences.saveLong(R.string.pref_oauth2_expires_in_date, accountInfo.oAuth2TokenExpiresInDateMillis);
        }
        if (accountInfo.oAuth2TokenExpiresIn != null) {
            preferences.saveLong(R.string.pref_oauth2_expires_in, accountInfo.oAuth2TokenExpiresIn);
        }
    }

    /**
     * Deletes the rows of every contract that MainDb reports, as one batch through the main
     * content provider. Each contract URI becomes one delete with no selection, and every URI
     * except the file URI gets the hub_id=ALL query. The result is true when the batch returns one
     * result per operation, for example 6 contracts giving 6 deletes and 6 results. Provider
     * failures propagate as the declared exceptions.
     */
    public boolean clearEntityData() throws OperationApplicationException, RemoteException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ArrayList<Uri> uriList = new ArrayList<Uri>();

        ArrayList<BaseEntity> contracts = new MainDb(context, "autodesk_db",
                com.evrinex.helpers.CommonUtils.getVersionCode(context)).getContracts();
        for (BaseEntity contract : contracts) {
            uriList.add(contract.contentUri());
        }

        for (Uri currentUri : uriList) {
            // The provider's delete keeps to the current hub unless the address asks for all hubs; the file address
            // already deletes every hub's files (and their downloads).
            operations.add(ContentProviderOperation.newDelete(currentUri.equals(FileEntity.CONTENT_URI) ? currentUri
                    : Uri.parse(currentUri + "?hub_id=ALL")).withSelection(null, null).build());
        }

        return context.getContentResolver().applyBatch(MainContentProvider.authority, operations).length == operations
                .size();
    }

    /**
     * Returns the cached id, and reads preferences only when nothing is cached and the key exists.
     * With no stored key the result is null, and the next call tries again.
     */
    public String getAnalyticsId() {
        if (analyticsId == null
                && preferences.preferences.contains(preferences.resources.getString(R.string.pref_analytics_id))) {
            analyticsId = preferences.getDecodedString(R.string.pref_analytics_id);
        }
        return analyticsId;
    }

    /**
     * Loads lazily: as long as no hub is found, each call queries the provider again.
     */
    public HubEntity getDefaultHub() {
        if (defaultHub == null) {
            loadDefaultHub();
        }
        return defaultHub;
    }

    /**
     * Rebuilds the account from preferences only when nothing is cached. Once rebuilt, it is
     * cached until clearSession or a setter replaces it.
     */
    public AccountInfo getAccountInfo() {
        if (accountInfo == null) {
            // The presence of the user id key decides whether a stored session exists; without it
            // the method returns null.
            if (preferences.preferences.contains(preferences.resources.getString(R.string.pref_user_id))) {
                AccountInfo info = new AccountInfo();
                UserInfoEntity user = new UserInfoEntity();
                user.id = preferences.getDecodedString(R.string.pref_user_id);
                user.avatar = preferences.getString(R.string.pref_user_avatar, null);
                user.email = preferences.getDecodedString(R.string.pref_user_email);
                user.firstName = preferences.getDecodedString(R.string.pref_user_first_name);
                user.lastName = preferences.getDecodedString(R.string.pref_user_last_name);
                info.userInfo = user;

                // Missing numeric values come back as Long.MIN_VALUE. Dates are read back as the
                // absolute values setAccountInfo saved, not recomputed from the lifetimes.
                info.refreshTokenExpiresIn = preferences.getLong(R.string.pref_refresh_token_expires_in, Long.MIN_VALUE);
                info.refreshTokenExpireDateMillis = preferences.getLong(R.string.pref_refresh_token_expires_in_date, Long.MIN_VALUE);

                info.setUserToken(preferences.getDecodedString(R.string.pref_user_token));
                info.userTokenExpiresIn = preferences.getLong(R.string.pref_user_token_expires_in, Long
                        .MIN_VALUE);
                info.userTokenExpireDateMillis = preferences.getLong(R.string.pref_user_token_expires_in_date,
                        Long.MIN_VALUE);

                info.setOAuth2Token(preferences.getDecodedString(R.string.pref_oauth2_token));
                info.setOauth2RefreshToken(preferences.getDecodedString(R.string.pref_oauth2_refresh_token));
                info.oAuth2TokenExpiresIn = preferences.getLong(R.string.pref_oauth2_expires_in, Long
                        .MIN_VALUE);
                // The OAuth2 expiry date is set only when its key exists. Otherwise it keeps the
                // value a new AccountInfo starts with, which isOAuth2TokenExpired tests against
                // null.
                if (preferences.preferences.contains(preferences.resources.getString(R.string.pref_oauth2_expires_in_date))) {
                    info.oAuth2TokenExpiresInDateMillis = preferences.getLong(R.string.pref_oauth2_expires_in_date, 0);
                }
                info.oAuth2RefreshTokenExpiresIn = preferences.getLong(R.string.pref_oauth2_refresh_expires_in, Long
                        .MIN_VALUE);

                info.setLoginActions(preferences.getString(R.string.pref_user_login_actions, null));
                info.setRefreshActions(preferences.getString(R.string.pref_user_refresh_actions, null));
                accountInfo = info;

                // Restores the authorization header used for image loading, so image requests
                // carry the reloaded OAuth2 token.
                ParameterMap headers = new ParameterMap();
                headers.put("Authorization", accountInfo.getOAuth2TokenWithPrefix());
                ImageLoaderHelper.authHeaders = headers;

                // A failure while reading the analytics id is ignored, so it cannot stop the
                // account from being returned.
                try {
                    getAnalyticsId();
                } catch (Exception ex) {
                }

            }
        }
        return accountInfo;
    }

    /**
     * Loads the account info if needed and returns its OAuth2 token with the prefix added.
     */
    public String getAuthorizationToken() {
        return getAccountInfo().getOAuth2TokenWithPrefix();
    }

    /**
     * Fallback methodology for overriding translation strings
     */
    public String getLocalizedString(int id) {
        String defaultString = context.getString(id); // the actual default string
        String fallbackString = defaultString + "_default";
        String languageString = defaultString + "_" + Locale.getDefault().getLanguage(); // language override
        String countryString = languageString + "_r" + Locale.getDefault().getCountry(); // country override/translation

        // Lookup runs from country to language to fallback, using the resolved default text itself
        // as the key stem. For the text Save under locale fr_CA, the keys are Save_fr_rCA, Save_fr
        // and Save_default. Only the first two are skipped when empty; whatever the fallback
        // lookup yields is returned.
        String result = preferences.getRawString(countryString);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        result = preferences.getRawString(languageString);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        return preferences.getRawString(fallbackString);
    }

    /**
     * Ensure account exists in system account manager and return its auth
     * token. If the account is missing or has no token, the add-account flow
     * is started.
     *
     * @return auth token, or null
     */
    public String getUserAvatar() {
        String token = null;
        AccountInfo accountInfo = getAccountInfo();
        UserInfoEntity userInfo = null;
        if (accountInfo != null) {
            accountInfo.getUserTokenWithPrefix();
            userInfo = accountInfo.userInfo;
        }
        if (ensureAccount(userInfo)) {
            // ensureAccount returns true only for a non-null userInfo, so the cached account is
            // present when this second getAccountInfo call runs.
            token = AppUtils.getAuthToken(context, this, getAccountInfo().userInfo);
        }
        return token;
    }

    /**
     * Ensure account exists in system account manager and has a token to use.
     *
     * @param userInfo
     * @return true if account exists and has a token, false otherwise (the add-account flow is started)
     */
    public boolean ensureAccount(UserInfoEntity userInfo) {
        // A null user skips the checks and goes straight to the add-account flow.
        if (userInfo != null) {
            Account account = AppUtils.accountFromUser(this, userInfo);
            if ((account != null) && AppUtils.accountExists(context, this, account)
                    && AppUtils.getAuthToken(context, this, userInfo) != null) {
                return true;
            }
        }

        // The options bundle names the login activity class for the authenticator. addAccount runs
        // asynchronously, so false is returned without waiting, and AccountRetryCallback is the
        // callback that receives the outcome.
        Bundle b = new Bundle();
        b.putString("ACCOUNT_AUTHENTICATOR_ACTIVITY", loginHelper.activity.getName());

        AccountManager.get(context).addAccount(loginHelper.accountType, context.getString(R.string.auth_type), null, b, null,
                new AccountRetryCallback(context, 1), null);
        return false;
    }

    /**
     * True when the system account manager holds the account of this user.
     */
    public boolean hasAccount(UserInfoEntity userInfo) {
        // Does the same lookup as ensureAccount, but without the token check and without starting
        // any flow.
        Account account = AppUtils.accountFromUser(this, userInfo);
        return account != null && AppUtils.accountExists(context, this, account);
    }

    /**
     * True only when a stored OAuth2 expiry date exists and lies before the current time. With no
     * account or no date, the token counts as not expired.
     */
    public boolean isOAuth2TokenExpired() {
        AccountInfo info = getAccountInfo();
        return (
                info != null &&
                        info.oAuth2TokenExpiresInDateMillis != null &&
                        info.oAuth2TokenExpiresInDateMillis < System.currentTimeMillis());
    }

    /**
     * Picks the hub flagged as default. Failing that, it takes the first hub by name and flags it
     * as default, so the next lookup finds it directly.
     */
    public void loadDefaultHub() {
        Cursor cursor = context.getContentResolver().query(HubEntity.CONTENT_URI, null, "IS_DEFAULT =?",
                new String[]{"1"}, null);

        // A null cursor, or no hub flagged default, falls back to all hubs sorted by name. For
        // example, hubs Beta and Alpha with no default give Alpha.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            cursor = context.getContentResolver().query(HubEntity.CONTENT_URI, null, null, null, "NAME ASC");
        }

        if (cursor != null && cursor.moveToFirst()) {
            HubEntity hub = BaseEntity.createFromCursor(HubEntity.class, cursor);
            cursor.close();
            setDefaultHub(hub);
            if (!hub.isDefault) { // since we've fetched and selected the hub, set it as a default
                hub.setAsDefaultEntity(context.getContentResolver(), this);
            }
        } else if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * Clear any user session information and state.
     */
    public void clearSession() {
        // The system account is removed before the preferences and accountInfo are cleared,
        // because afterwards getAccountInfo could no longer supply the user needed to find it.
        if (getAccountInfo() != null && getAccountInfo().userInfo != null) {
            // remove account from account manager
            Account account = AppUtils.accountFromUser(this, getAccountInfo().userInfo);
            if (account != null) {
                AccountManager accountManager = AccountManager.get(context);
                accountManager.removeAccount(account, null, null);
            }
        }

        // Removes each user, token, expiry and login-action key that setAccountInfo,
        // saveTokensToPreferences and onLoginSuccess write, plus the analytics id, so
        // getAccountInfo returns null afterwards.
        preferences.remove(R.string.pref_user_id);
        preferences.remove(R.string.pref_user_avatar);
        preferences.remove(R.string.pref_user_email);
        preferences.remove(R.string.pref_user_first_name);
        preferences.remove(R.string.pref_user_last_name);
        preferences.remove(R.string.pref_analytics_id);
        preferences.remove(R.string.pref_refresh_token_expires_in);
        preferences.remove(R.string.pref_refresh_token_expires_in_date);
        preferences.remove(R.string.pref_user_token);
        preferences.remove(R.string.pref_user_token_expires_in);
        preferences.remove(R.string.pref_user_token_expires_in_date);
        preferences.remove(R.string.pref_oauth2_token);
        preferences.remove(R.string.pref_oauth2_refresh_token);
        preferences.remove(R.string.pref_oauth2_expires_in);
        preferences.remove(R.string.pref_oauth2_refresh_expires_in);
        preferences.remove(R.string.pref_oauth2_expires_in_date);
        preferences.remove(R.string.pref_oauth2_refresh_expires_in_date);
        preferences.remove(R.string.pref_user_login_actions);
        preferences.remove(R.string.pref_user_refresh_actions);

        accountInfo = null;
        analyticsId = null;
        loggedOut = true;

        // Resets the remembered navigation tab to 0 in the app's own preferences.
        this.app.getPrefs().saveInt(R.string.pref_last_navigation_tab, 0);

        defaultHub = null;

        // Mark as logged out
        loggedOut = true;

        // cancel all notifications
        Context appContext = this.app.getApplicationContext();
        // cancelAll removes every notification this app currently shows.
        NotificationManager notificationManager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // Notify analytics listeners
        ArrayList<AnalyticsListener> listeners = AnalyticsDispatcher.listeners;
        // Each registered analytics listener gets onPause with the application context.
        for (AnalyticsListener listener : listeners) {
            listener.onPause(appContext);
        }
    }

    /**
     * Extra fields are filled in before the hub is cached; null is accepted and clears the cache.
     */
    public void setDefaultHub(HubEntity hub) {
        if (hub != null) {
            hub.setHubExtraFields();
        }
        defaultHub = hub;
    }

    /**
     * Setter for account info. Stores the user details and tokens in preferences.
     *
     * @param info
     */
    public void setAccountInfo(AccountInfo info) {
        // info and info.userInfo are used directly, so both must be non-null.
        loggedOut = false;
        preferences.saveString(R.string.pref_user_avatar, info.userInfo.avatar);
        preferences.saveEncodedString(R.string.pref_user_id, info.userInfo.id);
        preferences.saveEncodedString(R.string.pref_user_email, info.userInfo.email);
        preferences.saveEncodedString(R.string.pref_user_first_name, info.userInfo.firstName);
        preferences.saveEncodedString(R.string.pref_user_last_name, info.userInfo.lastName);

        // Lifetimes in seconds become absolute epoch-millisecond dates before saving. For example,
        // 3600 at a current time of 1,000,000 ms gives 4,600,000.
        if (info.userTokenExpiresIn != null) {
            info.userTokenExpireDateMillis = System.currentTimeMillis() + info.userTokenExpiresIn * 1000;
        }

        if (info.refreshTokenExpiresIn != null) {
            info.refreshTokenExpireDateMillis = System.currentTimeMillis() + info.refreshTokenExpiresIn * 1000;
        }

        if (info.oAuth2TokenExpiresIn != null) {
            info.oAuth2TokenExpiresInDateMillis = System.currentTimeMillis() + info.oAuth2TokenExpiresIn * 1000;
        }

        saveTokensToPreferences(info);
        accountInfo = info;
    }

    /**
     * Acts only when account info is already cached; otherwise nothing changes.
     */
    public void updateUserToken(Long refreshTokenExpiresIn, String newToken, Long tokenExpiresIn) {
        if (this.accountInfo != null) {
            // The refresh lifetime and its date change only when a new value is given.
            if (refreshTokenExpiresIn != null) {
                this.accountInfo.refreshTokenExpiresIn = refreshTokenExpiresIn;
                accountInfo.refreshTokenExpireDateMillis = System.currentTimeMillis() + refreshTokenExpiresIn * 1000;
            }
            this.accountInfo.setUserToken(newToken);
            this.accountInfo.userTokenExpiresIn = tokenExpiresIn;
            this.accountInfo.userTokenExpireDateMillis = System.currentTimeMillis() + (tokenExpiresIn * 1000);
            // After the tokens are persisted, the new prefixed user token is also stored on the
            // system account, found by the user's email.
            saveTokensToPreferences(accountInfo);
            AppUtils.setAuthToken(
                    context,
                    this,
                    this.accountInfo.userInfo.email,
                    this.accountInfo.getUserTokenWithPrefix());
        }

    }

    /**
     * Assigns the cache first, even for a null or failed response, because updateUserToken and
     * updateOAuth2Token act only when this.accountInfo is set.
     */
    public void onLoginSuccess(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;

        if(accountInfo != null && accountInfo.isSuccess()) {
            updateUserToken(
                    accountInfo.refreshTokenExpiresIn,
                    accountInfo.getUserTokenWithoutPrefix(),
                    accountInfo.userTokenExpiresIn);
            if (accountInfo.isOAuth2TokenPresent()) {
                updateOAuth2Token(accountInfo.getOAuth2Token(), accountInfo.oAuth2TokenExpiresIn);
            }
            // New login actions replace any stored refresh actions. When the response has no
            // actions, both stored values stay as they are.
            String loginActionsData = accountInfo.actionsFromLoginJson;
            if (this.accountInfo != null) {
                this.accountInfo.setLoginActions(loginActionsData);
            }
            if (loginActionsData != null) {
                preferences.saveString(R.string.pref_user_login_actions, loginActionsData);
                preferences.remove(R.string.pref_user_refresh_actions);
            }
        }
    }


    /**
     * With cached account info, this sets the token and an optional new expiry date, then persists
     * both. Without it, only the image-loader header is replaced, and that header is empty when
     * the token is null.
     */
    public void updateOAuth2Token(String mAuthToken, Long mAuthTokenExpiresIn) {

        if (this.accountInfo != null) {
            this.accountInfo.setOAuth2Token(mAuthToken);
            if (mAuthTokenExpiresIn != null) {
                // Only the absolute date is recomputed; the relative oAuth2TokenExpiresIn field is
                // left as it was.
                this.accountInfo.oAuth2TokenExpiresInDateMillis =
                        System.currentTimeMillis() + mAuthTokenExpiresIn * 1000;
            }
            ParameterMap headers = new ParameterMap();
            headers.put("Authorization", this.accountInfo.getOAuth2TokenWithPrefix());

            // Overwrite auth headers
            ImageLoaderHelper.authHeaders = headers;
            saveTokensToPreferences(this.accountInfo);
        } else {
            // Nothing is persisted on this path, so the token lasts only as long as the header map
            // does.
            ParameterMap headers = new ParameterMap();
            if (mAuthToken != null) {
                headers.put("Authorization", AccountInfo.OAUTH_TOKEN_PREFIX + mAuthToken);
            }

            // Overwrite auth headers
            ImageLoaderHelper.authHeaders = headers;
        }
    }

    /** The signed-in user's id, or null with nobody signed in. */
    public String getUserId() {
        // Loads account info from preferences first when nothing is cached.
        AccountInfo info = getAccountInfo();
        return info != null && info.userInfo != null ? info.userInfo.id : null;
    }

    /** The key the signed-in user is known by to analytics and feature flags (the analytics id). */
    public String getUserKey() {
        return getAnalyticsId();
    }
}
