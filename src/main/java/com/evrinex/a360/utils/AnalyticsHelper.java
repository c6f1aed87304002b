package com.evrinex.a360.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.viewer.ViewerActivity;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.CipherHelper;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.ModelMessageEntity;
import com.evrinex.sdk.model.entities.ModelMessageList;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.entities.file_comments.FileCommentEntity;
import app.analytics.AnalyticsDispatcher;
import app.analytics2.AppUtils;
import androidx.collection.ArrayMap;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Static helpers that build ArrayMap bundles and dispatch analytics events. Keys and most
 * values are string resources, so every method needs a Context. cacheStatuses maps file id to the
 * cache flag reported under the cache key; files with no entry get no cache key.
 */
public abstract class AnalyticsHelper {
    /**
     * Static caches for open file flow.
     * Will stay alive till application destroy.
     */
    public static final HashMap<String, Boolean> cacheStatuses = new HashMap<>();

    /**
     * Set all known identifiers for file analytics
     */
    public static void addFileIdentifiers(Context context, ArrayMap bundle, FileEntity file) {
        // A null file adds nothing. An empty id or version_id skips only its own keys.
        if (file != null) {
            if (!TextUtils.isEmpty(file.id)) {
                // The same file id goes under both the lineage URN key and the WIP URN key.
                bundle.put(context.getString(R.string.analytics_key_wip_lineage_urn), file.id);
                bundle.put(context.getString(R.string.analytics_key_wip_urn), file.id);
            }
            if (!TextUtils.isEmpty(file.version_id)) {
                bundle.put(context.getString(R.string.analytics_key_wip_version_urn), file.version_id);
            }
        }
    }

    /**
     * Helper method to put elapsed time params to bundle: actual time in sec and human readable time
     *
     * @param context    - Context object for string resources
     * @param bundle     - predefined bundle
     * @param start      - start time in millis
     * @param timeFinish - finish time in millis
     * @return bundle initialized bundle
     */
    public static ArrayMap putElapsedTime(Context context, ArrayMap bundle, long start, long timeFinish) {
        // Integer division truncates to whole seconds, e.g. start 1000 and finish 62500 give 61. A
        // finish earlier than start gives a negative count.
        int timeActual = (int) ((timeFinish - start) / 1000);
        // Both the time key and the time_actual key get the seconds count.
        bundle.put(context.getString(R.string.analytics_key_time), String.valueOf(timeActual));
        bundle.put(context.getString(R.string.analytics_key_time_actual), String.valueOf(timeActual));
        return bundle;
    }

    public static void putElapsedSince(Context context, ArrayMap bundle, long start) {
        // start must come from System.currentTimeMillis too; a value from another clock gives a
        // meaningless difference.
        putElapsedTime(context, bundle, start, System.currentTimeMillis());
    }

