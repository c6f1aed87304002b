package host;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.account.AccountService;

import org.junit.Assert;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.network.RequestInfo;
import client.ApiConfig;
import server.CloudServer;

/** The stand-in server on the app's configured port, and the program's services run on it as the program starts them. */
public final class Cloud {
    private Cloud() {
    }

    /** A server on a free port, the program's API client pointed at it (other checkouts' tests may hold 8765). */
    public static CloudServer start() throws Exception {
        createProviders();
        CloudServer server = new CloudServer(0, null);
        server.start();
        SdkAppInfo.getInstance().loginHelper.baseUrl = ApiConfig.baseUrl = server.baseUrl();
        return server;
    }

    /** The device creates the manifest's content providers when the program starts (Robolectric waits for a first use). */
    public static void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(info.authority).close();
        }
    }

    /** A server on the port the app's bundled configuration names, waiting while another run holds it. */
    public static CloudServer startOnAppPort() throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                CloudServer server = new CloudServer(8765, null);
                server.start();
                return server;
            } catch (java.net.BindException e) {
                if (tries > 900) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** Runs one intent through a freshly created service, as its worker thread does, and gives its result. */
    public static ServiceResult run(Class<? extends BroadcastingService> type, Intent intent) {
        BroadcastingService service = Robolectric.buildService(type, intent).create().get();
        return service.doWork(intent.getAction(), intent.getExtras());
    }

    /** Signs in through AccountService login with the given e-mail (the stand-in accepts any password). */
    public static void signIn(String email) {
        Intent login = AccountService.getLoginIntent(RuntimeEnvironment.getApplication(),
                new RequestInfo(null, email, "secret1", 0, null), true, true, false);
        ServiceResult result = run(AccountService.class, login);
        Assert.assertTrue(result.toBundle().toString(), result.isSuccess());
    }

    /** The remote config as just fetched, so that no screen fetches it from the app's port (another run's server) meanwhile. */
    public static void keepConfig() {
        Application app = RuntimeEnvironment.getApplication();
        ((com.evrinex.a360.A360Application) app).getPrefs().saveLong(com.evrinex.fusion.R.string.remote_config_last_sync_time, System.currentTimeMillis());
    }

    /** The stand-in server for one test, stopped after it: on the app's port, or on a free one, there signed in or not. */
    public static final class Server extends ExternalResource {
        private final boolean appPort, signedIn;
        public CloudServer server;

        private Server(boolean appPort, boolean signedIn) {
            this.appPort = appPort;
            this.signedIn = signedIn;
        }

        public static Server onAppPort() {
            return new Server(true, false);
        }

        public static Server onFreePort() {
            return new Server(false, false);
        }

        public static Server signedIn() {
            return new Server(false, true);
        }

        @Override
        protected void before() throws Exception {
            server = appPort ? startOnAppPort() : start();
            if (signedIn) {
                signIn("owner@example.test");
            }
        }

        @Override
        protected void after() {
            server.stop();
        }
    }
}
