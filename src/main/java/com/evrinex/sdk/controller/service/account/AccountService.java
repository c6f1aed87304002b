/*
 * Handles account work for a BroadcastingService subclass. Static builders create action intents,
 * and doWork dispatches on the action string to handlers for login, Active Directory login,
 * registration, logout, analytics id, login URL, token refresh and redirect fetching. All handlers
 * share the SdkAppInfo singleton and its network client, which onCreate assigns, so doWork depends
 * on onCreate having run first. Successful logins and registrations follow a fixed order: clear
 * the session if the account changed, record the login, optionally update AccountManager, store
 * the account info, initialise analytics, then load hubs. Every branch produces a ServiceResult,
 * and an unmatched action or a null result falls back to generalError.
 */
package com.evrinex.sdk.controller.service.account;

import com.evrinex.helpers.BundleKeys;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.analytics.AnalyticsDispatcher;
import app.network3.A360NetworkClient;
import app.network.RequestInfo;
import util.AppUtils;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.users.HubService;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.ProjectEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;
import com.evrinex.sdk.model.requests.ActiveDirectoryLoginRequest;
import com.evrinex.sdk.model.requests.CreateProjectRequest;
import com.evrinex.sdk.model.requests.LoginRequest;
import com.evrinex.sdk.model.requests.RegisterRequest;
import com.evrinex.sdk.model.responses.AccountInfo;
import com.evrinex.sdk.model.responses.AnalyticsResponse;
import com.evrinex.sdk.model.responses.LoginUrlResponse;
import com.evrinex.sdk.model.responses.SingleHubResponse;

import okhttp3.Response;

public class AccountService extends BroadcastingService {

    /**
     * Each key is built with BundleKeys.concat from the fully qualified class name plus a dot,
     * joined with a fixed suffix.
     */
    public static final String INTENT_REGISTER_FIRST_NAME_KEY = BundleKeys.concat(
            AccountService.class.getName().concat("."), "INTENT_REGISTER_FIRST_NAME");
    public static final String INTENT_REGISTER_LAST_NAME_KEY = BundleKeys.concat(
            AccountService.class.getName().concat("."), "INTENT_REGISTER_LAST_NAME");
    public static final String INTENT_REGISTER_EMAIL_KEY = BundleKeys.concat(
            AccountService.class.getName().concat("."), "INTENT_REGISTER_EMAIL");
    public static final String INTENT_REGISTER_USER_NAME_KEY = BundleKeys.concat(
            AccountService.class.getName().concat("."), "INTENT_REGISTER_USER_NAME");
    public static final String INTENT_REGISTER_PASSWORD_KEY = BundleKeys.concat(
            AccountService.class.getName().concat("."), "INTENT_REGISTER_PASSWORD");
    public static final String INTENT_LOGIN_NOVA_LOGIN_URL_KEY = BundleKeys.concat(
            AccountService.class.getName().concat("."), "INTENT_LOGIN_NOVA_LOGIN_URL");
    public static final String INTENT_LOGIN_USERNAME_KEY = BundleKeys.concat(
            AccountService.class.getName().concat("."), "INTENT_LOGIN_USERNAME");
    public static final String INTENT_LOGIN_TOKEN_KEY = BundleKeys.concat(
            AccountService.class.getName().concat("."), "INTENT_LOGIN_TOKEN");
    public static final String INTENT_LOGIN_PASSWORD_KEY = BundleKeys.concat(
            AccountService.class.getName().concat("."), "INTENT_LOGIN_PASSWORD");
    public static final String INTENT_USING_ACCOUNT_MANAGER_KEY = BundleKeys.concat(
            AccountService.class.getName().concat("."), "INTENT_USING_ACCOUNT_MANAGER");
    public static final String INTENT_TO_PROCESS_HUBS_LIST_KEY = BundleKeys.concat(
            AccountService.class.getName().concat("."), "INTENT_TO_PROCESS_HUBS_LIST");
    public static final String BROADCAST_REGISTRATION_SUCCESSFUL_ACTION = BundleKeys.concat(
            AccountService.class.getName().concat("."), "BROADCAST_REGISTRATION_SUCCESSFUL");
    public static final String RESPONSE_IS_HUB_CREATED_KEY = BundleKeys.concat(
            AccountService.class.getName().concat("."), "RESPONSE_IS_HUB_CREATED");
    public static final String RESPONSE_IS_ACCOUNT_ADDED_SUCCESSFULLY_KEY = BundleKeys.concat(
            AccountService.class.getName().concat("."), "RESPONSE_IS_ACCOUNT_ADDED_SUCCESSFULLY");
    public static final String RESPONSE_LOGIN_KEY = BundleKeys.concat(
            AccountService.class.getName().concat("."), "RESPONSE_LOGIN");
    public static final String RESPONSE_LOGIN_URL_KEY = BundleKeys.concat(
            AccountService.class.getName().concat("."), "RESPONSE_LOGIN_URL");
    public static final String RESPONSE_LOGIN_REQUEST_TOKEN_KEY = BundleKeys.concat(
            AccountService.class.getName().concat("."), "RESPONSE_LOGIN_REQUEST_TOKEN");

