package com.evrinex.helpers.controller;

public enum DownloadFilesHelper$DownloadResult {
    Ready(1),
    Pending(2),
    Downloading(3),
    ShouldSync(4),
    ShouldDownload(5),
    FailedRetrying(6),
    Failed(7),
    ReadyForOffline(8);

    /**
     * Codes run 1 to 8 in declaration order, and stay separate from ordinal(), which starts at 0.
     */
    public final Integer code;

    DownloadFilesHelper$DownloadResult(int code) {
        this.code = code;
    }
}
