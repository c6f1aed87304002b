package login;

/**
 * What the application tells the SDK about itself at start: server, identification headers,
 * account type and the sign-in activity. Held by SdkAppInfo.loginHelper.
 */
public class LoginConfig {
    /** The activity the account authenticator starts to sign in. */
    public Class authenticatorActivity;
    public String baseUrl;
    public String webViewerVersion;
    /** Sent as X-Consumer-Key. */
    public String consumerKey;
    /** Sent as X-App-Version. */
    public int appVersion;
    /** Sent as accept_language. */
    public String acceptLanguage;
    public String accountType;
    /** The product whose hubs are listed ("fusion", "bim360", "a360"). */
    public String product;
    public boolean hubFilterEnabled;
    public boolean nativeLogin;
}