    /**
     * Assigned in onCreate from appInfo.networkClient and null before that, so doWork and loadHubs
     * must only run after onCreate.
     */
    public A360NetworkClient apiClient;
    /**
     * The SdkAppInfo singleton, assigned in onCreate. The handlers read and update session,
     * account and hub state through it.
     */
    public SdkAppInfo appInfo;

    /**
     * Passes the service name to the BroadcastingService constructor.
     */
    public AccountService() {
        super("AccountService");
    }

    /**
     * Carries only the resolved refresh action and no extras. The refresh branch of doWork needs
     * no input.
     */
    public static Intent getRefreshIntent(Context context) {
        String action = BroadcastingService.getAction(context,
                R.string.Action_AccountService_refresh, AccountService.class);
        return new Intent(action);
    }

    /**
     * Maps RequestInfo fields: value is the username, category the password, name the login URL,
     * and code the minimum password length. Throws IllegalArgumentException when name is null and
     * the username is empty or the password is empty or too short. Example: name null, password
     * "abc", code 6 gives 3 < 6, so it throws. When name is non-null, no check runs.
     */
    public static Intent getLoginIntent(Context context, RequestInfo requestInfo,
                                        boolean isAddingNewAccount, boolean isFusionApp, boolean shouldCreateFirstProject) {

        String username = requestInfo.value;
        String password = requestInfo.category;
        String nova = requestInfo.name;
        // Credentials are only validated when no login URL is given
        final boolean emailOrNovaEmpty = TextUtils.isEmpty(username);
        // TextUtils.isEmpty treats null as empty, and the || short-circuits, so length() is never
        // called on a null password.
        final boolean passAndNovaEmpty = TextUtils.isEmpty(password) || password.length() < requestInfo.code;
        // Only a null URL skips the check below. An empty URL string still counts as present.
        final boolean bothEmpty = nova == null;
        if (bothEmpty && (emailOrNovaEmpty || passAndNovaEmpty)) {
            throw new IllegalArgumentException("Input validation failed");
        }
        String action = BroadcastingService.getAction(context,
                R.string.Action_AccountService_login, AccountService.class);
        Intent intent = new Intent(action);
        intent.putExtra(INTENT_LOGIN_NOVA_LOGIN_URL_KEY, nova);
        intent.putExtra(INTENT_LOGIN_USERNAME_KEY, username);
        intent.putExtra(INTENT_LOGIN_PASSWORD_KEY, password);
        intent.putExtra("IS_FUSION_APP", isFusionApp);
        intent.putExtra("ARG_IS_ADDING_NEW_ACCOUNT", isAddingNewAccount);
        // Always true, so a login started from this intent makes loadHubs fetch real hubs and
        // never installs the placeholder hub.
        intent.putExtra(INTENT_TO_PROCESS_HUBS_LIST_KEY, true);
        intent.putExtra("INTENT_SHOULD_CREATE_FIRST_PROJECT", shouldCreateFirstProject);
        intent.putExtra("IS_FUSION_APP", isFusionApp);
        return intent;
    }

