package com.evrinex.adp.service;

import compat.QueuedWorkService;

/**
 * PeriodicTaskReceiver enqueues its work through QueuedWorkService with job id 1001.
 */
public class SyncService extends QueuedWorkService {
    public static final int startFlags;

    static {
        startFlags = 0;
    }
}
