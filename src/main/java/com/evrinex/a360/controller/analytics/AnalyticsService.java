/*
 * Computes two analytics user properties from the local file table: how many files are ready for
 * offline use and how many of those were accessed within the last 30 days. doWork queries the
 * content provider, fills FileEntity objects from the cursor, counts them, closes the cursor and
 * dispatches both counts; other actions return success without doing anything.
 */
package com.evrinex.a360.controller.analytics;

import android.database.Cursor;
import android.os.Bundle;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.sdk.model.entities.FileEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import app.analytics.AnalyticsDispatcher;

public class AnalyticsService extends BroadcastingService {
    public AnalyticsService() {
        super("AnalyticsService");
    }

    @Override
    public final ServiceResult doWork(String action, Bundle intent) {
        if (actionEqual(R.string.Action_AnalyticsService, action)) {
            ArrayList<FileEntity> filesList = null;
            // 30 days in milliseconds (30 × 86,400,000).
            long oneMonthMs = 2592000000L;
            int offlineOpenedCount = 0;
            int offlineCount = 0;
            Cursor query = getContentResolver().query(FileEntity.CONTENT_URI, new String[]{"IS_READY_FOR_OFFLINE", "LAST_ACCESSED"}, "IS_READY_FOR_OFFLINE=?", new String[]{"1"}, null);
            // If the query returns null or no rows, both counts stay 0 and are still dispatched.
            if (query != null && query.moveToFirst() && (filesList = BaseApiEntitiesList.fillFromCursor(FileEntity.class, query)) != null && filesList.size() > 0) {
                offlineCount = filesList.size();
                long currentTime = Calendar.getInstance().getTimeInMillis();
                Iterator<FileEntity> it = filesList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    FileEntity item = it.next();
                    // Example: a file last accessed 10 days ago gives 864,000,000 ms, below the
                    // limit, so it counts; a lastAccessed of 0 gives a difference far above it.
                    if (currentTime - item.lastAccessed < oneMonthMs) {
                        offlineOpenedCount++;
                    }
                }
            }
            if (query != null) {
                query.close();
            }
            AnalyticsDispatcher.dispatchUserProperty(this, getString(R.string.analytics_key_user_property_offline_count), offlineCount);
            AnalyticsDispatcher.dispatchUserProperty(this, getString(R.string.analytics_key_user_property_offline_opened_count), offlineOpenedCount);
        }
        return ServiceResult.success();
    }
}
