/*
 * Polls the server for the translation status of stored files whose translation was requested, and
 * turns each outcome into notification, database and analytics updates. scheduleStateCheck sends a
 * request-state intent after metaData.startTime ms and also registers an hourly inexact alarm
 * carrying the same intent. performFetch handles that intent: it queries the content provider for
 * files still awaiting a result, checks each one that is due through the network client, and then
 * either cancels the alarm or sends the intent again when the earliest pending check comes due.
 * The instance field nextCheckTime is lowered by updateNextCheckTime during a pass, and
 * performFetch reads it afterwards to choose that delay. Finished or Failed results go through
 * notifyTranslationResult, which updates the notification, marks the entity Completed and calls
 * reportTranslationAnalytics.
 */
package com.evrinex.sdk.controller.service.content;

import com.evrinex.helpers.CommonUtils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evrinex.helpers.controller.service.CacheInfo;

import app.storage.SyncState;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.CacheAwareService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.ExternalStorage.ExternalStorageHelper;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.FileEntity.ModelType;
import com.evrinex.sdk.model.entities.FileEntity.RequestTranslationResult;
import com.evrinex.sdk.model.entities.FileEntity.RequestTranslationType;
import com.evrinex.sdk.model.entities.FileEntity.TranslationStatus;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.launch.FileLaunchData;
import com.evrinex.sdk.model.responses.FileInfoResponse;
import com.evrinex.sdk.model.responses.TranslationResultInterface;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.analytics.AnalyticsDispatcher;
import app.network3.A360NetworkClient;
import app.util4.AppUtils;

import androidx.collection.ArrayMap;

import androidx.core.app.TaskStackBuilder;
import androidx.core.app.NotificationCompat;

import com.evrinex.helpers.BundleKeys;

/**
 * The request-state action is handled through the CacheAwareService fetch path; getCacheInfo
 * returns null for every action.
 */
public class FileTranslationUpdatesService extends CacheAwareService {

    /**
     * Both extra keys are built in the static block below by joining this class's package name
     * with a fixed suffix.
     */
    public static final String EXTRA_CHECK_META_DATA;
    public static final String ACTIVITY_TO_OPEN_FILE;

    public static final long SHORT_CHECK_INTERVAL_MS = 20000;
    /**
     * This is the floor used by updateNextCheckTime: any candidate check closer than 10 s to now
     * is pushed out to now + 10,000 ms.
     */
    public static final long MIN_CHECK_GAP_MS = 10000;
    /**
     * 86,400,000 ms. This is the starting value of nextCheckTime, so any nearer candidate replaces
     * it.
     */
    public static final long ONE_DAY_MS = 1000 * 60 * 60 * 24;

    static {
        String packageName = FileTranslationUpdatesService.class.getPackage().getName();
        EXTRA_CHECK_META_DATA = BundleKeys.concat(packageName, "INTENT_EXTRA_CHECK_META_DATA");
        ACTIVITY_TO_OPEN_FILE = BundleKeys.concat(packageName, "ACTIVITY_TO_OPEN_FILE");
    }

    /**
     * Earliest upcoming check seen by this instance, in wall-clock ms. It is only ever lowered
     * through updateNextCheckTime, except when the 10 s floor assigns it directly.
     */
    public long nextCheckTime = System.currentTimeMillis() + ONE_DAY_MS;

    public FileTranslationUpdatesService() {
        super("FileTranslationUpdatesService");
    }

    /**
     * Uploaded-file requests always wait a flat 30 s. Other requests take the gap between the
     * stored next-check and start times, raise it to at least metaData.startTime, and multiply it
     * by metaData.weight. Example: gap 20,000, startTime 10,000, weight 2 gives now + 40,000. A
     * gap of 5,000 is first raised to 10,000, giving now + 20,000.
     */
    public static long computeNextCheckTime(FileEntity entity, long now, SyncState metaData) {
        long timeToWait;
        if (entity.requestTranslationType == RequestTranslationType.UploadedFile.code) {
            timeToWait = 30000L;
        } else {
            timeToWait = entity.requestTranslationUpdateStatusNextCheck
                    - entity.requestTranslationUpdateStatusStartTime;
            if (timeToWait < metaData.startTime) {
                timeToWait = metaData.startTime;
            }
            timeToWait *= metaData.weight;
        }
        return now + timeToWait;
    }

