package login;

/** What the sign-in and the network client need to know of the app, filled in A360Application.onCreate. */
public class LoginConfig {
    /** The sign-in screen, also the account authenticator's activity. */
    public Class activity;
    /** Sent as X-Consumer-Key. */
    public String appIdentifier;
    public String baseUrl;
    public String webViewerVersion;
    /** Sent as X-App-Version. */
    public int buildVersion;
    public String language;
    public String accountType;
    public String productName;
    public boolean filterHubEnabled;
    /** Native sign-in keeps the password, so a failed request can sign in again. */
    public boolean nativeLogin;
}
