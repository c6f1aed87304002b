/*
 * Adds a cache gate in front of a broadcasting service's work: doWork runs performFetch unless the
 * request sets the refresh-rate flag and shouldFetch declines, in which case it returns an empty
 * success and calls onSkipped. isRefreshNeeded compares the newest last_update value behind the
 * cache info's content URI with that info's interval.
 */
package com.evrinex.helpers.controller.service;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public abstract class CacheAwareService extends BroadcastingService {

    public CacheAwareService(String TAG) {
        super(TAG);
    }

    /**
     * The default never skips, so the refresh-rate flag changes nothing until a subclass overrides
     * this.
     */
    public boolean shouldFetch(Bundle intentParameters, String accessorToken) {
        return true;
    }

    public abstract ServiceResult performFetch(Bundle intentParameters, String accessorToken);

    public abstract CacheInfo getCacheInfo(String timestampAlias);

    @Override
    public final ServiceResult doWork(String intentAction, final Bundle intentParameters) {

        // Only a true flag leads to the cache check; an absent or false flag fetches
        // unconditionally. The intent action is passed in the accessor-token argument.
        if (intentParameters.getBoolean("com.evrinex.sdk.controller.service.BaseService.WANTED_REFRESH_RATE", false)) {

            if (shouldFetch(intentParameters, intentAction)) {
                return performFetch(intentParameters, intentAction);
            } else {
                // A skipped fetch still reports success with an empty bundle.
                ServiceResult result = ServiceResult.success();
                onSkipped(result, intentAction, intentParameters);
                return result;
            }
        } else {
            return performFetch(intentParameters, intentAction);
        }
    }

    public void onSkipped(ServiceResult result, String intentAction, final Bundle intentParameters) {

    }

    private static final String LATEST_TIMESTAMP_ALIAS = "LATEST_TIMESTAMP_ALIAS";
    public final boolean isRefreshNeeded(String timestampAlias, String lastUpdateTable, String queryColumn, String queryColumnValue) {

        CacheInfo info = getCacheInfo(timestampAlias);
        if (info != null) {

            long latestTimestamp = 0;
            // A table name qualifies the column, e.g. orders gives max(orders.last_update) AS
            // LATEST_TIMESTAMP_ALIAS.
            String columnName = lastUpdateTable == null ? "last_update" : lastUpdateTable + ".last_update";

            String[] projection = {String.format("max(%1$s) AS %2$s", columnName, LATEST_TIMESTAMP_ALIAS)};

            Cursor timestampCursor = null;
            try {
                // The filter is applied only when both the column name and its value are given.
                if (queryColumn != null && queryColumnValue != null) {
                    timestampCursor = getContentResolver().query(info.contentUri, projection, queryColumn + " = ?", new String[] {queryColumnValue}, null);
                } else {
                    timestampCursor = getContentResolver().query(info.contentUri, projection, null, null, null);
                }
                // Without exactly one row and the aliased column, latestTimestamp stays 0, which
                // makes the elapsed time huge.
                if (timestampCursor != null && timestampCursor.moveToFirst() &&
                        timestampCursor.getCount() == 1) {

                    int columnIndex = timestampCursor.getColumnIndex(LATEST_TIMESTAMP_ALIAS);
                    if (columnIndex != -1) {
                        latestTimestamp = timestampCursor.getLong(columnIndex);
                    }
                }

            } finally {
                com.evrinex.helpers.CommonUtils.closeQuietly(timestampCursor);
            }

            // With an interval of 60000 and a newest row 90000 ms old, 90000 > 60000 gives true;
            // at exactly 60000 it gives false.
            long WANTED_TIME_INTERVAL_MS = info.interval;

            // If the latest timestamp in the queried table
            // is outside the acceptable interval
            return !(System.currentTimeMillis() - latestTimestamp <= WANTED_TIME_INTERVAL_MS);
        } else {
            // Without cache info there is nothing to compare, so a refresh is always reported.
            return true;
        }

    }
}
