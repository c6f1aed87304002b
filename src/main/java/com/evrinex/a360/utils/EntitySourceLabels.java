/*
 * Maps a storage entity source to an analytics label, resolving the string resource through the
 * given Context.
 */
package com.evrinex.a360.utils;

import android.content.Context;

import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.StorageEntity;

public abstract class EntitySourceLabels {
    public static String getSourceLabel(Context mContext, StorageEntity.EntitySource source) {
        String sourceLabel;
        // A null source gets the unknown-source label instead of reaching the switch;
        // AnalyticsHelper.getFileSourceLabel passes null whenever the file is null.
        if (source == null) {
            sourceLabel = mContext.getString(R.string.analytics_value_search_source_unknown);
        } else
            switch (source) {
                case Qontext:
                    sourceLabel = mContext.getString(R.string.analytics_value_search_source_a360);
                    break;
                case Nitrogen:
                    sourceLabel = mContext.getString(R.string.analytics_value_search_source_a360_drive);
                    break;
                case Fusion:
                    sourceLabel = mContext.getString(R.string.analytics_value_search_source_fusion);
                    break;
                case Buzzsaw:
                    sourceLabel = mContext.getString(R.string.analytics_value_search_source_buzzsaw);
                    break;
                // Qontext and any constant not listed here share one label, so the five cases
                // yield four distinct labels, counting the unknown one.
                default:
                    sourceLabel = mContext.getString(R.string.analytics_value_search_source_a360);
            }
        return sourceLabel;
    }
}
