/*
 * Upload states, each with a fixed integer code from 0 to 5; StorageEntity uses NONE's code as its
 * default upload status.
 */
package com.evrinex.sdk.model.entities;

public enum UploadStatus {
    NONE(0),
    PENDING(1),
    SYNCING(2),
    FAILED(3),
    COMPLETED(4),
    ALREADY_EXISTS(5),
    ;

    private final int status;

    UploadStatus(int status) {
        this.status = status;
    }

    public int getStatusCode() {
        return status;
    }

    public String getStatusStr() {
        return String.valueOf(status);
    }
}
