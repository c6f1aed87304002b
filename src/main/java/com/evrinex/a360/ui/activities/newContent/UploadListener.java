package com.evrinex.a360.ui.activities.newContent;

/**
 * Told when an upload that FileUploader sent has reached the server.
 */
public interface UploadListener {
    void onUploadComplete();
}