    /**
     * Does nothing when an analytics id is already stored. Otherwise it requests the id with the
     * account's getAnalyticsId action and an auth bundle. This reads client.appInfo's account
     * info, so account info must already be set. On success the id is stored and a screen view is
     * sent. The employee user property check sits inside the same empty-id block, so it runs
     * whether or not the fetch succeeded, but only on calls that found no id.
     */
    public static void initAnalytics(A360NetworkClient client, AccountService service) {
        SdkAppInfo appInfo = SdkAppInfo.getInstance();
        if (TextUtils.isEmpty(appInfo.getAnalyticsId())) {
            AnalyticsResponse response = (AnalyticsResponse) client.executeAction(
                    client.appInfo.getAccountInfo().getAction(NovaActions.NovaActionsEnum.getAnalyticsId),
                    AnalyticsResponse.class, client.buildAuthBundle());
            if (response != null && response.isSuccess()) {
                String analyticsId = response.analyticsId;
                // Saving to preferences and to memory means later calls see a non-empty id and
                // skip the network request.
                appInfo.preferences.saveEncodedString(R.string.pref_analytics_id, analyticsId);
                appInfo.analyticsId = analyticsId;
                AnalyticsDispatcher.dispatchScreenView(service, response.analyticsId);
            }
            // Checks for null account info and an empty email before calling endsWith, so a
            // missing account or email cannot throw here. The property is set only when the email
            // ends with the fixed domain suffix.
            if (appInfo.getAccountInfo() != null
                    && !TextUtils.isEmpty(appInfo.getAccountInfo().userInfo.email)
                    && appInfo.getAccountInfo().userInfo.email.endsWith("@company.example")) {
                AnalyticsDispatcher.dispatchUserProperty(service,
                        service.getString(R.string.analytics_key_user_property_employee),
                        service.getString(R.string.analytics_value_yes));
            }
        }
    }

    /**
     * Keeps the session only when a stored account exists and its email equals the new one. In
     * every other case, including a first login with no stored account, clearSession(true) wipes
     * entity data. info.userInfo.email must be non-null because equals is called on it.
     */
    public final void clearIfAccountChanged(AccountInfo info) {
        if (appInfo.getAccountInfo() != null
                && info.userInfo.email.equals(appInfo.getAccountInfo().userInfo.email)) {
            return;
        }

        clearSession(true);
    }


    /**
     * With processHubs set, hubs are fetched through HubService. A failure clears the session
     * without wiping entity data and returns that failure. A success loads the default hub.
     * Without processHubs, a placeholder hub with a fixed id becomes the default and success is
     * returned, so a default hub is set on every path except failure.
     */
    public final ServiceResult loadHubs(boolean processHubs) {
        if (processHubs) {
            ServiceResult hubResult = HubService.fetchHubs(apiClient, getContentResolver(), appInfo, 1);
            if (!hubResult.isSuccess()) {
                clearSession(false);
            } else {
                appInfo.loadDefaultHub();
            }
            return hubResult;
        } else {
            HubEntity hubEntity = new HubEntity();
            hubEntity.id = "DUMMY_HUB_ID";
            appInfo.setDefaultHub(hubEntity);
            return ServiceResult.success();
        }
    }

