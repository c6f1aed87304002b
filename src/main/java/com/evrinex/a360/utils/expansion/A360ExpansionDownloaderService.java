package com.evrinex.a360.utils.expansion;

import downloader.BaseDownloaderService;

/**
 * Concrete service class that the alarm receiver passes to
 * BaseDownloaderService.startServiceIfRequired.
 */
public class A360ExpansionDownloaderService extends BaseDownloaderService {
    public static final byte[] encryptionKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
}
