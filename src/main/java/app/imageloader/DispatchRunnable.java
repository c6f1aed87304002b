/*
 * Runs one of many small jobs chosen by an integer code, using two stored objects, so one Runnable
 * class can be posted to executors, handlers or views for unrelated work. The jobs include sending
 * an image load request to one of two executors depending on whether it is on disk, finishing a
 * background cursor load, starting a license policy check, completing Google Play services
 * connection and sign-in steps, posting an event payload as JSON, measuring and detaching a view,
 * and recreating an activity through reflection. Each branch casts first and second to the types
 * it expects, so the code and the objects must be paired correctly when the job is built; a
 * mismatch only fails, with ClassCastException, when run executes. Branch 7 posts itself back to
 * its view until the view has been measured.
 */
package app.imageloader;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.IBinder;
import android.os.IInterface;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.view.menu.h_2;
import androidx.dynamicanimation.animation.d_2;

import cache.DiskCache;
import click.ClickBinding;
import com.evrinex.a360.ui.activities.main.SearchStorageActivity;
import com.evrinex.a360.utils.expansion.A360ExpansionDownloaderService;
import com.evrinex.fusion.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zay;
import com.google.android.gms.signin.internal.zak;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.launchdarkly.sdk.LDValue;
import app.compat.ActivityLifecycleWatcher;
import compat.ActivityRecreator;
import dialog.ProgressDialog;
import dialog.ProgressDialogBuilder;
import encoding.DecodeException;
import encoding.StringDecoder;
import events.EventConfig;
import events.EventProcessor;
import events.EventSerializer;
import font.FontCallback;
import function.ResultConsumer;
import gmsapi.ClientListener;
import gmsapi.ClientRegistry;
import gmsapi.ConnectionRequest;
import gmsapi.SignInClient;
import gmsclient.GmsClient;
import gmscommon.AccountAccessor;
import gmscommon.AccountAccessorProxy;
import gmscommon.Checks;
import gmscommon.ClientBase;
import gmscommon.ClientCallbacks;
import gmscommon.ConnectionConstants;
import licensecheck.CipherHolder;
import licensecheck.LicenseConnection;
import licensecheck.PolicyCheck;
import licensecheck.PolicyState;
import licensing.LicenseChecker;
import androidx.loader.content.CursorLoader;
import loader.TaskHandler;
import measure.MeasureHolder;
import measure.ViewHost;
import app.network.SocketPlatformAdapter;
import pools.ExecutorFactory;
import registry.RegistryEntry;
import registry.RegistryKey;
import app.launcher.callbacks.ImageViewTarget;
import util.AppUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs one of several small tasks, chosen by {@link #branch}, on the two stored arguments.
 */
public final class DispatchRunnable implements Runnable {

    /**
     * Chooses the case in run; codes 0 to 15 each have their own case and every other value falls
     * through to the activity-recreation default.
     */
    public final int branch;
    /**
     * Operands of the chosen branch, whose types vary per code: for example branch 0 needs
     * LoaderExecutors here and a LoadRequest in second, while branch 4 needs a Typeface here.
     */
    public final Object first;
    public final Object second;

    /**
     * Stores obj in second and obj2 in first, the reverse of the generic constructor below, so
     * callers of this overload pass the operands in swapped order.
     */
    public DispatchRunnable(Object obj, Object obj2, int i, boolean z) {
        this.branch = i;
        this.second = obj;
        this.first = obj2;
    }

    /**
     * Generic constructor that keeps the operands in the order given: obj becomes first and obj2
     * becomes second.
     */
    public DispatchRunnable(int i, Object obj, Object obj2) {
        this.branch = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Builds the branch 6 license job. It also stores the pending intent on the checker right
     * away, before run is ever called.
     */
    public DispatchRunnable(LicenseChecker licenseChecker, Context context, PendingIntent pendingIntent) {
        this.branch = 6;
        this.first = licenseChecker;
        this.second = context;
        licenseChecker.mPendingIntent = pendingIntent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.branch;
        switch (i) {
            case 0: {
                // Branch 0 sends an image load to a pool. A request whose disk-cache file already
                // exists goes to loadExecutor and all others go to taskExecutor; for example, a
                // URI cached on an earlier run goes to loadExecutor.
                LoaderExecutors loaderExecutors = (LoaderExecutors) this.first;
                DiskCache diskCache = loaderExecutors.config.diskCache;
                LoadRequest loadRequest = (LoadRequest) this.second;
                boolean cached = false;
                // getFile can return null or a path that has not been written yet, so both cases
                // count as not cached.
                File file = diskCache.getFile(loadRequest.imageUri);
                if (file != null && file.exists()) {
                    cached = true;
                }
                ImageLoaderConfig imageLoaderConfig = loaderExecutors.config;
                boolean z2 = imageLoaderConfig.customExecutor;
                int i4 = imageLoaderConfig.maxBitmapSize;
                int i5 = imageLoaderConfig.threadPriority;
                int i6 = imageLoaderConfig.maxThreads;
                // Recreate executors that were shut down, unless they were supplied by the caller
                if (!z2 && loaderExecutors.taskExecutor.isShutdown()) {
                    // createExecutor receives maxThreads, threadPriority and maxBitmapSize in that
                    // order, and the cached-image pool below is rebuilt the same way.
                    loaderExecutors.taskExecutor = ExecutorFactory.createExecutor(i6, i5, i4);
                }
                // The cached-image pool is rebuilt under its own custom-executor flag, independent
                // of the flag checked above.
                if (!imageLoaderConfig.customExecutorForCachedImages && loaderExecutors.loadExecutor.isShutdown()) {
                    loaderExecutors.loadExecutor = ExecutorFactory.createExecutor(i6, i5, i4);
                }
                // The executor fields are read after the rebuild checks, so a pool that was just
                // recreated is the one that receives the request.
                if (cached) {
                    loaderExecutors.loadExecutor.execute(loadRequest);
                } else {
                    loaderExecutors.taskExecutor.execute(loadRequest);
                }
                return;
            }
            case 1: {
                // Branch 1 runs a search with the string in second as the query.
                SearchStorageActivity searchStorageActivity = (SearchStorageActivity) this.first;
                String str = (String) this.second;
                int i7 = SearchStorageActivity.DEFAULT_INDEX;
                searchStorageActivity.performSearch(str);
                return;
            }
            case 2: {
                // Branch 2 handles the result of a finished background cursor load. Results from a
                // cancelled or stale handler have their cursor closed, an abandoned loader only
                // closes the cursor, and only the loader's current loadingTask delivers its
                // cursor.
                TaskHandler taskHandler = (TaskHandler) this.first;
                Object obj = this.second;
                if (taskHandler.cancelled.get()) {
                    CursorLoader cursorLoader = taskHandler.loader;
                    cursorLoader.getClass();
                    Cursor cursor = (Cursor) obj;
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    // If this handler was the loader's currentTask, that slot is cleared and
                    // loading starts again. A started and active loader first cancels its running
                    // load and installs a fresh TaskHandler, while a started but inactive one only
                    // flags that its content changed.
                    if (cursorLoader.currentTask == taskHandler) {
                        if (cursorLoader.mStarted) {
                            if (cursorLoader.mActive) {
                                cursorLoader.cancelLoad();
                                cursorLoader.loadingTask = new TaskHandler(cursorLoader);
                                cursorLoader.startLoading();
                            } else {
                                cursorLoader.mContentChanged = true;
                            }
                        }
                        SystemClock.uptimeMillis();
                        cursorLoader.currentTask = null;
                        cursorLoader.startLoading();
                    }
                } else {
                    CursorLoader cursorLoader2 = taskHandler.loader;
                    // A handler that is no longer the loader's loadingTask produced an outdated
                    // result, so its cursor is closed and handled exactly like a cancelled one,
                    // never delivered.
                    if (cursorLoader2.loadingTask != taskHandler) {
                        Cursor cursor2 = (Cursor) obj;
                        if (cursor2 != null && !cursor2.isClosed()) {
                            cursor2.close();
                        }
                        if (cursorLoader2.currentTask == taskHandler) {
                            if (cursorLoader2.mStarted) {
                                if (cursorLoader2.mActive) {
                                    cursorLoader2.cancelLoad();
                                    cursorLoader2.loadingTask = new TaskHandler(cursorLoader2);
                                    cursorLoader2.startLoading();
                                } else {
                                    cursorLoader2.mContentChanged = true;
                                }
                            }
                            SystemClock.uptimeMillis();
                            cursorLoader2.currentTask = null;
                            cursorLoader2.startLoading();
                        }
                    } else if (cursorLoader2.mAbandoned) {
                        Cursor cursor3 = (Cursor) obj;
                        if (cursor3 != null && !cursor3.isClosed()) {
                            cursor3.close();
                        }
                    } else {
                        // For the current, live task, started and loadingTask are cleared before
                        // deliverResult runs, so the loader is idle when the cursor reaches it.
                        cursorLoader2.mStarted = false;
                        SystemClock.uptimeMillis();
                        cursorLoader2.loadingTask = null;
                        cursorLoader2.deliverResult((Cursor) obj);
                    }
                }
                // Every path of branch 2 reaches this line, so the handler ends in state 3 whether
                // its cursor was delivered or closed.
                taskHandler.state = 3;
                return;
            }
            case 3: {
                // Branch 3 removes this entry's key from the map reached through its holder, and
                // does so while holding registryEntry.lock.
                RegistryEntry registryEntry = (RegistryEntry) this.first;
                synchronized (registryEntry.lock) {
                    d_2 holder = registryEntry.holder;
                    ((Map) ((d_2) holder.j).j).remove((RegistryKey) holder.i);
                }
                return;
            }
            case 4: {
                // Branch 4 hands the Typeface in first to the FontCallback kept in the holder; a
                // null callback makes the branch do nothing.
                h_2 fontHolder = (h_2) this.second;
                Typeface typeface = (Typeface) this.first;
                FontCallback fontCallback = (FontCallback) fontHolder.i;
                if (fontCallback != null) {
                    fontCallback.onFontRetrieved(typeface);
                }
                return;
            }
            // Branch 5 passes first to the consumer held in second.
            case 5:
                ((ResultConsumer) this.second).accept(this.first);
                return;
            case 6: {
                // Branch 6 runs a license policy check. It sets the checking flag and reports code
                // 2 to the checker's result handler before any key or preference work begins.
                LicenseChecker.setChecking(true);
                ((LicenseChecker) this.first).mResultHandler.report(2);
                // The device id from Settings.Secure is joined to the package name to form the PBE
                // password, so the derived key differs from one package or device to another.
                String string = Settings.Secure.getString(((Context) this.second).getContentResolver(), "android_id");
                Context context = (Context) this.second;
                byte[] salt = A360ExpansionDownloaderService.SALT;
                String packageName = context.getPackageName();
                // Preference cipher keyed by the package name and the device id
                CipherHolder cipherHolder = new CipherHolder();
                try {
                    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWITHSHAAND256BITAES-CBC-BC");
                    char[] password = (packageName + string).toCharArray();
                    // Key derivation uses the service class's SALT, 1024 iterations and a 256-bit
                    // length, and the resulting bytes serve directly as the raw AES key for both
                    // ciphers.
                    byte[] encoded = keyFactory.generateSecret(new PBEKeySpec(password, salt, 1024, 256)).getEncoded();
                    SecretKeySpec keySpec = new SecretKeySpec(encoded, "AES");
                    Cipher encryptor = cipherHolder.encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    byte[] iv = CipherHolder.IV;
                    // Mode 1 is Cipher.ENCRYPT_MODE and mode 2 below is DECRYPT_MODE. Both ciphers
                    // share the key and CipherHolder.IV, so anything one writes the other can read
                    // back.
                    encryptor.init(1, keySpec, new IvParameterSpec(iv));
                    (cipherHolder.decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding")).init(2, keySpec, new IvParameterSpec(iv));
                } catch (GeneralSecurityException e) {
                    // Any failure while setting up the ciphers, such as an unavailable algorithm
                    // or a rejected key spec, ends the job with an unchecked exception instead of
                    // continuing without encryption.
                    throw new RuntimeException("Invalid environment", e);
                }
                // The policy starts with empty expansion vectors and a zero lastResponseTime. Its
                // saved fields are then read back through the encrypting preferences wrapper.
                PolicyState policyState = new PolicyState();
                policyState.lastResponseTime = 0L;
                policyState.expansionUrls = new Vector<>();
                policyState.expansionFileNames = new Vector<>();
                policyState.expansionFileSizes = new Vector<>();
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.android.com.autodesk.expansionlibrary.vending.licensing.APKExpansionPolicy", 0);
                PreferenceObfuscator preferences = new PreferenceObfuscator(sharedPreferences, cipherHolder);
                policyState.preferences = preferences;
                // Keys that are absent fall back to 291 for lastResponse and to "0" for the long
                // fields. A stored value that does not parse as a number makes parseInt or
                // parseLong throw.
                policyState.lastResponse = Integer.parseInt(preferences.getString("lastResponse", Integer.toString(291)));
                policyState.validityTimestamp = Long.parseLong(preferences.getString("validityTimestamp", "0"));
                policyState.retryUntil = Long.parseLong(preferences.getString("retryUntil", "0"));
                policyState.maxRetries = Long.parseLong(preferences.getString("maxRetries", "0"));
                policyState.retryCount = Long.parseLong(preferences.getString("retryCount", "0"));
                // Reset the stored policy
                preferences.putString("lastResponse", Integer.toString(291));
                policyState.setRetryUntil("0");
                policyState.setMaxRetries("0");
                preferences.putString("retryCount", Long.toString(policyState.retryCount = Long.parseLong("0")));
                policyState.setValidityTimestamp("0");
                // The queued writes become durable here: the editor is committed once, and its
                // reference is then set to null.
                SharedPreferences.Editor editor = (SharedPreferences.Editor) preferences.editor;
                if (editor != null) {
                    editor.commit();
                    preferences.editor = null;
                }
                // The public key is read from the resources of first, the same object that
                // elsewhere in this branch is cast to LicenseChecker.
                LicenseConnection licenseConnection = new LicenseConnection((Context) this.second, policyState,
                        ((A360ExpansionDownloaderService) this.first).getResources().getString(R.string.app_public_key));
                // The callback holds this runnable and the policy. The SecurityException handler
                // below reaches the checker through its j field, which it casts back to this
                // DispatchRunnable.
                d_2 callback = new d_2(this, policyState, 13, false);
                synchronized (licenseConnection) {
                    // When the current policy already allows access, no service is contacted and
                    // the callback's p method runs at once.
                    if (licenseConnection.policy.allowAccess()) {
                        callback.p();
                    } else {
                        PolicyState policyState2 = licenseConnection.policy;
                        SocketPlatformAdapter socketPlatformAdapter = new SocketPlatformAdapter(9);
                        // Each check gets a fresh random nonce from the shared RANDOM, together
                        // with the connection's package name and version code.
                        int nonce = LicenseConnection.RANDOM.nextInt();
                        String checkPackageName = licenseConnection.packageName;
                        String versionCode = licenseConnection.versionCode;
                        PolicyCheck policyCheck = new PolicyCheck(policyState2, socketPlatformAdapter, callback, nonce, checkPackageName, versionCode);
                        // With no service bound yet, the check is queued only if bindService
                        // reports that binding started; if it returns false, the check runs
                        // directly through runChecker. With a service already bound, the check is
                        // queued and the queue is drained at once.
                        if (licenseConnection.service == null) {
                            try {
                                Context context3 = licenseConnection.context;
                                // The intent action is kept encoded and decoded at run time. If
                                // decoding fails, the stack trace is printed and the check is
                                // neither queued nor run.
                                byte[] decode = StringDecoder.decode("Y29tLmFuZHJvaWQudmVuZGluZy5saWNlbnNpbmcuSUxpY2Vuc2luZ1NlcnZpY2U=");
                                Intent intent = new Intent(new String(decode));
                                intent.setPackage("com.android.vending");
                                // Flag 1 is Context.BIND_AUTO_CREATE.
                                if (context3.bindService(intent, licenseConnection, 1)) {
                                    licenseConnection.pendingChecks.offer(policyCheck);
                                } else {
                                    licenseConnection.runChecker(policyCheck);
                                }
                            } catch (SecurityException unused) {
                                // A SecurityException from binding reports code 16 to the checker.
                                // The finally block clears the checking flag even if that report
                                // throws.
                                try {
                                    ((LicenseChecker) ((DispatchRunnable) callback.j).first).mResultHandler.report(16);
                                } finally {
                                    LicenseChecker.setChecking(false);
                                }
                            } catch (DecodeException e) {
                                e.printStackTrace();
                            }
                        } else {
                            licenseConnection.pendingChecks.offer(policyCheck);
                            licenseConnection.drainQueue();
                        }
                    }
                }
                return;
            }
            case 7: {
                // Branch 7 copies a view's measured size into the holder once layout has happened,
                // then sets its alpha to 1 and removes it from the host's container.
                MeasureHolder measureHolder = (MeasureHolder) this.second;
                View view = measureHolder.view;
                // A measured width of 0 means the view has not been laid out yet, so this same
                // runnable is posted to the view's queue to try again. A view whose width stays 0
                // keeps reposting it.
                if (view.getMeasuredWidth() == 0) {
                    view.post(this);
                    return;
                }
                measureHolder.width = view.getMeasuredWidth();
                measureHolder.height = view.getMeasuredHeight();
                view.setAlpha(1.0f);
                ((ViewGroup) ((ViewHost) this.first).getContainer()).removeView(view);
                return;
            }
            case 8: {
                // Branch 8 focuses the dialog's input field and shows the soft keyboard; flag 1 is
                // InputMethodManager.SHOW_IMPLICIT. If the service lookup returns null, only the
                // focus changes.
                ProgressDialog progressDialog = (ProgressDialog) this.second;
                progressDialog.input.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) ((ProgressDialogBuilder) this.first).context.getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(progressDialog.input, 1);
                }
                return;
            }
            // Branch 9 passes the View in second to the click listener reached through the
            // binding's target chain.
            case 9:
                ((ClickBinding) this.first).target.target.onClick((View) this.second);
                return;
            case 10: {
                // Branch 10 completes a connection request for a Google Play services client.
                // Nothing happens if the registry no longer holds a listener under the request's
                // clientKey.
                ConnectionResult connectionResult = (ConnectionResult) this.second;
                ConnectionRequest connectionRequest = (ConnectionRequest) this.first;
                ClientRegistry clientRegistry = connectionRequest.registry;
                GmsClient gmsClient = connectionRequest.client;
                ClientListener clientListener = (ClientListener) clientRegistry.clients.get(connectionRequest.clientKey);
                if (clientListener != null) {
                    // A result whose i field is 0 marks the request resolved. Any other result is
                    // given to the listener unchanged as a failure.
                    if (connectionResult.i == 0) {
                        connectionRequest.resolved = true;
                        // A client that is already connected gets its remote service only if a
                        // sign-in step has stored an account accessor on the request; without one,
                        // this branch makes no call.
                        if (gmsClient.isConnected()) {
                            if (connectionRequest.resolved) {
                                AccountAccessor accountAccessor = connectionRequest.accountAccessor;
                                if (accountAccessor != null) {
                                    Set set = connectionRequest.scopes;
                                    ((ClientCallbacks) gmsClient).getRemoteService(accountAccessor, set);
                                }
                            }
                        } else {
                            // A client that is not connected is asked for the service with no
                            // accessor, using its own scopes when it requires an account and an
                            // empty set otherwise.
                            try {
                                ClientBase clientBase2 = (ClientBase) gmsClient;
                                Set set2 = clientBase2.requiresAccount() ? clientBase2.scopes : Collections.EMPTY_SET;
                                ((ClientCallbacks) gmsClient).getRemoteService(null, set2);
                            } catch (SecurityException unused2) {
                                ((ClientCallbacks) gmsClient).logWarning("Failed to get service from broker.");
                                // A SecurityException from the broker is logged and becomes a
                                // failure result with code 10 for the listener.
                                clientListener.notifyFailure(new ConnectionResult(10, null, null), null);
                            }
                        }
                    } else {
                        clientListener.notifyFailure(connectionResult, null);
                    }
                }
                return;
            }
            case 11: {
                // Branch 11 applies a sign-in response. A failure in the outer result or in the
                // resolve-account result fails the request, while success stores the account
                // accessor and scopes on it. finishSignIn on the callbacks is called after both
                // kinds of outcome.
                SignInClient signInClient = (SignInClient) this.first;
                zak signInResponse = (zak) this.second;
                signInClient.getClass();
                ConnectionResult connectionResult2 = signInResponse.i;
                if (connectionResult2.i == 0) {
                    zay resolveResponse = signInResponse.j;
                    Checks.checkNonNull(resolveResponse);
                    ConnectionResult connectionResult3 = resolveResponse.j;
                    if (connectionResult3.i != 0) {
                        String valueOf = String.valueOf(connectionResult3);
                        new Exception();
                        "Sign-in succeeded with resolve account failure: ".concat(valueOf);
                        signInClient.request.fail(connectionResult3);
                    } else {
                        ConnectionRequest connectionRequest2 = signInClient.request;
                        IBinder iBinder = resolveResponse.i;
                        AccountAccessor iAccountAccessor;
                        if (iBinder == null) {
                            iAccountAccessor = null;
                        } else {
                            int i8 = ConnectionConstants.VERSION;
                            // If the binder belongs to this process and implements
                            // AccountAccessor, it is used directly; otherwise it is wrapped in an
                            // AccountAccessorProxy.
                            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            if (queryLocalInterface instanceof AccountAccessor) {
                                iAccountAccessor = (AccountAccessor) queryLocalInterface;
                            } else {
                                iAccountAccessor = new AccountAccessorProxy(iBinder);
                            }
                        }
                        Set set3 = signInClient.scopes;
                        connectionRequest2.getClass();
                        // If the accessor or the scopes are missing, the request fails with a code
                        // 4 result and nothing is stored on it.
                        if (iAccountAccessor == null || set3 == null) {
                            new Exception();
                            ConnectionRequest connectionRequest3 = signInClient.request;
                            connectionRequest3.fail(new ConnectionResult(4, null, null));
                        } else {
                            connectionRequest2.accountAccessor = iAccountAccessor;
                            connectionRequest2.scopes = set3;
                            // The remote service is requested here only if branch 10 has already
                            // marked the request resolved. Otherwise branch 10 uses the stored
                            // accessor and scopes when it runs, so either order of the two steps
                            // ends in one service request.
                            if (connectionRequest2.resolved) {
                                GmsClient gmsClient2 = connectionRequest2.client;
                                ((ClientCallbacks) gmsClient2).getRemoteService(iAccountAccessor, set3);
                            }
                        }
                    }
                } else {
                    signInClient.request.fail(connectionResult2);
                }
                ((ClientCallbacks) signInClient.callbacks).finishSignIn();
                return;
            }
            case 12: {
                // Branch 12 turns the event payload held in second into JSON and posts it. Every
                // exception, including JSON write failures rethrown as JsonIOException, is caught
                // below and only logged, so this branch does not throw.
                EventProcessor eventProcessor = (EventProcessor) this.first;
                ImageViewTarget imageViewTarget = (ImageViewTarget) this.second;
                h_2 logger = eventProcessor.logger;
                EventConfig eventConfig = eventProcessor.config;
                try {
                    // The payload is built in memory, starting from a 2000-byte buffer, and
                    // written as UTF-8.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(2000);
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(byteArrayOutputStream, Charset.forName("UTF-8")), 2000);
                    Gson gson = EventSerializer.encoder;
                    LDValue lDValue = (LDValue) imageViewTarget.target;
                    if (lDValue != null) {
                        gson.getClass();
                        try {
                            gson.toJson(lDValue, lDValue.getClass(), gson.newJsonWriter(bufferedWriter));
                        } catch (IOException e2) {
                            throw new JsonIOException(e2);
                        }
                    } else {
                        try {
                            gson.i(gson.newJsonWriter(bufferedWriter));
                        } catch (IOException e3) {
                            throw new JsonIOException(e3);
                        }
                    }
                    // Flushing before toByteArray is required, because characters still sitting in
                    // the BufferedWriter would otherwise be left out of the posted bytes.
                    bufferedWriter.flush();
                    // The post receives the bytes and the config's retryCount. If its result
                    // carries a Date, lastServerTime is set to that time in milliseconds, and its
                    // dismissing flag marks the server as invalid.
                    ImageViewTarget post = eventConfig.client.post(true, byteArrayOutputStream.toByteArray(), 1, eventConfig.retryCount);
                    Date date = (Date) post.target;
                    if (date != null) {
                        eventProcessor.lastServerTime.set(date.getTime());
                    }
                    if (post.dismissing) {
                        eventProcessor.serverInvalid.set(true);
                    }
                    // The input's own dismissing flag sets flushed, which happens only after the
                    // post has returned without throwing.
                    if (imageViewTarget.dismissing) {
                        eventProcessor.flushed.set(true);
                    }
                } catch (Exception e4) {
                    logger.m("Unexpected error in event processor: {}", e4.toString());
                    logger.i(e4, e4.toString());
                }
                return;
            }
            case 13:
                // Branch 13 sends the Intent in first through AppUtils with the Context in second
                // and a null third argument.
                AppUtils.sendAccessorIntent((Context) this.second, (Intent) this.first, null);
                return;
            // Branch 14 stores first as the watcher's pendingToken.
            case 14:
                ((ActivityLifecycleWatcher) this.second).pendingToken = this.first;
                return;
            // Branch 15 unregisters the watcher in first from the Application in second.
            case 15:
                ((Application) this.second).unregisterActivityLifecycleCallbacks((ActivityLifecycleWatcher) this.first);
                return;
            default: {
                // The default branch recreates through a reflected method called on second, with
                // first and false as arguments. The form that also takes a reason string is used
                // when withReason was found; otherwise noReason is called.
                Object obj3 = this.first;
                Object obj2 = this.second;
                try {
                    Method method = ActivityRecreator.withReason;
                    if (method != null) {
                        method.invoke(obj2, obj3, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        ActivityRecreator.noReason.invoke(obj2, obj3, Boolean.FALSE);
                    }
                } catch (RuntimeException e5) {
                    // Only a RuntimeException of exactly that class whose message starts with
                    // "Unable to stop" is rethrown. Other runtime exceptions and every other
                    // Throwable, including reflection errors, are swallowed.
                    if (e5.getClass() == RuntimeException.class && e5.getMessage() != null && e5.getMessage().startsWith("Unable to stop")) {
                        throw e5;
                    }
                } catch (Throwable unused3) {
                }
                return;
            }
        }
    }
}
