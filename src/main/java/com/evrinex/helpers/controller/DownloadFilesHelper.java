package com.evrinex.helpers.controller;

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

        /** The state stored as code; ShouldDownload for a code that is none of them. */
        public static DownloadResult fromCode(int code) {
            for (DownloadResult result : values()) {
                if (result.code == code) {
                    return result;
                }
            }
            return ShouldDownload;
        }
    }
}