    @Override
    public final ServiceResult doWork(String action, Bundle intentBundle) {
        ServiceResult result = null;
        intentBundle.getBoolean("IS_FUSION_APP", true);
        if (actionEqual(R.string.Action_AccountService_login, action)) {
            String loginUrl = intentBundle.getString(INTENT_LOGIN_NOVA_LOGIN_URL_KEY);
            String login = intentBundle.getString(INTENT_LOGIN_USERNAME_KEY);
            String password = intentBundle.getString(INTENT_LOGIN_PASSWORD_KEY);
            AccountInfo response;
            // A login URL selects a GET request to that URL with headers built here. Without a
            // URL, the encrypted password is sent to the login API with a signed bundle.
            boolean hasLoginUrl = loginUrl != null;
            if (hasLoginUrl) {
                Uri uri = Uri.parse(loginUrl);
                // Starts from the base bundle and adds the login helper's consumer key, app
                // version and accept-language, a fixed server version, the user agent and a JSON
                // content type.
                Bundle headers = apiClient.buildBaseBundle();
                SdkAppInfo clientInfo = apiClient.appInfo;
                headers.putString("X-Consumer-Key", clientInfo.loginHelper.consumerKey);
                headers.putInt("X-App-Version", clientInfo.loginHelper.appVersion);
                headers.putString("accept_language", clientInfo.loginHelper.acceptLanguage);
                headers.putDouble("X-Server-Version", 0.2);
                headers.putString("User-Agent", clientInfo.userAgent);
                headers.putString("Content-Type", "application/json");
                response = (AccountInfo) apiClient.parseResponse(apiClient.sendRequest(uri.toString(), null, "GET", headers),
                        AccountInfo.class, null);
            } else {
                String encryptedPassword = app.analytics2.AppUtils.rsaEncrypt(password);
                response = (AccountInfo) apiClient.executeApi(R.string.api_login,
                        new LoginRequest(login, encryptedPassword), apiClient.buildSignedBundle());
            }

            // clearIfAccountChanged must run before onLoginSuccess and setAccountInfo. It compares
            // against the previously stored account, and once the new info is stored the emails
            // would always match.
            if (response != null && response.isSuccess()) {
                clearIfAccountChanged(response);
                appInfo.onLoginSuccess(response);

                // Runs only when the extra is present, which getLoginIntent always ensures. True
                // adds a new AccountManager account and false updates the existing account's
                // password. A URL login has no password, so a fixed placeholder is stored as the
                // password.
                if (intentBundle.containsKey("ARG_IS_ADDING_NEW_ACCOUNT")) {

                    String authToken = password != null ? app.analytics2.AppUtils.rsaEncrypt(password) : "dummypwd";
                    if (intentBundle.getBoolean("ARG_IS_ADDING_NEW_ACCOUNT", false)) {
                        AccountManager.get(getApplicationContext()).addAccountExplicitly(AppUtils.accountFromEmail(appInfo, response.userInfo.email), authToken, null);
                    } else {
                        AccountManager.get(getApplicationContext()).setPassword(AppUtils.accountFromEmail(appInfo, response.userInfo.email), authToken);
                    }
                    // The auth token is set for both the new and the existing account.
                    AppUtils.setAuthToken(getApplicationContext(), appInfo, response.userInfo.email, response.getUserTokenWithPrefix());
                }

                // Must come before initAnalytics, which reads the stored account info for its
                // action and the user's email.
                appInfo.setAccountInfo(response);

                initAnalytics(apiClient, this);
                // getBoolean returns false when the key is missing, which leads to the placeholder
                // hub in loadHubs.
                result = loadHubs(intentBundle.getBoolean(INTENT_TO_PROCESS_HUBS_LIST_KEY));
            } else {
                // A response that carries an error passes its code and user-facing message
                // through. A null response, or one with no error object, becomes generalError.
                if ((response != null) && (response.error != null)) {
                    result = new ServiceResult(response.error.code, response.getErrorToUser());
                } else {
                    result = ServiceResult.generalError();
                }
            }
        } else if (actionEqual(R.string.Action_AccountService_activeDirectoryLogin, action)) {
            String accessToken = intentBundle.getString(INTENT_LOGIN_TOKEN_KEY);
            boolean updateDrivePreference = intentBundle.getBoolean("INTENT_IS_DRIVE_APP");

            // The login action comes from the currently stored account info. This branch therefore
            // needs account info to be set already, or getAccountInfo() returns null and getAction
            // cannot be called.
            NovaActions.NovaSingleAction loginAction = appInfo.getAccountInfo().getAction(NovaActions.NovaActionsEnum.login);
            AccountInfo accountInfo;
            accountInfo = (AccountInfo) apiClient.executeActionWithBody(loginAction, AccountInfo.class,
                    new ActiveDirectoryLoginRequest(accessToken), apiClient.buildSignedBundle());


            if (accountInfo != null && accountInfo.isSuccess()) {
                clearIfAccountChanged(accountInfo);
                appInfo.onLoginSuccess(accountInfo);

                new Bundle().putSerializable(RESPONSE_LOGIN_KEY, accountInfo);

                appInfo.setAccountInfo(accountInfo);

                initAnalytics(apiClient, this);

                // An account is added, with a null password, only when none exists for this email.
                // An existing account keeps its current auth token.
                if (!AppUtils.accountExists(getApplicationContext(), appInfo, AppUtils.accountFromEmail(appInfo, accountInfo.userInfo.email))) {
                    AccountManager.get(getApplicationContext()).addAccountExplicitly(AppUtils.accountFromEmail(appInfo, accountInfo.userInfo.email), null, null);
                    AppUtils.setAuthToken(getApplicationContext(), appInfo, accountInfo.userInfo.email, accountInfo.getUserTokenWithPrefix());
                }

                // Calls HubService directly with 3 instead of going through loadHubs. A failure
                // here neither clears the session nor loads the default hub.
                result = HubService.fetchHubs(apiClient, getContentResolver(), appInfo, 3);


                if (updateDrivePreference) {
                    apiClient.updateDrivePreference(NovaActions.NovaActionsEnum.getDrivePreference, null);
                }

            } else {
                // Builds the failure from the response object itself, which may be null.
                result = new ServiceResult(accountInfo);
            }
        } else if (actionEqual(R.string.Action_AccountService_register, action)) {
            String firstName = intentBundle.getString(INTENT_REGISTER_FIRST_NAME_KEY);
            String lastName = intentBundle.getString(INTENT_REGISTER_LAST_NAME_KEY);
            String email = intentBundle.getString(INTENT_REGISTER_EMAIL_KEY);
            String password = intentBundle.getString(INTENT_REGISTER_PASSWORD_KEY);
            String username = intentBundle.getString(INTENT_REGISTER_USER_NAME_KEY);
            boolean updateDrivePreference = intentBundle.getBoolean("INTENT_IS_DRIVE_APP");
            boolean shouldCreateFirstProject = intentBundle.getBoolean("INTENT_SHOULD_CREATE_FIRST_PROJECT");

            String encryptedPassword = app.analytics2.AppUtils.rsaEncrypt(password);
            // The password is encrypted before the registration request, as in the password login.
            AccountInfo regResponse = (AccountInfo) apiClient.executeApi(R.string.api_register,
                    new RegisterRequest(username, encryptedPassword, firstName, lastName, email),
                    apiClient.buildSignedBundle());

            // Unlike the login branches, registration does not call clearIfAccountChanged before
            // recording the login.
            if (regResponse != null && regResponse.isSuccess()) {
                apiClient.appInfo.onLoginSuccess(regResponse);

                // The AccountManager account is named from the registration email in the intent,
                // not from the response.
                if (intentBundle.getBoolean(INTENT_USING_ACCOUNT_MANAGER_KEY)) {
                    String authTokenVal = app.analytics2.AppUtils.rsaEncrypt(password);

                    AccountManager.get(getApplicationContext()).addAccountExplicitly(AppUtils.accountFromEmail(appInfo, email), authTokenVal, null);
                    AppUtils.setAuthToken(getApplicationContext(), appInfo, email, regResponse.getUserTokenWithPrefix());
                }

                appInfo.setAccountInfo(regResponse);
                initAnalytics(apiClient, this);

                // Progress step 1 is broadcast locally once the account is stored, before hubs are
                // loaded.
                Intent firstStepIntent = new Intent(AccountService.BROADCAST_REGISTRATION_SUCCESSFUL_ACTION);
                firstStepIntent.putExtra("INTENT_EXTRA_LOGIN_PROGRESS_STEP",
                        1);
                LocalBroadcastManager.getInstance(this).sendBroadcast(firstStepIntent);

                // Defaults to false, so registration installs the placeholder hub unless the
                // caller asked for hubs to be processed.
                result = loadHubs(intentBundle.getBoolean(INTENT_TO_PROCESS_HUBS_LIST_KEY, false));

                if (result.isSuccess()) {
                    // When the hub result bundle carries the empty-hubs key, the first hub is
                    // created from the hubs action URL found under the actions key in the same
                    // bundle.
                    if (result.getResultBundle().containsKey(
                            "HubServiceBUNDLE_EXTRA_EMPTY_HUBS_LIST")) {
                        String callUrl = result.getResultBundle().getString("HubServiceBUNDLE_EXTRA_HUBS_ACTIONS");
                        ContentResolver contentResolver = getContentResolver();
                        NovaActions.NovaSingleAction createHubAction = new NovaActions(callUrl)
                                .getActionByActionName(NovaActions.NovaActionsEnum.createHub);
                        SingleHubResponse response = (SingleHubResponse) apiClient.executeAction(createHubAction,
                                SingleHubResponse.class, apiClient.buildAuthBundle());
                        if (response != null && response.isSuccess()) {
                            BaseEntity hubEntity = response.hubEntity;
                            if (hubEntity != null) {
                                // hubCreated is set and the hub row is inserted into the content
                                // provider only when the response holds a hub entity.
                                appInfo.hubCreated = true;
                                contentResolver.insert(HubEntity.CONTENT_URI, hubEntity.toContentValues());
                            }
                        }

                        // If the first hub cannot be created, only the account for the registered
                        // email is removed. The result then carries
                        // FailedToCreateFirstHub and a flag for the caller.
                        if (response != null && response.isSuccess()) {
                            // Step 2 is broadcast, and a project is created in the new hub, only
                            // when the caller asked for it. The project name is formatted with the
                            // first name, and the community type is Secret. The analytics event is
                            // sent whatever the project response was.
                            if (shouldCreateFirstProject) {

                                Intent secondStepIntent = new Intent(AccountService.BROADCAST_REGISTRATION_SUCCESSFUL_ACTION);
                                secondStepIntent.putExtra("INTENT_EXTRA_LOGIN_PROGRESS_STEP",
                                        2);
                                LocalBroadcastManager.getInstance(this).sendBroadcast(secondStepIntent);

                                BaseResponse baseResponse = (BaseResponse) apiClient.executeActionWithBody(
                                        response.hubEntity.getAction(NovaActions.NovaActionsEnum.createProject),
                                        BaseResponse.class,
                                        new CreateProjectRequest(
                                                String.format(getString(R.string.create_first_project_name), firstName),
                                                ProjectEntity.CommunityType.Secret.getCode()),
                                        apiClient.buildAuthBundle());

                                if (baseResponse != null) {
                                    baseResponse.isSuccess();
                                }

                                String paramSource = getString(R.string.analytics_key_source), paramType = getString(R.string.analytics_key_type);
                                ArrayMap<String, String> params = new ArrayMap<>(0);
                                params.put(paramType, getString(R.string.analytics_value_type_auto));
                                params.put(paramSource, getString(R.string.analytics_value_source_sign_up));
                                AnalyticsDispatcher.dispatchEvent(this, 1,
                                        getString(R.string.analytics_event_name_create_new_project), params);

                            }


                            // The hub creation response replaces the loadHubs result. If it
                            // succeeds, the block below turns it into the registration bundle.
                            result = new ServiceResult(response);
                        } else {
                            AccountManager am = AccountManager.get(this);
                            // Every account of the login helper's type is scanned, and only those
                            // whose name matches the name derived from the registration email are
                            // removed. With a null callback, the removal is started but its
                            // outcome is not awaited.
                            Account account[] = am.getAccountsByType(appInfo.loginHelper.accountType);
                            String registeredName = AppUtils.accountFromEmail(appInfo, email).name;
                            for (Account account1 : account) {
                                if (registeredName.equals(account1.name)) {
                                    AccountManager.get(this).removeAccount(account1, null, null);
                                }
                            }

                            result = new ServiceResult(ErrorEnum.FailedToCreateFirstHub.getErrorCode(), "Failed to create first hub");
                            // The flag lets the caller tell this case apart from other
                            // registration failures.
                            result.getResultBundle().putBoolean("HubServiceBUNDLE_EXTRA_ACCOUNT_CREATION_FAILED_ON_CREATE_FIRST_HUB", true);
                        }
                    }
                    // Runs after the hub step whatever its outcome, but only when loadHubs
                    // succeeded. A failed hub load skips the drive preference update and returns
                    // that failure.
                    if (updateDrivePreference) {
                        apiClient.updateDrivePreference(NovaActions.NovaActionsEnum.getDrivePreference, null);
                    }
                    // A success is repackaged as a bundle with the account-added flag, the
                    // registration response and appInfo.hubCreated. Without the empty-hubs key,
                    // this wraps the loadHubs success directly.
                    if (result.isSuccess()) {

                        Bundle registerBundle = new Bundle();
                        registerBundle.putBoolean(RESPONSE_IS_ACCOUNT_ADDED_SUCCESSFULLY_KEY,
                                true);
                        registerBundle.putSerializable(RESPONSE_LOGIN_KEY,
                                regResponse);
                        registerBundle.putBoolean(RESPONSE_IS_HUB_CREATED_KEY, appInfo.hubCreated);
                        result = new ServiceResult(registerBundle);

                    }
                }
            } else {
                // Builds the failure from the registration response, which may be null.
                result = new ServiceResult(regResponse);
            }

        } else if (actionEqual(R.string.Action_AccountService_logout, action)) {
            // The server logout action runs first. The session is then cleared whatever the server
            // replies, and the result reflects only whether clearing succeeded.
            BaseResponse baseResponse = (BaseResponse) apiClient.executeAction(
                    apiClient.appInfo.getAccountInfo().getAction(NovaActions.NovaActionsEnum.logout),
                    BaseResponse.class, apiClient.buildAuthBundle());


            if (clearSession(true)) {
                result = ServiceResult.success();
            } else {
                result = ServiceResult.generalError();
            }
        } else if (actionEqual(R.string.Action_AccountService_getAnalyticsId, action)) {
            // The caller receives success when an analytics id is available afterwards, and
            // generalError otherwise.
            initAnalytics(apiClient, this);
            result = TextUtils.isEmpty(appInfo.getAnalyticsId())
                    ? ServiceResult.generalError() : ServiceResult.success();
        } else if (actionEqual(R.string.Action_AccountService_getLoginUrl, action)) {
            // A GET to the login URL endpoint with a signed bundle. On success, the URL and the
            // request token are returned under their response keys.
            LoginUrlResponse loginUrlResponse = (LoginUrlResponse) apiClient.execute(
                    apiClient.appContext.getString(R.string.api_login_url), new Bundle(),
                    LoginUrlResponse.class, "GET", apiClient.buildSignedBundle());

            if (loginUrlResponse != null && loginUrlResponse.isSuccess()) {
                Bundle bundle = new Bundle();
                bundle.putString(RESPONSE_LOGIN_URL_KEY, loginUrlResponse.url);
                bundle.putString(RESPONSE_LOGIN_REQUEST_TOKEN_KEY, loginUrlResponse.requestToken);

                result = new ServiceResult(bundle);
            } else {
                result = ServiceResult.generalError();
            }
        } else if (actionEqual(R.string.Action_AccountService_refresh, action)) {

            // The token is refreshed only when it has expired, and the result wraps the refresh
            // response. Otherwise a result built from an empty bundle is returned without a
            // network call.
            if (appInfo.isOAuth2TokenExpired()) {
                final BaseResponse refreshResponse = apiClient.refreshToken();
                result = new ServiceResult(refreshResponse);
            } else {
                result = new ServiceResult(new Bundle());
            }

        } else if (actionEqual(R.string.Action_AccountService_fetchLoginUrl, action)) {
            String loginUrl = intentBundle.getString(INTENT_LOGIN_NOVA_LOGIN_URL_KEY);
            // Try-with-resources closes the HTTP response. Any exception from the request or the
            // header read becomes generalError.
            try (Response response = apiClient.requestUrl(loginUrl)) {
                final String KEY_LOCATION = "location";
                Bundle data = new Bundle();
                // Reads the location header, which is null when the response has none.
                String location = response.header(KEY_LOCATION);
                data.putString(KEY_LOCATION, location == null ? null : location);
                result = new ServiceResult(data);
            } catch (Exception e) {
                e.printStackTrace();
                result = ServiceResult.generalError();
            }
        }

        // result is still null when no branch matched the action.
        if (result != null) {
            return result;
        }

        return ServiceResult.generalError();
    }

    /**
     * Sends a screen view with a null id, wipes entity data only when clearData is true, and then
     * always clears the appInfo session. Example: clearSession(false) returns true without
     * touching entity data. If clearEntityData throws RemoteException or
     * OperationApplicationException, the session clear is skipped and false is returned.
     */
    public final boolean clearSession(final boolean clearData) {
        boolean isClearedSuccessfully = false;
        try {
            AnalyticsDispatcher.dispatchScreenView(this, null);
            // The short-circuit means clearEntityData is not called when clearData is false.
            isClearedSuccessfully = (!clearData) || appInfo.clearEntityData();
            appInfo.clearSession();
            return isClearedSuccessfully;
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            return isClearedSuccessfully;
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        appInfo = SdkAppInfo.getInstance();
        apiClient = appInfo.networkClient;
    }
}
