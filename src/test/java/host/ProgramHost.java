/*
 * Runs the program's activities and services under Robolectric the way a device would, keeping its
 * own back stack of Screen records. A test calls launch, then runUntil, which repeats step: the
 * main looper is idled, queued service starts go to runService, and queued activity starts go
 * either to browse (web addresses) or to start, which builds the activity and pushes it. Finishing
 * screens are then popped, and a result goes back to the screen that asked for it. The stack, the
 * log, the reused service instances and the shot counter are shared by all these calls.
 * AccountHost, installed as a shadow, answers AccountManager calls by binding the program's
 * authenticator service in-process.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the device's part for the program under Robolectric: starts the activities and services the program asks for,
 * hands results back, binds the account authenticator for AccountManager, plays the browser at sign-in, and writes
 * each screen it reaches (activity name, visible texts, PNG) to a folder.
 */
public class ProgramHost {
    /** One running activity, and what it was started with. */
    public static class Screen {
        /**
         * Drives the activity's lifecycle; get() on it is the activity, so activity() always
         * returns the same instance for this screen.
         */
        public final ActivityController<? extends Activity> controller;
        /**
         * For an implicit intent this is the copy that start made with the resolved component set,
         * not the program's own object.
         */
        public final Intent intent;
        /**
         * The screen that was on top when the start was drained; null for launches and for
         * addresses the browser returns. It gets onActivityResult in step only when requestCode is
         * 0 or more and it is still on the stack.
         */
        public final Screen requester;
        /**
         * -1 marks a plain startActivity, which never sends a result back.
         */
        public final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Screen requester, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requester = requester;
            this.requestCode = requestCode;
        }

