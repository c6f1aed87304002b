/*
 * Starts loading a file into ViewerActivity. loadSheetData sets the manifest expiration date from
 * a preference chosen by the file's storage source. It then hands the file to DownloadFileHelper
 * with a TranslationStatusCallback, whose outcomes return through this loader. When no translation
 * exists, the callback calls requestOnDemandTranslation, which either asks the download service to
 * translate or reports the file as untranslated. The public fields are set by the caller; app,
 * contextActivity, activity and file are dereferenced during loading.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.content.Intent;
import android.text.TextUtils;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.model.ErrorReportParams;
import com.evrinex.a360.utils.EntitySourceLabels;
import com.evrinex.a360.utils.FileExtensionUtils;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.controller.service.content.DownloadFile.DownloadFileService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;
import com.evrinex.sdk.model.responses.OpenPublicLinkResponse;
import app.analytics.AnalyticsDispatcher;
import app.download.DownloadFileHelper;
import androidx.collection.ArrayMap;
import app.analytics2.AppUtils;

import static app.util3.AppUtils.sendAccessorIntent;

import java.lang.ref.WeakReference;

public final class ViewerLoader {
    public static final int DEFAULT_VALUE = 0;
    public A360Application app;
    /**
     * Both are ViewerActivity instances. contextActivity supplies strings, context and analytics,
     * while activity receives the UI calls and the load timer flag.
     */
    public ViewerActivity contextActivity;
    public ViewerActivity activity;
    public FileEntity file;
    /**
     * A non-null public link makes loadSheetData stop before any download starts.
     */
    public OpenPublicLinkResponse publicLink;
    public NovaActions novaActions;

    public static void requestOnDemandTranslation(final ViewerLoader viewerLoader) {
        final ViewerActivity contextActivity = viewerLoader.contextActivity;
        final ViewerActivity activity = viewerLoader.activity;
        // On-demand translation needs three things: the preference enabled, a file, and a
        // trigger-translation action on that file. Without all three, the missing-translation
        // error report is shown instead.
        if (viewerLoader.app.getPrefs().getBoolean(R.string.enable_on_demand_translation, false) && viewerLoader.file != null && viewerLoader.file.getTriggerTranslationAction() != null) {
            final String action = BroadcastingService.getAction(contextActivity, R.string.Action_DownloadFileService_trigger_translation, DownloadFileService.class);
            final Intent intent = new Intent(action);
            intent.putExtra("INTENT_FILE_ENTITY", viewerLoader.file);
            // The file entity travels as an intent extra to the download service's
            // trigger-translation action.
            sendAccessorIntent(contextActivity, intent, null);
            activity.showTranslationNotReadyOrError(R.string.file_error_translation_by_demand);
            final ArrayMap map = new ArrayMap(0);
            // The extension defaults to the n/a label and is replaced by the uppercase extension
            // from name and mime type when the name is non-empty. The mime type is added only when
            // it is non-empty.
            String extension = contextActivity.getString(R.string.analytics_value_extension_na);
            if (viewerLoader.file != null && !TextUtils.isEmpty(viewerLoader.file.name)) {
                extension = FileExtensionUtils.getFileExt(viewerLoader.file.name, viewerLoader.file.getMimeType()).toUpperCase();
            }
            map.put(contextActivity.getString(R.string.analytics_key_extension), extension);
            if (viewerLoader.file != null && !TextUtils.isEmpty(viewerLoader.file.getMimeType())) {
                map.put(contextActivity.getString(R.string.analytics_key_mime_type), viewerLoader.file.getMimeType());
            }
            if (viewerLoader.file != null) {
                map.put(contextActivity.getString(R.string.analytics_key_file_source), EntitySourceLabels.getSourceLabel(contextActivity, viewerLoader.file.entitySource));
            }
            AnalyticsDispatcher.dispatchEvent(contextActivity, 1, contextActivity.getString(R.string.analytics_event_name_debug_triggered_LMV_translation), map);
            return;
        }
        activity.showErrorReport(R.string.file_error_translation_missing, ErrorReportParams.Action.OpenFile, ErrorReportParams.Category.CheckTranslation, ErrorReportParams.ErrorCodeSource.Nova, ErrorEnum.TranslationUndefined.getErrorCode());
    }

    public final void loadSheetData(final SheetEntity sheetEntity, boolean sheetReload) {
        final A360Application app = this.app;
        final ViewerActivity contextActivity = this.contextActivity;
        // The flag is set only when no manifest JSON is cached and the network is up. It is never
        // cleared here and is set even for public links, which return just below.
        if (this.file.sheetsJson == null && AppUtils.isNetworkAvailable(contextActivity)) {
            this.activity.loadTimer.manifestFromServer = true;
        }
        if (this.hasPublicLink()) {
            return;
        }
        final StorageEntity file = this.file;
        final StorageEntity.EntitySource entitySource = file.entitySource;
        // Manifest expiration depends on the storage the file comes from.
        long expirationDateForEntitySource = 0L;
        if (entitySource != null) {
            switch (entitySource) {
                case Fusion: {
                    expirationDateForEntitySource = app.getPrefs().getLong(R.string.manifest_expiration_dates_fusion, 0L);
                    break;
                }
                case Buzzsaw: {
                    expirationDateForEntitySource = app.getPrefs().getLong(R.string.manifest_expiration_dates_buzzsaw, 0L);
                    break;
                }
                case Nitrogen: {
                    expirationDateForEntitySource = app.getPrefs().getLong(R.string.manifest_expiration_dates_nitrogen, 0L);
                    break;
                }
                case Qontext: {
                    expirationDateForEntitySource = app.getPrefs().getLong(R.string.manifest_expiration_dates_qontext, 0L);
                    break;
                }
            }
        }
        // The date is written onto the file entity, so the download helper receives it with the
        // file.
        file.expirationDateForEntitySource = expirationDateForEntitySource;
        // The activity is wrapped in a WeakReference. The callback built here carries this loader,
        // the sheet and the reload flag, and every outcome comes back through it.
        DownloadFileHelper.startDownloadOrOpen(new WeakReference<>(contextActivity), this.file, ViewerActivity.class.getName(), app.getTranslationConfig(), new TranslationStatusCallback(this, sheetEntity, sheetReload));
    }

    public final boolean hasPublicLink() {
        return this.publicLink != null;
    }
}
