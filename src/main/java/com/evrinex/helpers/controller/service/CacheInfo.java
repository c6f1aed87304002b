package com.evrinex.helpers.controller.service;

import android.net.Uri;

/** How long the rows behind contentUri stay fresh before a service fetches them again. */
public final class CacheInfo {
    public final long interval;
    public final Uri contentUri;

    public CacheInfo(long interval, Uri contentUri) {
        this.interval = interval;
        this.contentUri = contentUri;
    }
}
