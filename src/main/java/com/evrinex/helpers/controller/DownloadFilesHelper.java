package com.evrinex.helpers.controller;

import android.app.DownloadManager;

/** The download states of a file or sheet. */
public class DownloadFilesHelper {

    public enum DownloadResult {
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

        DownloadResult(int code) {
            this.code = code;
        }

        /** The state a DownloadManager status stands for; ShouldDownload for a status that is none of them. */
        public static DownloadResult fromStatus(int status) {
            switch (status) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_PAUSED:
                    return Pending;
                case DownloadManager.STATUS_RUNNING:
                    return Downloading;
                case DownloadManager.STATUS_SUCCESSFUL:
                    return Ready;
                case DownloadManager.STATUS_FAILED:
                    return Failed;
            }
            return ShouldDownload;
        }
    }
}
