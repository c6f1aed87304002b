/*
 * Holds one viewer load's timing, failure flags, manifest origin and analytics parameters.
 */
package com.evrinex.a360.ui.activities.viewer;

import androidx.collection.ArrayMap;

public final class ViewerSessionState {
    public boolean manifestFromServer;
    public long startTime;
    public long endTime;
    public boolean isFailed;
    public boolean timingPending;
    public ArrayMap analyticsParams;
}