        public Activity activity() {
            return controller.get();
        }
    }

    /**
     * Ordered bottom to top, so top() is the last element. Screens are appended by start and
     * removed only by step's finish pass, so a finished activity stays here until the next step.
     */
    public final List<Screen> stack = new ArrayList<>();
    /**
     * Lines such as "started X", "finished X", "service X action", "browser ..." and "no activity
     * for ..."; runUntil puts it in its failure message.
     */
    public final List<String> log = new ArrayList<>();
    public final File out;
    /**
     * Counts captures, so file names sort in capture order: the third capture of MainPageActivity
     * is "03-MainPageActivity".
     */
    private int shots;
    /**
     * The start id handed to onStartCommand, counted across all services: the first start gets 1,
     * the next 2.
     */
    private int serviceIds;
    /** A started service runs until it stops itself; the intents started meanwhile go to it, one after another. */
    private final Map<Class<?>, Service> services = new HashMap<>();

    public ProgramHost(File out) {
        this.out = out;
        // screens.txt is deleted because capture only appends to it; otherwise lines from an
        // earlier run would stay in front of this run's lines.
        out.mkdirs();
        new File(out, "screens.txt").delete();
        try {
            Cloud.createProviders();
            // The device's browser, which browse plays, answers http addresses.
            ComponentName browser = new ComponentName("com.example.device", "Browser");
            // Makes VIEW intents with the http scheme resolve on the package manager. The filter
            // names only http, although browse also takes https.
            shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
            IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
            web.addCategory(Intent.CATEGORY_DEFAULT);
            web.addDataScheme("http");
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, web);
        } catch (Exception e) {
            // Any setup failure fails the test at construction rather than later.
            throw new AssertionError(e);
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the program as the launcher does, or on a deep link when one is given. */
    public Screen launch(String deepLink) {
        // setPackage limits resolution to the program's own activities, so a deep link picks the
        // program's handler and not the browser registered in the constructor.
        Intent intent = deepLink == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setPackage(app().getPackageName());
        return start(intent, null, -1);
    }

    public Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Runs the program until the condition holds on the top screen, or fails after the timeout. */
    public Screen runUntil(Predicate<Screen> done, long timeoutMs) {
        // Wall-clock time: each round is one step plus about 20 ms of sleep, and the predicate is
        // tested only after a step. On success the matching screen is captured once more before it
        // is returned.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step();
            Screen top = top();
            if (top != null && done.test(top)) {
                capture(top);
                return top;
            }
            sleep(20);
        }
        throw new AssertionError("not reached in " + timeoutMs + " ms; screens: " + log);
    }

    /** One turn of the device: the main looper, started services and activities, finished activities. */
    public void step() {
        // The first idle runs work already posted, so starts that it queues are drained in this
        // same step.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        // Drained until empty, so a service that starts another service during onStartCommand has
        // that one run in the same loop.
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            runService(service);
        }
        Intent started;
        // The requester is read again for each start, so once start has pushed a screen, the next
        // start drained here counts that new screen as its requester.
        while ((started = shadowOf(app()).getNextStartedActivity()) != null) {
            // Robolectric logs each start twice, here and with its request code (-1 for a plain start).
            Screen requester = top();
            ShadowActivity.IntentForResult next = null;
            // The empty loop consumes the requester's for-result records until it reaches the one
            // holding this very Intent object. Records before it are thrown away, and if none
            // matches, next ends null and the request code becomes -1.
            while (requester != null && (next = shadowOf(requester.activity()).getNextStartedActivityForResult()) != null
                    && next.intent != started) {
            }
            // An http or https VIEW intent is taken by the browser and never becomes a screen.
            if (!browse(started)) {
                start(started, requester, next == null ? -1 : next.requestCode);
            }
        }
        // Going from the top down means removing index i does not shift the screens still to be
        // checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (screen.activity().isFinishing()) {
                stack.remove(i);
                // Read before destroy, because the result code and intent that the activity set
                // are needed after its lifecycle has ended.
                ShadowActivity shadow = shadowOf(screen.activity());
                // Pausing only a resumed activity keeps the order pause, stop, destroy.
                if (screen.activity().isResumed()) {
                    screen.controller.pause();
                }
                screen.controller.stop().destroy();
                if (screen.requester != null && screen.requestCode >= 0 && stack.contains(screen.requester)) {
                    shadowOf(screen.requester.activity()).callOnActivityResult(screen.requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                log.add("finished " + screen.activity().getClass().getSimpleName());
            }
        }
        // The screen under finished ones comes back to the front.
        if (top() != null && !top().activity().isResumed()) {
            top().controller.resume();
        }
        // Runs what the resume and the destroy callbacks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Screen start(Intent intent, Screen requester, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // An intent that resolves to nothing is logged and dropped; step ignores the null
            // return.
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                log.add("no activity for " + intent);
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        int flags = intent.getFlags();
        // Finishing only marks an activity; the marked screens are removed in the next step's
        // finish pass.
        for (int i = 0; i < stack.size(); i++) {
            Screen screen = stack.get(i);
            // CLEAR_TASK finishes every screen and never breaks out, so the new screen is later
            // the only one left.
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                screen.activity().finish();
            } else if (screen.activity().getClass().getName().equals(component.getClassName())
                    && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || isSingleTask(screen, component)) {
                // The screens above it finish; a standard-mode activity without SINGLE_TOP is made anew.
                stack.subList(i + 1, stack.size()).forEach(above -> above.activity().finish());
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || isSingleTask(screen, component)) {
                    // The existing instance gets onNewIntent and is reused, so no new screen is
                    // built and nothing on top of the stack is paused.
                    screen.controller.newIntent(intent);
                    return screen;
                }
                // A CLEAR_TOP match without SINGLE_TOP finishes the old instance and falls through
                // to build a fresh one.
                screen.activity().finish();
                break;
            }
        }
        // The screen under a new one is paused.
        if (top() != null && top().activity().isResumed()) {
            top().controller.pause();
        }
        try {
            // The component has to name an Activity class on the test classpath; otherwise the
            // test fails here.
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            Screen screen = new Screen(controller, intent, requester, requestCode);
            stack.add(screen);
            // Drives the new activity through create, start and resume, so it ends up resumed and
            // visible.
            controller.setup();
            log.add("started " + type.getSimpleName());
            // Runs work that the activity posted while it was being set up.
            shadowOf(Looper.getMainLooper()).idle();
            // An activity that finishes itself during setup is not captured; the next step removes
            // it.
            if (!screen.activity().isFinishing()) {
                capture(screen);
            }
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private boolean isSingleTask(Screen screen, ComponentName component) {
        // The running instance must be of the target class and have an intent, and the manifest
        // must declare the target singleTask.
        return screen.activity().getClass().getName().equals(component.getClassName())
                && screen.activity().getIntent() != null
                && "singleTask".equals(launchMode(component));
    }

    private String launchMode(ComponentName component) {
        try {
            int mode = app().getPackageManager().getActivityInfo(component, 0).launchMode;
            // Any launch mode other than singleTask, including a failed lookup, counts as
            // standard.
            return mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK ? "singleTask" : "standard";
        } catch (Exception e) {
            return "standard";
        }
    }

    private void runService(Intent intent) {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            // A service intent that resolves to nothing is logged and skipped.
            ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
            if (info == null) {
                log.add("no service for " + intent);
                return;
            }
            name = info.serviceInfo.name;
        }
        try {
            Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
            log.add("service " + type.getSimpleName() + " " + intent.getAction());
            Service service = services.get(type);
            // A live instance is reused. A new instance is built only when there is none or the
            // old one stopped itself, and it receives only create().
            if (service == null || shadowOf(service).isStoppedBySelf()) {
                service = Robolectric.buildService(type, intent).create().get();
                services.put(type, service);
            }
            // onStartCommand is called directly with flags 0; what it returns is not used.
            service.onStartCommand(intent, 0, ++serviceIds);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The browser: a web address is fetched, its sign-in form is filled and sent, and redirects are followed until an
     * address for the program comes back, which is handed to the activity that handles it.
     */
    private boolean browse(Intent intent) {
        Uri uri = intent.getData();
        // Anything other than a VIEW of an http or https address returns false, so step starts it
        // as an activity.
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || uri == null
                || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            return false;
        }
        log.add("browser " + uri);
        try {
            String address = uri.toString();
            String body = null;
            // At most ten requests. The loop ends early once a redirect leads to an address
            // outside http and https, such as the program's own scheme.
            for (int hops = 0; hops < 10 && address.startsWith("http"); hops++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                // Redirects are followed by hand so that a Location with the program's scheme is
                // caught here rather than fetched.
                connection.setInstanceFollowRedirects(false);
                // A body left from the previous page's form turns this request into a form-encoded
                // POST.
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream os = connection.getOutputStream()) {
                        os.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                // Cleared so that the redirect that follows a POST is fetched with GET.
                body = null;
                if (code / 100 == 3) {
                    address = java.net.URI.create(address).resolve(connection.getHeaderField("Location")).toString();
                    continue;
                }
                // For a 4xx or 5xx response, getInputStream throws, which fails the test.
                String page = read(connection.getInputStream());
                Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(page);
                if (!form.find()) {
                    // A page without a form ends browsing. The intent still counts as handled, so
                    // nothing is started.
                    return true;
                }
                StringBuilder fields = new StringBuilder();
                Matcher input = Pattern.compile("<input([^>]*)>").matcher(page);
                // Only double-quoted attributes match. Inputs come from the whole page, but only
                // the first form's action is used.
                while (input.find()) {
                    Matcher fieldName = Pattern.compile("name=\"([^\"]*)\"").matcher(input.group(1));
                    Matcher value = Pattern.compile("value=\"([^\"]*)\"").matcher(input.group(1));
                    if (fieldName.find()) {
                        // The input's own value is kept. Otherwise a field named "email" gets a
                        // fixed address and any other field gets a fixed password.
                        String v = value.find() ? value.group(1)
                                : fieldName.group(1).equals("email") ? "owner@example.test" : "secret";
                        fields.append(fields.length() == 0 ? "" : "&").append(fieldName.group(1)).append('=')
                                .append(URLEncoder.encode(v, "UTF-8"));
                    }
                }
                body = fields.toString();
                // The action is resolved against the page's address, and the collected fields are
                // posted there on the next hop.
                address = new URL(new URL(address), form.group(1)).toString();
            }
            log.add("browser back to " + address);
            // BROWSABLE means only filters declaring that category match, as for a link followed
            // from a browser. The target is started with no requester.
            start(new Intent(Intent.ACTION_VIEW, Uri.parse(address)).addCategory(Intent.CATEGORY_BROWSABLE), null, -1);
            return true;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes the screen's activity name and visible texts to screens.txt and its picture to a PNG, and so each dialog on it. */
    public void capture(Screen screen) {
        Activity activity = screen.activity();
        capture(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // Unwraps the dialog's context until it reaches this activity or a context that is not
            // a wrapper. Activity is itself a ContextWrapper, so the identity check stops the
            // unwrap there.
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Dialogs of other activities, and dialogs no longer showing, are skipped.
            if (dialog.isShowing() && context == activity) {
                capture(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
            }
        }
    }

    private void capture(String screenName, View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        String name = String.format("%02d-%s", ++shots, screenName);
        try {
            // Appends one line such as "03-MainPageActivity: Bracket | Projects".
            Files.writeString(new File(out, "screens.txt").toPath(),
                    name + ": " + String.join(" | ", texts) + "\n", StandardCharsets.UTF_8,
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
            // A root that has no size yet gets only its text line, but its shot number is still
            // used up.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * A view that is not shown prunes its whole subtree. Empty texts are skipped, and buttons
     * count because they are TextViews.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // Texts come in depth-first order, parent before children and children in index order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        // Reads the whole stream as UTF-8 and leaves the stream open.
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again instead of being swallowed.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * AccountManager as the device runs it: addAccount binds the authenticator service that the manifest declares for
     * the account type and asks it, as the system's account service does.
     */
    @Implements(AccountManager.class)
    public static class AccountHost extends ShadowAccountManager {
        /**
         * The call is synchronous, because asInterface on an in-process Stub returns the Stub
         * itself. The returned future is already done when addAccount returns.
         */
        @Implementation
        @Override
        protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures,
                Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            // Filled by whichever Answer method the authenticator calls. If it calls neither,
            // getResult returns null.
            Bundle[] result = new Bundle[1];
            try {
                authenticator().addAccount(new Answer() {
                    @Override
                    public void onResult(Bundle value) {
                        result[0] = value;
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // An error becomes a bundle with the error code and message, which is the
                        // form AccountManager uses for errors.
                        result[0] = new Bundle();
                        result[0].putInt(AccountManager.KEY_ERROR_CODE, errorCode);
                        result[0].putString(AccountManager.KEY_ERROR_MESSAGE, errorMessage);
                    }
                }, accountType, authTokenType, requiredFeatures, options == null ? new Bundle() : new Bundle(options));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            AccountManagerFuture<Bundle> future = new AccountManagerFuture<Bundle>() {
                @Override
                public boolean cancel(boolean mayInterruptIfRunning) {
                    return false;
                }

                @Override
                public boolean isCancelled() {
                    return false;
                }

                @Override
                public boolean isDone() {
                    return true;
                }

                @Override
                public Bundle getResult() {
                    return result[0];
                }

                @Override
                public Bundle getResult(long timeout, TimeUnit unit) {
                    return result[0];
                }
            };
            if (callback != null) {
                // The callback is posted and not run inline, so it runs at the main looper's next
                // idle, that is, within a step. The handler argument is not used.
                new Handler(Looper.getMainLooper()).post(() -> callback.run(future));
            }
            return future;
        }

        /** getAuthToken as the system's account service runs it: the cached token, else the bound authenticator's answer. */
        @Implementation
        @Override
        protected AccountManagerFuture<Bundle> getAuthToken(android.accounts.Account account, String authTokenType, Bundle options,
                Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            // Only when no token is cached is the authenticator asked. A token in its answer is
            // stored, and super then returns it from that store.
            if (peekAuthToken(account, authTokenType) == null) {
                try {
                    authenticator().getAuthToken(new Answer() {
                        @Override
                        public void onResult(Bundle value) {
                            // An answer without KEY_AUTHTOKEN, an intent for example, stores
                            // nothing, and errors go to Answer's empty onError.
                            if (value.getString(AccountManager.KEY_AUTHTOKEN) != null) {
                                setAuthToken(account, authTokenType, value.getString(AccountManager.KEY_AUTHTOKEN));
                            }
                        }
                    }, account, authTokenType, options == null ? new Bundle() : options);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            return super.getAuthToken(account, authTokenType, options, activity, callback, handler);
        }

        /** updateCredentials as the system's account service runs it: the activity starts the authenticator's intent. */
        @Implementation
        protected AccountManagerFuture<Bundle> updateCredentials(android.accounts.Account account, String authTokenType,
                Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            try {
                authenticator().updateCredentials(new Answer() {
                    @Override
                    public void onResult(Bundle value) {
                        if (value.containsKey(AccountManager.KEY_INTENT)) {
                            // The authenticator's intent is started from the given activity, so
                            // step's next drain picks it up as a screen start.
                            activity.startActivity(value.getParcelable(AccountManager.KEY_INTENT));
                        }
                    }
                }, account, authTokenType, options == null ? new Bundle() : options);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // No future is returned and the callback is never called; the only effect is the
            // started intent.
            return null;
        }

        /** The authenticator service that the manifest declares, bound as the system's account service binds it, holding its permission. */
        private static IAccountAuthenticator authenticator() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // The ACCOUNT_MANAGER permission is granted first, so the bound authenticator runs
            // with it as it would under the system's account service.
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCOUNT_MANAGER);
            Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
            Class<? extends Service> type = Class.forName(app.getPackageManager().resolveService(bind, 0).serviceInfo.name)
                    .asSubclass(Service.class);
            // A new service instance is built and created on each call, so no instance state
            // carries from one account call to the next.
            return IAccountAuthenticator.Stub.asInterface(Robolectric.buildService(type, bind).create().get().onBind(bind));
        }

        /** An answer of the authenticator that reads only its result. */
        private abstract static class Answer extends IAccountAuthenticatorResponse.Stub {
            /**
             * Both callbacks do nothing by default; subclasses override only the ones they read.
             */
            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        }
    }
}
