package login;

/** What the sign-in and the network client need to know of the app, filled in A360Application.onCreate. */
public class LoginConfig {
    /** The sign-in screen, also the account authenticator's activity. */
    public Class activity;
    /** Sent as X-Consumer-Key. */
    public String consumerKey;
    public String baseUrl;
    public String webViewerVersion;
    /** Sent as X-App-Version. */
    public int appVersion;
    /** Sent as accept_language. */
    public String acceptLanguage;
    public String accountType;
    /** The product whose hubs are listed. */
    public String appType;
    public boolean filterHubEnabled;
    /** Native sign-in keeps the password, so a failed request can sign in again. */
    public boolean nativeLogin;
}
