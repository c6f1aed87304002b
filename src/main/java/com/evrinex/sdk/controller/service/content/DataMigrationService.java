/*
 * Moves stored file records below a target schema version to the Wip2 version by asking the server
 * to migrate them one hub at a time. doWork loads those files sorted by hub id, splits them into
 * runs that share a hub and passes each run to migrateHubBatch, which sends one request and
 * rewrites local file and sheet rows to the ids the server returns. After all runs, doWork queries
 * again and reports completion only if no leftover file is both on an old server version and ready
 * for offline.
 */
package com.evrinex.sdk.controller.service.content;

import com.evrinex.helpers.CommonUtils;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.content_provider.db.SchemaVersion;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.requests.MigrateStorageRequest;
import com.evrinex.sdk.model.responses.MigrateFileItemResponse;
import com.evrinex.sdk.model.responses.MigrateFilesResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.analytics.AnalyticsDispatcher;

import androidx.collection.ArrayMap;

import app.analytics2.AppUtils;

import translation.FeatureFlags;

import app.network3.A360NetworkClient;

/**
 * Service to migrate data between wip1 storage and wip2 storage.
 */
public class DataMigrationService extends BroadcastingService {

	/**
	 * Set in onCreate from the SDK singleton and used by migrateHubBatch, so onCreate must run
	 * before any work is done.
	 */
	public A360NetworkClient apiController;

	public static final int attemptCount = 0;

	public DataMigrationService() {
		super("DataMigrationService");
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		getApplicationContext();
		apiController = SdkAppInfo.getInstance().networkClient;
	}

	@Override
	public final ServiceResult doWork(String action, Bundle inputBundle) {
		if (actionEqual(R.string.Action_DataMigrationService_migrate_version_data, action)) {

			FeatureFlags featureFlags = (FeatureFlags) inputBundle.getSerializable("DataMigrationService_INTENT_FEATURE_FLAGS");
			// Bundle.getInt yields 0 when the key is absent; the value only reaches the analytics
			// event.
			int attemptCount = inputBundle.getInt("DataMigrationService_INTENT_ATTEMPT_COUNT");

			ContentResolver contentResolver = getContentResolver();

			// The launcher's request names no version; the one migration there is (Wip2) is then meant.
			int version = inputBundle.getInt("DataMigrationService_INTENT_MIGRATE_NEW_VERSION", SchemaVersion.Wip2.value);

			//Only the Wip2 migration is implemented
			if(version == SchemaVersion.Wip2.value) {
				// Returns null rather than an empty list when no rows match, hence both checks
				// below.
				ArrayList<FileEntity> oldFiles = findFilesBelowVersion(contentResolver,String.valueOf(version));

				if(oldFiles != null && oldFiles.size() != 0) {

					//work by hub id
					String hubId = oldFiles.get(0).hubId;
					// Zero-based index of the hub being batched, sent with that hub's analytics
					// event.
					int processingHubCount = 0;

					ArrayList<FileEntity> hubFiles = new ArrayList<>();

					// Grouping only works because the query sorts by hub_id; unsorted rows would
					// split one hub into several requests. Example: hubs A, A, B sends [A, A] with
					// index 0 when B is reached, then [B] with index 1 after the loop.
					for (FileEntity file : oldFiles) {
						// hub_id IS NOT NULL in the query keeps both sides of this equals
						// non-null.
						if(file.hubId.equals(hubId)) {
							hubFiles.add(file);
						} else {
							//Start migration process for current hub
							migrateHubBatch(hubFiles, hubId, attemptCount, processingHubCount);

							//start processing for next hub
							hubId = file.hubId;
							processingHubCount++;
							hubFiles = new ArrayList<>();
							hubFiles.add(file);
						}
					}

					//Migrate last hub
					migrateHubBatch(hubFiles, hubId, attemptCount, processingHubCount);
				} else {
					//Nothing left to migrate
					Bundle outBundle = new Bundle();
					// With nothing below the version, completion is reported without the second
					// query.
					outBundle.putBoolean("DataMigrationService_RESULT_IS_MIGRATION_COMPLETED", true);
					return new ServiceResult(outBundle);
				}
			}

			//Check if there are non synced wipe2 files left
			int dataMigrationFailures = 0;

			// Rows stamped Wip2 or deleted by migrateHubBatch no longer match, so only unmigrated
			// rows come back.
			ArrayList<FileEntity> afterMigrationOldFiles = findFilesBelowVersion(contentResolver,String.valueOf(version));
			if(afterMigrationOldFiles != null) {
				for (FileEntity file : afterMigrationOldFiles) {
					// Leftover rows that are not offline-ready, or not on an old server version,
					// do not block completion.
					if(file.isOldServerVersion() && file.isReadyForOffline) {
						dataMigrationFailures++;
					}
				}
			}

			// Example: two leftover rows, one of them offline-ready on an old server version,
			// gives one failure and false.
			boolean isMigrationCompleted = dataMigrationFailures == 0;

			Bundle outBundle = new Bundle();
			outBundle.putBoolean("DataMigrationService_RESULT_IS_MIGRATION_COMPLETED", isMigrationCompleted);
			return new ServiceResult(outBundle);
		}

		// Any other action yields no result.
		return null;
	}

