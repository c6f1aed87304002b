package com.evrinex.a360.utils.expansion;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Concrete service class that the alarm receiver passes to
 * DownloaderService.startServiceIfRequired.
 */
public class A360ExpansionDownloaderService extends DownloaderService {
    public static final byte[] encryptionKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
}