    /**
     * Utility method to return the base64 encoding of the UTF-8 bytes of a string, or null on failure
     *
     * @param str - source string
     */
    public static String base64Encode(String str) {
        String encodedString = null;
        try {
            // A null str throws NullPointerException here, which is caught, so the method returns
            // null. Base64.DEFAULT wraps long output and ends it with a newline.
            byte[] data = str.getBytes(("UTF-8"));
            encodedString = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return encodedString;
    }

    /**
     * mask urls in the message field of a JSON response
     *
     * @param response - response message
     */
    public static String maskUrlsInMessage(String response) {
        // On any failure, including input that is not a JSON object, the original response is
        // returned unchanged.
        String result = response;
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.has("message")) {
                String message = obj.getString("message");
                if (!TextUtils.isEmpty(message)) {
                    // Only messages containing "url" are altered. The text before the first colon
                    // stays readable and the rest is encrypted, e.g. "bad url: X" becomes "bad url
                    // : " plus the cipher of " X" (leading space kept).
                    if (message.contains("url")) {
                        String[] messageArr = message.split(":", 2);
                        if (messageArr != null && messageArr.length == 2) {
                            obj.put("message", messageArr[0] + " : " + CipherHelper.encryptLegacy(messageArr[1]));
                        } else {
                            // With no colon the whole message is encrypted.
                            obj.put("message", CipherHelper.encryptLegacy(message));
                        }
                        // The JSON is re-serialized only when the message was changed; otherwise
                        // the input string is returned as is.
                        result = obj.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns uppercase label of file extension for Analytics
     *
     * @param file    - file entity with name and mime type
     * @param context - context for string resolving
     */
    public static String getFileExtensionLabel(Context context, FileEntity file) {
        // A null file or an empty name yields the "n/a" extension label. Otherwise the extension
        // comes from the name and MIME type, upper-cased.
        if (file != null && !TextUtils.isEmpty(file.name)) {
            return FileExtensionUtils.getFileExt(file.name, file.getMimeType()).toUpperCase();
        }
        return context.getString(R.string.analytics_value_extension_na);
    }

    /**
     * Returns current network label for Analytics
     *
     * @param context - context for connectivity manager
     */
    public static String getNetworkLabel(Context context) {
        // 0 - offline, 1 - wifi, 2 - cellular
        int networkType = 0;
        // Active networks other than wifi or mobile keep type 0 and are labelled offline, the same
        // as having no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = 1;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = 2;
            }
        }
        String result;
        switch (networkType) {
            case 1:
                result = context.getString(R.string.analytics_value_network_wifi);
                break;
            case 2:
                result = context.getString(R.string.analytics_value_network_cellular);
                break;
            case 0:
                result = context.getString(R.string.analytics_value_connectivity_offline);
                break;
            default:
                result = context.getString(R.string.analytics_value_network_na);
        }
        return result;
    }

    /**
     * Utility method for composing Error params which are common for both web and native viewers
     *
     * @param mContext    - context to string retrieving
     * @param statusResId - status string resource
     * @param retry       - retry attempt
     * @param file        - fileEntry for extension and size calculation
     * @param sheetEntity - sheet entity for platform detection and size of sheet
     * @param platformId  - viewer string resource
     * @param sample      - whether the file is a sample
     */
    public static ArrayMap buildErrorParams(Context mContext, int statusResId,
                                                   int retry, FileEntity file, SheetEntity sheetEntity, int platformId, boolean sample) {
        // Builds the base params with no category, step, description or codes. Status, size,
        // source, network, cache and connectivity are layered on top.
        ArrayMap params = buildEventParams(mContext, file, sheetEntity, platformId, 0, 0, 0, 0, 0, null, retry, sample);
        // A status resource id of 0 or less means no status key.
        if (statusResId > 0) {
            params.put(mContext.getString(R.string.analytics_key_status), mContext.getString(statusResId));
        }
        if (retry >= 0) {
            params.put(mContext.getString(R.string.analytics_key_retry_count), String.valueOf(retry));
        }
        if (file != null) {
            params.put(mContext.getString(R.string.analytics_key_size), getSizeLabel(mContext, file.sizeInBytes));
        }
        if (file != null) {
            params.put(mContext.getString(R.string.analytics_key_file_source), getFileSourceLabel(mContext, file));
        }
        params.put(mContext.getString(R.string.analytics_key_network), getNetworkLabel(mContext));
        // The cache key appears only after this file id has been recorded in cacheStatuses.
        if (file != null && cacheStatuses.containsKey(file.id)) {
            int cache = cacheStatuses.get(file.id) ? R.string.analytics_value_yes : R.string.analytics_value_no;
            params.put(mContext.getString(R.string.analytics_key_cache), mContext.getString(cache));
        }
        // Connectivity comes from AppUtils.isNetworkAvailable, separately from the network-type
        // label above.
        int connectivity = AppUtils.isNetworkAvailable(mContext) ?
                R.string.analytics_value_connectivity_online : R.string.analytics_value_connectivity_offline;
        params.put(mContext.getString(R.string.analytics_key_connectivity), mContext.getString(connectivity));
        return params;
    }

    /**
     * Utility method for composing Params bundle for Open File Flow
     *
     * @param mContext - context to string retrieving
     * @param file     - fileEntry for extension and size and file picker type calculation
     */
    public static ArrayMap buildFileOpenParams(Context mContext, FileEntity file) {
        // file must be non-null: its MIME type and size are read without a null check.
        ArrayMap params = new ArrayMap(0);
        A360Application app = (A360Application) mContext.getApplicationContext();
        app.getPrefs().getInt(R.string.pref_last_navigation_tab, 0);
        String ext = getFileExtensionLabel(mContext, file);
        params.put(mContext.getString(R.string.analytics_key_extension), ext);
        params.put(mContext.getString(R.string.analytics_key_mime_type), file.getMimeType());
        String size = getSizeLabel(mContext, file.sizeInBytes);
        params.put(mContext.getString(R.string.analytics_key_size), size);
        params.put(mContext.getString(R.string.analytics_key_network), getNetworkLabel(mContext));
        if (file != null && cacheStatuses.containsKey(file.id)) {
            int cache = cacheStatuses.get(file.id) ? R.string.analytics_value_yes : R.string.analytics_value_no;
            params.put(mContext.getString(R.string.analytics_key_cache), mContext.getString(cache));
        }
        params.put(mContext.getString(R.string.analytics_key_file_source), getFileSourceLabel(mContext, file));
        addFileIdentifiers(mContext, params, file);
        return params;
    }

    /**
     * Utility method for provide analytics sheet info for Params bundle
     *
     * @param mContext    - context to string retrieving
     * @param sheetEntity - sheetEntity for info to analytics buider extraction
     */
    public static String getSheetTypeLabel(Context mContext, SheetEntity sheetEntity) {
        // Firefly is checked before LMV, so a sheet reporting both is labelled Firefly. A null
        // sheet, or one that is neither, gets "n/a".
        if (sheetEntity != null) {
            if (sheetEntity.isFirefly()) {
                if (sheetEntity.is2D()) {
                    return mContext.getString(R.string.analytics_value_sheet_type_2d_firefly);
                } else {
                    return mContext.getString(R.string.analytics_value_sheet_type_3d_firefly);
                }
            } else if (sheetEntity.isLmv()) {
                if (sheetEntity.is2D()) {
                    return mContext.getString(R.string.analytics_value_sheet_type_2d_lmv);
                } else {
                    return mContext.getString(R.string.analytics_value_sheet_type_3d_lmv);
                }
            }
        }
        return mContext.getString(R.string.analytics_value_na);
    }

    /**
     * Utility method for provide size label from size measure
     */
    public static String getSizeLabel(Context mContext, int sizeInBytes) {
        // Buckets: 0 is empty; under 1048576 (1 MiB) is small; under 10485760 (10 MiB) is medium;
        // under 104857600 (100 MiB) is big; otherwise huge. For example, 5242880 bytes is medium.
        // Negative sizes fall into small.
        String result;
        if (sizeInBytes == 0) {
            result = mContext.getString(R.string.analytics_value_size_empty);
        } else if (sizeInBytes < 1048576) {
            result = mContext.getString(R.string.analytics_value_size_small);
        } else if (sizeInBytes < 10485760) {
            result = mContext.getString(R.string.analytics_value_size_medium);
        } else if (sizeInBytes < 104857600) {
            result = mContext.getString(R.string.analytics_value_size_big);
        } else {
            result = mContext.getString(R.string.analytics_value_size_huge);
        }
        return result;
    }

    /*
     * utils for translating file source id to readable string
     */
    public static String getFileSourceLabel(Context context, FileEntity file) {
        // A null file maps to the unknown-source label.
        StorageEntity.EntitySource source = file != null ? file.entitySource : null;
        return EntitySourceLabels.getSourceLabel(context, source);
    }

    /**
     * Utility method for generation params bundle
     *
     * @param mContext - context to string retrieving
     * @param file     - fileEntry for extension and size calculation
     * @param platform - platform error raised at
     * @param category - category
     * @param stepStr  - step at which flow was interruped
     * @param descrStr - description of case or error if
     * @param nova     - any error code to analyze
     * @param code     - code error to analyze
     * @param msg      - error message to analyze
     * @param retry    - retry attempt
     * @param isSample - whether the file is a sample
     */
    public static ArrayMap buildEventParams(Context mContext, FileEntity file, SheetEntity sheetEntity,
                                                   int platform, int category, int stepStr, int descrStr, int nova, int code, String msg, int retry, boolean isSample) {
        // A descrStr of 0 becomes an empty description, which buildAnalyticsParams then omits.
        String description = descrStr != 0 ? mContext.getString(descrStr) : "";
        return buildAnalyticsParams(mContext, file, sheetEntity, platform, category,
                stepStr, description, nova, code, msg, retry, isSample);
    }

    /**
     * Utility method for generation params bundle
     *
     * @param mContext - context to string retrieving
     * @param file     - fileEntry for extension and size calculation
     * @param platform - platform error raised at
     * @param category - category
     * @param stepStr  - step at which flow was interruped
     * @param nova     - any error code to analyze
     * @param code     - code error to analyze
     * @param msg      - error message to analyze
     * @param retry    - retry attempt
     * @param isSample - whether the file is a sample
     */
    public static ArrayMap buildAnalyticsParams(Context mContext, FileEntity file, SheetEntity sheetEntity,
                                                       int platform, int category, int stepStr, String descrStr, int nova, int code, String msg, int retry, boolean isSample) {
        // Resource ids of 0 and codes of 0 mean "not provided", so their keys are left out.
        ArrayMap params = new ArrayMap(0);
        if (category != 0) {
            params.put(mContext.getString(R.string.analytics_key_category), mContext.getString(category));
        }
        if (!TextUtils.isEmpty(descrStr)) {
            params.put(mContext.getString(R.string.analytics_key_description), descrStr);
        }
        if (stepStr != 0) {
            params.put(mContext.getString(R.string.analytics_key_step), mContext.getString(stepStr));
        }
        if (platform != 0) {
            params.put(mContext.getString(R.string.analytics_key_viewer), mContext.getString(platform));
        }
        String ext = mContext.getString(R.string.analytics_value_extension_na);
        if (file != null && !TextUtils.isEmpty(file.name)) {
            ext = FileExtensionUtils.getFileExt(file.name, file.getMimeType()).toUpperCase();
        }
        params.put(mContext.getString(R.string.analytics_key_extension), ext);
        if (file != null && !TextUtils.isEmpty(file.getMimeType())) {
            params.put(mContext.getString(R.string.analytics_key_mime_type), file.getMimeType());
        }
        params.put(mContext.getString(R.string.analytics_key_network), getNetworkLabel(mContext));
        params.put(mContext.getString(R.string.analytics_key_application_version), "2.9.6 -Git Commit: ge8cf138b4");

        if (file != null && !TextUtils.isEmpty(file.version_id)) {
            params.put(mContext.getString(R.string.analytics_key_version_id), file.version_id);
        }
        if (nova != 0) {
            params.put(mContext.getString(R.string.analytics_key_nova_error_code), String.valueOf(nova));
        }
        if (code != 0) {
            params.put(mContext.getString(R.string.analytics_key_error_code), String.valueOf(code));
        }
        if (!TextUtils.isEmpty(msg)) {
            // Only messages from the WebGL viewer have URLs masked before being recorded.
            if (platform == R.string.analytics_value_viewer_webgl) {
                msg = maskUrlsInMessage(msg);
            }
            params.put(mContext.getString(R.string.analytics_key_error), msg);
        }
        params.put(mContext.getString(R.string.analytics_key_sheet_type), getSheetTypeLabel(mContext, sheetEntity));
        if (file != null) {
            params.put(mContext.getString(R.string.analytics_key_file_source), getFileSourceLabel(mContext, file));
        }
        if (file != null && !TextUtils.isEmpty(file.translatedFormats)) {
            params.put(mContext.getString(R.string.analytics_key_translate_format), file.translatedFormats);
        }
        if (file != null && file.translatedStatus != null) {
            params.put(mContext.getString(R.string.analytics_key_translate_status), file.translatedStatus.toString());
        }
        params.put(mContext.getString(R.string.analytics_key_retry_count), String.valueOf(retry));
        params.put(mContext.getString(R.string.analytics_key_is_sample), mContext.getString(isSample ? R.string.analytics_value_yes : R.string.analytics_value_no));
        // With the hash pref on (default off) and a sheet file URL present, the encrypted URL is
        // recorded instead of file_name. WebGL uses the viewing-service URN; other viewers use the
        // file URL. Otherwise the file id goes under file_name.
        if (sheetEntity != null && !TextUtils.isEmpty(sheetEntity.getFileUrl())
                && ((A360Application) mContext.getApplicationContext()).getPrefs()
                .getBoolean(R.string.hash_analytics_fields_enabled, false)) {
            String urlToEncode = platform == R.string.analytics_value_viewer_webgl ? sheetEntity.vieweingServiceUrn : sheetEntity.getFileUrl();
            String urlCipher = CipherHelper.encryptLegacy(urlToEncode);
            params.put(mContext.getString(R.string.analytics_key_error_full_info_hash), urlCipher);
        } else if (file != null && !TextUtils.isEmpty(file.id)) {
            params.put(mContext.getString(R.string.analytics_key_file_name), file.id);
        }
        // Identifiers are added last, after all the other keys.
        addFileIdentifiers(mContext, params, file);
        return params;
    }

    /**
     * Feature Analytics
     * Empty state
     */
    public static void trackEmptyStateCtaAppear(FragmentActivity fragment, int screenTypeResId) {
        ArrayMap params = new ArrayMap(0);
        params.put(fragment.getString(R.string.analytics_key_type), fragment.getString(screenTypeResId));
        AnalyticsDispatcher.dispatchEvent(fragment, 1, fragment.getString(R.string.analytics_event_name_empty_state_cta_appear), params);
    }

    public static void trackEmptyStateCtaClick(FragmentActivity fragment, int screenTypeResId, int ctaActionResId) {
        ArrayMap params = new ArrayMap(0);
        params.put(fragment.getString(R.string.analytics_key_type), fragment.getString(screenTypeResId));
        params.put(fragment.getString(R.string.analytics_key_cta_action), fragment.getString(ctaActionResId));
        AnalyticsDispatcher.dispatchEvent(fragment, 1, fragment.getString(R.string.analytics_event_name_empty_state_cta_click), params);
    }

    /**
     * translation message parser
     *
     * @param mContext     - activity context for string resources extraction
     * @param messageList  - message list for extraction
     * @param levelRes     - message level
     * @param sessionStart - params bundle filled for each message
     */
    public static void trackTranslationMessages(ViewerActivity mContext, ModelMessageList messageList, int levelRes, ArrayMap sessionStart) {
        if (messageList != null) {
            // Each message writes its keys into the caller's sessionStart bundle before dispatch.
            // The bundle still holds the last message's values after the loop.
            for (ModelMessageEntity message : messageList.getMessages()) {
                int occurrencies = message.occurrences;
                sessionStart.put(mContext.getString(R.string.analytics_key_level), mContext.getString(levelRes));
                sessionStart.put(mContext.getString(R.string.analytics_key_original_code), message.code);
                int messageType = ModelMessageEntity.Type.Error.equals(message.getType()) ?
                        R.string.analytics_value_type_error : R.string.analytics_value_type_warning;
                sessionStart.put(mContext.getString(R.string.analytics_key_type), mContext.getString(messageType));
                sessionStart.put(mContext.getString(R.string.analytics_key_parsed_message), message.getMessages());
                // The occurrences key is written only for positive counts.
                if (occurrencies > 0) {
                    sessionStart.put(mContext.getString(R.string.analytics_key_num_of_occurrences), String.valueOf(occurrencies));
                } else {
                    sessionStart.remove(mContext.getString(R.string.analytics_key_num_of_occurrences));
                }
                AnalyticsDispatcher.dispatchEvent(mContext, 1,
                        mContext.getString(R.string.analytics_event_name_data_translation_message), sessionStart);
            }
        }
    }

    /**
     * return boolean value as yes or no string
     *
     * @param mContext  - context for string resources extraction
     * @param condition - bool condition
     */
    public static String getYesNoLabel(Context mContext, boolean condition) {
        return condition ? mContext.getString(R.string.analytics_value_yes) :
                mContext.getString(R.string.analytics_value_no);
    }

    /**
     * A null mIsPasswordProtected omits the password key. Only TRUE or FALSE is reported.
     */
    public static void trackFileEvent(Context mContext, int eventId, FileEntity file, Boolean mIsPasswordProtected) {
        ArrayMap params = new ArrayMap(0);
        if (mIsPasswordProtected != null) {
            params.put(mContext.getString(R.string.analytics_key_password_protected), getYesNoLabel(mContext, mIsPasswordProtected));
        }
        if (file != null) {
            params.put(mContext.getString(R.string.analytics_key_mime_type), file.getMimeType());
            // The extension here comes from getFileExt(file) and is not upper-cased, unlike the
            // other builders.
            params.put(mContext.getString(R.string.analytics_key_extension), FileExtensionUtils.getFileExt(file));
        }
        AnalyticsDispatcher.dispatchEvent(mContext,
                1,
                mContext.getString(eventId),
                params);
    }

    public static void trackFileEventWithParams(Context mContext, FileEntity file, SheetEntity sheetEntity,
            int platform, int category, int stepStr, int descrStr, int nova, int code, String msg, int retry, boolean isSample) {
        ArrayMap params = AnalyticsHelper.buildEventParams(mContext, file, sheetEntity, platform, category,
                stepStr, descrStr, nova, code, msg, retry, isSample);
        // Every event built here is sent as an open-file-failure event.
        AnalyticsHelper.trackOpenFileFailure(mContext, params);
    }

    public static void trackOpenFileFailure(Context mContext, ArrayMap params) {
        // A null context drops the event silently.
        if (mContext == null) return;
        AnalyticsDispatcher.dispatchEvent(mContext,
                1,
                mContext.getString(R.string.analytics_event_name_data_open_file_failure),
                params);
    }

    public static void trackOtherAppUpload(Context mContext, String extension, boolean uploaded) {
        ArrayMap params = new ArrayMap(0);
        params.put(mContext.getString(R.string.analytics_key_source), mContext.getString(R.string.analytics_value_source_other_app));
        params.put(mContext.getString(R.string.analytics_key_extension), extension);
        params.put(mContext.getString(R.string.analytics_key_uploaded), getYesNoLabel(mContext, uploaded));
        AnalyticsDispatcher.dispatchEvent(mContext,
                1,
                mContext.getString(R.string.analytics_event_name_data_assembly_message),
                params);
    }

    public static void trackCommentSelect(Context mContext, FileCommentEntity comment, int commentSource) {
        ArrayMap params = new ArrayMap(0);
        int commentType = R.string.analytics_value_comment_type_textual;
        // Precedence: markup, then object (LMV part), then point; anything else counts as textual.
        if (comment.isMarkupComment())
            commentType = R.string.analytics_value_comment_type_markup;
        else if (comment.hasLmvPart())
            commentType = R.string.analytics_value_comment_type_object;
        else if (comment.hasPoint())
            commentType = R.string.analytics_value_comment_type_point;

        params.put(mContext.getString(R.string.analytics_key_source), mContext.getString(commentSource));
        params.put(mContext.getString(R.string.analytics_key_type), mContext.getString(commentType));
        AnalyticsDispatcher.dispatchEvent(mContext,
                1,
                mContext.getString(R.string.analytics_event_name_viewer_comments_select),
                params);
    }

    public static void trackFileOpened(FileEntity fileToOpen, Activity mActivity) {
        int countKey;
        // fileToOpen is read outside the try, so it must be non-null. Failures inside the try are
        // swallowed so analytics cannot interrupt opening.
        countKey = fileToOpen.isSampleDesignFile ? R.string.analytics_key_user_property_open_samples_count :
                R.string.analytics_key_user_property_open_files_count;
        try {
            ArrayMap params = AnalyticsHelper.buildFileOpenParams(mActivity, fileToOpen);
            AnalyticsDispatcher.dispatchEvent(mActivity,
                    1,
                    mActivity.getString(R.string.analytics_event_name_data_open_file),
                    params);
            // The counter is incremented only when building and dispatching did not throw.
            AnalyticsDispatcher.incrementCounter(mActivity, mActivity.getString(countKey));
        } catch (Exception ignored) {
        }

    }

    public static void trackOpenFileStatus(Context mContext, int status, FileEntity file, SheetEntity sheet) {
        // Retry 0 and platform 0 are passed, so no viewer key is added.
        ArrayMap params = AnalyticsHelper.buildErrorParams(mContext, status, 0, file, sheet, 0, false);
        AnalyticsDispatcher.dispatchEvent(
                mContext,
                1,
                mContext.getString(R.string.analytics_event_name_data_open_file_status),
                params);
    }
}