	/**
	 * Sends one migration request for a single hub's files, applies the returned id mapping
	 * locally, deletes files the server left out, and reports counts to analytics.
	 */
	public final void migrateHubBatch(ArrayList<FileEntity> hubFiles, String hubId, int attemptCount, int processingHubCount) {

		// Keyed by id so each returned item can be crossed off; whatever remains was not migrated.
		HashMap<String, FileEntity> filesMap = new HashMap<>();
		for (FileEntity file : hubFiles) {
			filesMap.put(file.id, file);
		}

		MigrateStorageRequest migrateStorageRequest = new MigrateStorageRequest(hubFiles);

		MigrateFilesResponse fileResponse;
		int countMigratedFiles = 0;
		int countMissingFiles = 0;
		int errorCode = -1;
		boolean isRequestSucceed = false;

		fileResponse = apiController.migrateFilesStorage(hubId, migrateStorageRequest);

		// Successfully migrated WIP1 assets to WIP2 stamp
		if (fileResponse != null && fileResponse.isSuccess() && fileResponse.body != null && fileResponse.body.items != null) {
			// Counts response items, not rows actually updated.
			countMigratedFiles = fileResponse.body.items.size();
			isRequestSucceed = true;

			for (MigrateFileItemResponse respItem : fileResponse.body.items) {
				String oldFileId = respItem.oldId;
				String newFileId = respItem.newId;
				String newActionsJson = respItem.actionsJson;

				ContentValues fileValues = new ContentValues();
				fileValues.put("_id", newFileId);
				fileValues.put("actions_json", newActionsJson);
				fileValues.put("response_version", String.valueOf(SchemaVersion.Wip2.value));
				// Rewrites the row's _id from old to new and stamps Wip2, which drops it out of
				// later below-version queries.
				getContentResolver().update(FileEntity.contentUriWithoutHubFilter(), fileValues, "_id = ? ", new String[]{oldFileId});

				ContentValues sheetValues = new ContentValues();
				sheetValues.put("file_id", newFileId);
				// Sheets are re-pointed by old file id so they follow the file's new id.
				this.getContentResolver().update(SheetEntity.contentUriWithoutHubFilter(), sheetValues, "file_id = ? ", new String[]{oldFileId});

				filesMap.remove(respItem.oldId);
			}

			//Remove from database files that the server did not migrate
			if (filesMap.size() > 0) {
				// Example: 5 files sent, 3 items returned, so 2 rows are deleted and reported
				// missing.
				countMissingFiles = filesMap.size();
				Iterator it = filesMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry pair = (Map.Entry) it.next();
					getContentResolver().delete(FileEntity.contentUriWithoutHubFilter(), "_id = ? ", new String[]{(String) pair.getKey()});
				}
			}

		}

		//Request failed with an error response
		else if (fileResponse != null && fileResponse.error != null) {
			// Stays -1 when the response is null or carries no error, and -1 keeps the error key
			// out of the event.
			errorCode = fileResponse.error.code;
		}

		//Send Analytics
		if (AppUtils.isNetworkAvailable(this)) {

			// Built only when the network is available; otherwise this batch's outcome is not
			// reported.
			ArrayMap analyticsParams = new ArrayMap();
			analyticsParams.put(getString(R.string.analytics_key_attempts_count), String.valueOf(attemptCount));
			analyticsParams.put(getString(R.string.analytics_key_status), getString(isRequestSucceed ?
					R.string.analytics_value_status_success : R.string.analytics_value_status_failure));

			if(errorCode != -1) {
				analyticsParams.put(getString(R.string.analytics_key_error_code), String.valueOf(errorCode));
			}

			// Each count is sent under two keys with the same value.
			analyticsParams.put(getString(R.string.analytics_key_migration_count_success_files), String.valueOf(countMigratedFiles));
			analyticsParams.put(getString(R.string.analytics_key_migration_success_files), String.valueOf(countMigratedFiles));
			analyticsParams.put(getString(R.string.analytics_key_migration_count_missing_files), String.valueOf(countMissingFiles));
			analyticsParams.put(getString(R.string.analytics_key_migration_missing_files), String.valueOf(countMissingFiles));
			analyticsParams.put(getString(R.string.analytics_key_migration_hub_count), String.valueOf(processingHubCount));

			AnalyticsDispatcher.dispatchEvent(this, 1, getString(R.string.analytics_event_name_debug_wip2_file_migration), analyticsParams);
		}
	}

	/**
	 * Queries every file with a hub id and a response version below the given one, ordered by
	 * hub_id for the grouping in doWork, and returns null when the cursor is null or empty.
	 */
	public static ArrayList<FileEntity> findFilesBelowVersion(ContentResolver contentResolver, String version) {

		//Specifically get all files because current filters check what was downloaded
		Cursor mockCursor = null;
		try {
			mockCursor =  contentResolver.query(FileEntity.contentUriWithoutHubFilter(),
					null,
					"hub_id IS NOT NULL and response_version IS NOT NULL and response_version < ? ",
					new String[] {version},
					"hub_id"
					);

            return mockCursor != null && mockCursor.moveToFirst()
                    ? BaseApiEntitiesList.fillFromCursor(FileEntity.class, mockCursor) : null;

		}
		finally {
			// Runs after the return expression is evaluated, so the list is filled before the
			// cursor is closed.
			com.evrinex.helpers.CommonUtils.closeQuietly(mockCursor);
		}
	}
}
