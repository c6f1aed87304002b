package com.evrinex.helpers.controller.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.commonsware.cwac.wakeful.WakefulIntentService;

public abstract class BroadcastingService extends WakefulIntentService {

    @Deprecated
    public static final String BROADCAST_FINISHED_IS_SUCCESS = "com.evrinex.sdk.controller.service.BaseService.BROADCAST_FINISHED_IS_SUCCESS";

    /**
     * the service has a token that is used to decide what to do with the result
     */
    public static final String INTENT_ACCESSOR_TOKEN = "INTENT_ACCESSOR_TOKEN";

    protected final String TAG;

    // Tag used in the intents using which we create the intent that will broadcast the success or failure produced  by workers.

    /**
     * Tag used to differentiate between intents that refer to the broadcast message coming from the service that signals success
     */
    public static final String BROADCAST_INTENT_SERVICE_RESULT_BUNDLE = "BROADCAST_INTENT_SERVICE_RESULT_BUNDLE";

    /**
     * Tag used to get/(signify it's existence) the error code in the Intent.
     */
    public static final String BROADCAST_INTENT_ERROR_CODE = "BROADCAST_INTENT_ERROR_CODE";

    /**
     * Tag used to get/(signify it's existence) the error message (meant for user) in the Intent.
     */
    public static final String BROADCAST_INTENT_ERROR_MSG_TO_USER = "BROADCAST_INTENT_ERROR_MSG_TO_USER";

    /**
     * the action used to broadcast from within the service
     */
    public static final String BROADCAST_ACTION_ACCESSOR_BROADCAST = "BROADCAST_ACTION_ACCESSOR_BROADCAST";

    /**
     * this is the accessor token that is used to get / or decide what to do after the action is broadcast
     */
    public static final String BROADCAST_INTENT_ACCESSOR_TOKEN = "BROADCAST_INTENT_ACCESSOR_TOKEN";

    /**
     * Base Service constructor.
     *
     * @param TAG
     */
    public BroadcastingService(String TAG) {
        super(TAG);
        this.TAG = TAG;
        // TODO: under what conditions should Intents be redelivered?
        setIntentRedelivery(false);
    }

    /**
     * Gets the action (String) by which we can call the service, from the manifest.
     * <p/>
     * String className = BaseService.class.getName()
     * String key = "BaseService.BROADCAST_FINISHED"
     * String action = BaseService.getAction(context, key, className);
     *
     * @param serviceClassName
     * @return the action String if found, an empty String if the service or its meta data is missing.
     */
    public static String getAction(Context context, String key, String serviceClassName) {
        try {

            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context.getPackageName(), serviceClassName);

            if (packageManager == null) {
                return "";
            }

            ServiceInfo serviceInfo;
            serviceInfo = packageManager.getServiceInfo(componentName, PackageManager.GET_META_DATA);

            if (serviceInfo == null) {
                return "";
            }

            Bundle bundle = serviceInfo.metaData;
            if (bundle == null) {
                return "";
            }

            String action = bundle.getString(key, "");
            return action;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Calls getAction, and also registers the action in the local broadcaster by the provided receiver.
     * Use with caution if you are going to use the returned value - it will say the action was registered even when it was not.
     *
     * @param context        used to get the service info
     * @param actionResValue the resources value of the String which describes the broadcast action
     * @param serviceClass   the service running the work, which will be called upon.
     * @param receiver       listener used to listen in the result of the action being sent
     * @return the action
     */
    public static String getActionAndRegisterReceiver(Context context, int actionResValue, Class serviceClass, BroadcastReceiver receiver) {

        String action = BroadcastingService.getAction(context, actionResValue, serviceClass);

        // If we haven't received a listener, don't register.
        if (receiver != null) {
            // Register listener to the local broadcaster
            IntentFilter filter = new IntentFilter(action);
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        }

        return action;
    }

    /**
     * Send a wakeful intent to start this service asynchronously.
     *
     * @param context
     * @param intent
     */
    public static void start(Context context, Intent intent) {

        if (TextUtils.isEmpty(intent.getAction())) {
            throw new IllegalArgumentException("Can't send an empty action to service. Are you sure the action is in your manifest?");
        }

        WakefulIntentService.sendWakefulWork(context, intent);
    }

    public abstract ServiceResult doWork(String intentAction, final Bundle intentParameters);

    /**
     * Checks whether the provided intent action is the one that this service is registered to listen to. Used to decide whether to run a service if the intent holds more than action.
     *
     * @param actionResourceId the resource id that includes the action intended for the service
     * @param intentAction     the action we have received in the intent
     * @return true if the actions are equal to each other.
     */
    public boolean actionEqual(int actionResourceId, String intentAction) {
        String action = getServiceIntentAction(actionResourceId);
        return action != null && action.equals(intentAction);
    }

    /**
     * Override this method to handle incoming messages.
     */
    @Override
    public void doWakefulWork(Intent intent) {
        boolean accessorExists = (intent.getExtras() != null && intent.getExtras().containsKey(BroadcastingService.INTENT_ACCESSOR_TOKEN));

        ServiceResult serviceResult = null;

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        Intent completionIntent = new Intent(intent.getAction());
        try {
            serviceResult = doWork(intent.getAction(), intent.getExtras());

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            //  We can't call onServiceSuccess(good) or onServiceFailure(bad) if we're on the wrong thread - the background thread.
            // But we can broadcast.
            // We broadcast the info about the finished service.
            completionIntent.putExtra(BROADCAST_FINISHED_IS_SUCCESS, serviceResult != null && serviceResult.isSuccess());
            LocalBroadcastManager.getInstance(this).sendBroadcast(completionIntent);

            if (accessorExists) {
                if (serviceResult == null) {
                    serviceResult = ServiceResult.generalError();
                }
                Intent resultIntent = new Intent(BROADCAST_ACTION_ACCESSOR_BROADCAST);
                resultIntent.putExtras(serviceResult.toBundle());
                resultIntent.putExtra(BROADCAST_INTENT_ACCESSOR_TOKEN, intent.getExtras().getString(INTENT_ACCESSOR_TOKEN));
                LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
            }
        }
    }

    /**
     * Gets the action by which we can call this service, from the manifest.
     *
     * @return the action String if found, an empty String if the service or its meta data is missing.
     */
    public String getServiceIntentAction(String key) {
        return getAction(this, key, getClass().getName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    /**
     * Gets the action by which we can call this service, from the manifest.
     *
     * @return the action String if found, an empty String if the service or its meta data is missing.
     */
    public String getServiceIntentAction(int resourceIdKey) {
        return getServiceIntentAction(getString(resourceIdKey));
    }

    /**
     * Gets the action by which we need to register and listen for broadcasts originating from this service, from the manifest.
     *
     * @param context         used to get the service info
     * @param actionResValue  the resources value of the String which describes the broadcast action
     * @param serviceClassKey the service running the work, which will broadcast an intent with this action
     * @return the service intent action
     */
    public static String getAction(Context context, int actionResValue, Class serviceClassKey) {
        return getAction(context, context.getString(actionResValue), serviceClassKey.getName());
    }

}