    /**
     * A null id maps to 0, and notifyTranslationResult treats 0 as meaning there is no
     * notification to update.
     */
    public static long getTranslationNotificationId(FileEntity entity) {
        return entity.translationNotificationId != null ? entity.translationNotificationId : 0;
    }

    /**
     * Both scheduling paths and the alarm cancel in performFetch use this intent. PendingIntent
     * matching ignores extras, so intents with different metaData still match the same alarm.
     */
    public static Intent createRequestStateIntent(Context context, SyncState metaData, String activityToOpenFile) {
        String action = BroadcastingService.getAction(context, R.string.Action_FileTranslationUpdatesService_requestState, FileTranslationUpdatesService.class);
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_CHECK_META_DATA, metaData);
        intent.putExtra(ACTIVITY_TO_OPEN_FILE, activityToOpenFile);
        return intent;
    }

    public static void scheduleStateCheck(ContextWrapper context, String activityToOpenFile, SyncState metaData) {
        Intent intent = createRequestStateIntent(context, metaData, activityToOpenFile);
        // This is a one-shot delay for the first check. Calling shutdown right after schedule
        // still lets the delayed send run, because delayed tasks execute after shutdown by
        // default.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(() -> app.util3.AppUtils.sendAccessorIntent(context, intent, null), metaData.startTime, TimeUnit.MILLISECONDS);
        executor.shutdown();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same request code (0) and the same intent action make cancel remove any alarm from
        // an earlier call, so repeated calls keep a single alarm.
        PendingIntent alarmIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(alarmIntent);
        // ELAPSED_REALTIME does not wake the device. The alarm first fires about one hour from now
        // and then roughly every hour as a fallback.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, alarmIntent);
    }

    @Override
    public final CacheInfo getCacheInfo(String action) {
        return null;
    }

    @Override
    public final ServiceResult performFetch(Bundle extras, String action) {
        // Only the request-state action does work; any other action returns success without doing
        // anything.
        if (actionEqual(R.string.Action_FileTranslationUpdatesService_requestState, action)) {
            String activityToOpenFile = extras.getString(ACTIVITY_TO_OPEN_FILE);
            // Three metaData fields are used. startTime is the minimum wait, endTime is the
            // furthest ahead a next check may lie before the request is aborted, and weight
            // multiplies each wait.
            SyncState metaData = (SyncState) extras.getSerializable(EXTRA_CHECK_META_DATA);
            ContentResolver resolver = getContentResolver();

            SdkAppInfo appInfo = SdkAppInfo.getInstance();
            A360NetworkClient networkClient = appInfo.networkClient;
            // get all files where translation is scheduled and no result is known.
            String where = "request_translation_update in (?,?,?) AND request_translation_update_result in (?,?) AND translation_status in (?,?, ?) ";
            String[] whereArgs = {
                    String.valueOf(RequestTranslationType.Requested.code),
                    String.valueOf(RequestTranslationType.Automatic.code),
                    String.valueOf(RequestTranslationType.UploadedFile.code),
                    String.valueOf(RequestTranslationResult.None.code),
                    String.valueOf(RequestTranslationResult.InProgress.code),
                    String.valueOf(TranslationStatus.InProgress.code),
                    String.valueOf(TranslationStatus.NoTranslation.code),
                    String.valueOf(TranslationStatus.Unknown.code)
            };
            // A single timestamp serves the whole pass, so every entity and the final reschedule
            // offset are measured against the same now.
            long time = System.currentTimeMillis();
            boolean hasPendingRequests = false;
            Cursor c = resolver.query(FileEntity.CONTENT_URI, null, where, whereArgs, null);
            // moveToNext here also filters out an empty or null result, which skips straight to
            // closing the cursor.
            if (c != null && c.moveToNext()) {
                ArrayList<FileEntity> newlogs = BaseApiEntitiesList.fillFromCursor(FileEntity.class, c);
                for (FileEntity entity : newlogs) {
                    String name = entity.name;
                }
                for (FileEntity entity : newlogs) {
                    boolean performCheck = true;

                    long checkTime = entity.requestTranslationUpdateStatusNextCheck;

                    long diffTime = checkTime - time;

                    TranslationStatus initialStatus = entity.translatedStatus;

                    // A check lying more than endTime ms ahead is aborted. Example: endTime
                    // 3,600,000 and a check due in two hours gives a diff of 7,200,000, so the
                    // request is aborted and no server call is made.
                    if (diffTime > metaData.endTime) {
                        FileEntity.setTranslationNotificationResult(resolver, entity.id, entity, RequestTranslationResult.Aborted, false);
                        notifyTranslationResult(entity, this, activityToOpenFile, appInfo, initialStatus, initialStatus);
                        performCheck = false;
                    } else if (diffTime > 0) {
                        updateNextCheckTime(checkTime + 1000, time);
                        performCheck = false;
                        hasPendingRequests = true;
                    }

                    if (performCheck) {

                        FileEntity fileInfo = null;

                        TranslationResultInterface translationResult = null;
                        // Without a manifest action, the file info is first fetched through the
                        // selfFile action. If that response carries a manifest action, the
                        // manifest is requested for the refreshed info; otherwise the file-info
                        // response itself is the result.
                        if (entity.getAction(NovaActions.NovaActionsEnum.manifest) == null) {
                            FileInfoResponse fileInfoRes = (FileInfoResponse) networkClient.executeAction(entity.getAction(NovaActions.NovaActionsEnum.selfFile), FileInfoResponse.class, networkClient.buildAuthBundle());
                            translationResult = fileInfoRes;
                            if ((fileInfoRes != null) && (fileInfoRes.isSuccess()) && (fileInfoRes.getFileInfo() != null) && (fileInfoRes.getFileInfo().getAction(NovaActions.NovaActionsEnum.manifest) != null)) {
                                fileInfo = fileInfoRes.getFileInfo();
                                translationResult = networkClient.getManifest(fileInfo, ExternalStorageHelper.getExternalStorageAuthToken(getContentResolver(), entity.externalSite));
                            }
                        } else {
                            translationResult = networkClient.getManifest(entity, ExternalStorageHelper.getExternalStorageAuthToken(getContentResolver(), entity.externalSite));
                        }

                        // There is no usable status. When the network is up, this counts as an API
                        // failure: the notification is cancelled, FailedAPI is reported with any
                        // server error code, and the entity is neither rescheduled nor kept
                        // pending. When the network is down, the check is backed off and retried.
                        if (translationResult == null || !translationResult.isTranslationStatusAvailable()) {
                            if (app.analytics2.AppUtils.isNetworkAvailable(this)) {
                                TranslationStatus finalStatus = TranslationStatus.FailedAPI;
                                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                notificationManager.cancel((int) getTranslationNotificationId(entity));

                                int errorCode = 0;
                                if (translationResult != null && translationResult.getResponse() != null && translationResult.getResponse().error != null) {
                                    errorCode = translationResult.getResponse().error.code;
                                }

                                reportTranslationAnalytics(entity, initialStatus, finalStatus, errorCode);
                            } else {
                                entity.setNextTranslationCheckTime(resolver, computeNextCheckTime(entity, time, metaData));
                                updateNextCheckTime(entity.requestTranslationUpdateStatusNextCheck + 1000, time);
                                hasPendingRequests = true;
                            }
                            // This skips the status switch below, which needs a non-null result
                            // with an available status.
                            continue;
                        }

                        TranslationStatus finalStatus = translationResult.getTranslationStatus();

                        // Unknown and NoTranslation write nothing and do not keep the pass
                        // pending; such files can be picked up again by a later run.
                        switch (finalStatus) {
                            case Unknown:
                            case NoTranslation:
                                /*
                                 * the value is not ready
                                 */
                                break;
                            case InProgress: {
                                // The new next-check time is stored on the entity first, so the
                                // candidate passed to updateNextCheckTime reads the updated
                                // requestTranslationUpdateStatusNextCheck.
                                entity.setNextTranslationCheckTime(resolver, computeNextCheckTime(entity, time, metaData));
                                updateNextCheckTime(entity.requestTranslationUpdateStatusNextCheck + 1000, time);
                                hasPendingRequests = true;
                                break;
                            }
                            case Finished:
                            case Failed: {
                                // Finished and Failed are final: the entity is marked Completed
                                // and is no longer matched by the query.
                                notifyTranslationResult(entity, this, activityToOpenFile, appInfo, initialStatus, finalStatus);
                                break;
                            }
                        }

                    }
                }
            }
            if (c != null) {
                c.close();
            }

            // No file is still pending, so the hourly fallback alarm is cancelled; the freshly
            // built intent matches it because extras are ignored.
            if (!hasPendingRequests) {
                /*
                 * we do not have more requests pending. Cancel all.
                 */
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(PendingIntent.getService(this, 0, createRequestStateIntent(this, metaData, activityToOpenFile), PendingIntent.FLAG_IMMUTABLE));
            } else {
                Intent intent = createRequestStateIntent(this, metaData, activityToOpenFile);
                // The delay runs until the earliest candidate plus another 1 s. Example: the
                // earliest candidate is now + 20,000, so the offset is 21,000 ms.
                long offset = nextCheckTime - time;
                offset += 1000;

                ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                executor.schedule(() -> app.util3.AppUtils.sendAccessorIntent(this, intent, null), offset, TimeUnit.MILLISECONDS);
                executor.shutdown();
            }

        }
        return ServiceResult.success();
    }

    /**
     * A notification is shown only for Requested or UploadedFile requests with a nonzero
     * notification id: Finished gets a success message with a tap action, Failed gets a failure
     * message with no tap action, and other statuses get none. Every call then marks the entity
     * Completed and reports analytics with error code 0.
     */
    public final void notifyTranslationResult(FileEntity entity, FileTranslationUpdatesService context, String activityToOpenFile, SdkAppInfo appInfo, TranslationStatus initialStatus, TranslationStatus finalStatus) {
        if (entity.requestTranslationType == RequestTranslationType.Requested.code ||
                entity.requestTranslationType == RequestTranslationType.UploadedFile.code) {
            if (getTranslationNotificationId(entity) != 0) {
                boolean wasSuccessfull = finalStatus.equals(TranslationStatus.Finished);
                if (wasSuccessfull) {
                    NotificationCompat.Builder builder = AppUtils.createProgressNotification(context, appInfo, getTranslationNotificationId(entity),
                            context.getString(R.string.translation_status_file_notification_translation_success, entity.name));

                    String keyContentText = context.getString(R.string.translation_status_file_notification_translation_success, entity.name);
                    PendingIntent pendingIntent = null;
                    try {
                        // The activity comes from the intent extra by class name. If loading or
                        // building fails, the exception is caught and pendingIntent stays null, so
                        // the notification is shown without a tap action.
                        Class<?> activityClass = Class.forName(activityToOpenFile);
                        FileLaunchData launchData = new FileLaunchData(entity, appInfo.getDefaultHub().id, FileLaunchData.FileLaunchSource.Intent, RequestTranslationType.findByCode(entity.requestTranslationType).reason);
                        Intent intent = new Intent(context, activityClass);
                        intent.putExtra("com.evrinex.sdk.model.launch.LaunchData.INTENT_EXTRA_LAUNCH_DATA", launchData);
                        // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the
                        // activity and clears whatever sits above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        // The back stack is built from the activity's declared parents, so Back
                        // from the opened file leads to its parent screens.
                        stackBuilder.addParentStack(new ComponentName(context, activityClass));
                        stackBuilder.addNextIntent(intent);
                        // Using the notification id as the request code keeps each file's pending
                        // intent distinct; FLAG_UPDATE_CURRENT refreshes the extras of an existing
                        // one.
                        pendingIntent = stackBuilder.getPendingIntent((int) getTranslationNotificationId(entity), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } catch (ClassNotFoundException | IllegalArgumentException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    AppUtils.updateNotification(context, builder, (int) getTranslationNotificationId(entity), context.getString(R.string.translation_status_file_notification_translation_success, entity.name), R.string.translation_file_notification_translation_ready_description, pendingIntent, true);
                } else if (finalStatus.equals(TranslationStatus.Failed)) {
                    NotificationCompat.Builder builder = AppUtils.createProgressNotification(context, appInfo, getTranslationNotificationId(entity),
                            context.getString(R.string.translation_status_file_notification_translation_failure, entity.name));
                    String keyContentText = context.getString(R.string.translation_status_file_notification_translation_failure);
                    AppUtils.updateNotification(context, builder, (int) getTranslationNotificationId(entity), context.getString(R.string.translation_status_file_notification_translation_failure, entity.name), 0, null, true);
                }else {
                    String status = finalStatus.toString();

                }
            }
        }

        FileEntity.setTranslationNotificationResult(getContentResolver(), entity.id, entity, RequestTranslationResult.Completed, false);

        reportTranslationAnalytics(entity, initialStatus, finalStatus, 0);

        // Analytics for notification sent
        if(entity.requestTranslationType !=  RequestTranslationType.UploadedFile.code){
            ArrayMap params = new ArrayMap();
            params.put(getString(R.string.analytics_key_type), getString(R.string.analytics_value_notification_type_translation_completed));
            AnalyticsDispatcher.dispatchEvent(
                    this,
                    1,
                    getString(R.string.analytics_event_name_notification_sent),
                    params);
        }
    }

    /**
     * Example with now = 100,000: a time of 105,000 is only 5,000 ahead, below the 10 s floor, so
     * nextCheckTime becomes 110,000 regardless of its current value. A time of 150,000 replaces
     * nextCheckTime only if it is earlier than the current value.
     */
    public final void updateNextCheckTime(long timeInMs, long nowInMs) {
        if (timeInMs - nowInMs < MIN_CHECK_GAP_MS) {
            nextCheckTime = nowInMs + MIN_CHECK_GAP_MS;
        } else {
            if (timeInMs < nextCheckTime) {
                nextCheckTime = timeInMs;
            }
        }
    }

    /**
     * Collects request, timing, file and source properties into one parameter map and dispatches a
     * single time-pull-translation event.
     */
    public final void reportTranslationAnalytics(FileEntity entity, TranslationStatus initialStatus, TranslationStatus finalStatus, int errorCode) {
        // Preparing data for analytics module
        long versionCreated = entity.created_ms;
        long translationActionTime = entity.requestTranslationUpdateStatusStartTime;
        RequestTranslationType requestTranslationType = RequestTranslationType.findByCode(entity.requestTranslationType);
        String fileName = entity.name;
        String extension = "";
        if (!TextUtils.isEmpty(fileName)) {
            // The extension is taken only when the last dot follows the last slash and is not at
            // index 0. "model.obj" gives "obj"; "v1.0/readme", ".hidden" and "readme" give none.
            int lastBackslashCharPosition = fileName.lastIndexOf('/');
            int lastDotCharPosition = fileName.lastIndexOf('.');
            if (lastDotCharPosition >= lastBackslashCharPosition) {
                if (lastDotCharPosition > 0) {
                    extension = fileName.substring(lastDotCharPosition + 1);
                }
            }
        }
        String mimeType = entity.getMimeType();
        // Only the subtype after the last slash is kept, so "image/png" becomes "png". A value
        // with no slash is kept whole.
        int lastBackslashCharPosition = mimeType.lastIndexOf('/');
        if (lastBackslashCharPosition >= 0) {
            mimeType = mimeType.substring(lastBackslashCharPosition + 1);
        }
        int fileSize = entity.sizeInBytes;
        ModelType fileType = entity.modelType;
        StorageEntity.EntitySource entitySource = entity.entitySource;

        final int requestTranslationRawType = entity.requestTranslationType;

        // Report final translation status with all files
        ArrayMap params = new ArrayMap();

        // Time since the translation request started, truncated to whole seconds. It is sent both
        // as a readable description and as a raw number, and is skipped when the start time is 0.
        if (translationActionTime != 0) {
            long time = System.currentTimeMillis() - translationActionTime;
            int timeSec = (int) (time / 1000);
            String timeSpentDesc = CommonUtils.describeSeconds(timeSec);
            params.put(getString(R.string.analytics_key_time), timeSpentDesc);
            params.put(getString(R.string.analytics_key_time_actual), String.valueOf(timeSec));
        }

        // Same measure, counted from the entity's creation time instead.
        if (versionCreated != 0) {
            long time = System.currentTimeMillis() - versionCreated;
            int timeSec = (int) (time / 1000);
            String timeSpentDesc = CommonUtils.describeSeconds(timeSec);
            params.put(getString(R.string.analytics_key_translation_time), timeSpentDesc);
            params.put(getString(R.string.analytics_key_translation_time_actual), String.valueOf(timeSec));
        }

        String action = null;

        // Automatic and Requested map to the same source value. An unknown code leaves action
        // null, and the null is still put into the map.
        RequestTranslationType type = RequestTranslationType.findByCode(requestTranslationRawType);
        if (type != null) {
            switch (type) {
                case Automatic:
                    action = getString(R.string.analytics_value_request_source_open);
                    break;
                case Requested:
                    action = getString(R.string.analytics_value_request_source_open);
                    break;
                case UploadedFile:
                    action = getString(R.string.analytics_value_request_source_upload);
                    break;
            }
        }
        params.put(getString(R.string.analytics_key_action), action);

        if (initialStatus != null) {
            params.put(getString(R.string.analytics_key_initial_status), initialStatus.name());
        } else {
            params.put(getString(R.string.analytics_key_initial_status), getString(R.string.analytics_value_na));
        }

        // Notify is "yes" only for explicitly Requested translations.
        boolean notifyRequested = requestTranslationType == RequestTranslationType.Requested;
        params.put(getString(R.string.analytics_key_request_notify), getString(notifyRequested ? R.string.analytics_value_yes : R.string.analytics_value_no));
        params.put(getString(R.string.analytics_key_final_translation_status), finalStatus.name());
        if (errorCode != 0) {
            params.put(getString(R.string.analytics_key_error_code), String.valueOf(errorCode));
        }

        if (!TextUtils.isEmpty(extension)) {
            params.put(getString(R.string.analytics_key_extension), extension.toUpperCase());
        } else {
            params.put(getString(R.string.analytics_key_extension), getString(R.string.analytics_value_extension_na));
        }
        if (!TextUtils.isEmpty(mimeType)) {
            params.put(getString(R.string.analytics_mime_type), mimeType.toUpperCase());
        } else {
            params.put(getString(R.string.analytics_mime_type), getString(R.string.analytics_value_extension_na));
        }
        // Only LMV and FYSC add a translator value; any other non-null model type adds no
        // translator key.
        if (fileType != null) {
            if (fileType == ModelType.LMV) {
                params.put(getString(R.string.analytics_key_translator), getString(R.string.analytics_value_viewer_lmv));
            } else if (fileType == ModelType.FYSC) {
                params.put(getString(R.string.analytics_key_translator), getString(R.string.analytics_value_viewer_firefly));
            }
        } else {
            params.put(getString(R.string.analytics_key_translator), getString(R.string.analytics_value_na));
        }
        // Size buckets: 0 is empty, under 1 MiB is small, under 10 MiB is medium, under 100 MiB is
        // big, and anything larger is huge. Example: 5,000,000 bytes is medium.
        String fileSizeStr = "";
        if (fileSize == 0) {
            fileSizeStr = getString(R.string.analytics_value_size_empty);
        } else if (fileSize < 1024 * 1024) {
            fileSizeStr = getString(R.string.analytics_value_size_small);
        } else if (fileSize < 10 * 1024 * 1024) {
            fileSizeStr = getString(R.string.analytics_value_size_medium);
        } else if (fileSize < 100 * 1024 * 1024) {
            fileSizeStr = getString(R.string.analytics_value_size_big);
        } else {
            fileSizeStr = getString(R.string.analytics_value_size_huge);
        }

        params.put(getString(R.string.analytics_key_size), fileSizeStr);
        params.put(getString(R.string.analytics_key_size_actual), String.valueOf(fileSize));

        String entitySourceString;
        // A null source reports unknown; sources not listed fall back to the same value as the
        // first case.
        if (entitySource == null) {
            entitySourceString = getString(R.string.analytics_value_search_source_unknown);
        } else {
            switch (entitySource) {
                case Qontext:
                    entitySourceString = getString(R.string.analytics_value_search_source_a360);
                    break;
                case Nitrogen:
                    entitySourceString = getString(R.string.analytics_value_search_source_a360_drive);
                    break;
                case Fusion:
                    entitySourceString = getString(R.string.analytics_value_search_source_fusion);
                    break;
                case Buzzsaw:
                    entitySourceString = getString(R.string.analytics_value_search_source_buzzsaw);
                    break;
                default:
                    entitySourceString = getString(R.string.analytics_value_search_source_a360);
                    break;
            }
        }
        params.put(getString(R.string.analytics_key_source), entitySourceString);

        AnalyticsDispatcher.dispatchEvent(this, 1, getString(R.string.analytics_event_name_time_pull_translation), params);
    }
}
