package com.evrinex.sdk.model.launch;

/** Launch data for UPLOAD_FILE: a file shared into the app, to be uploaded. */
public class UploadFileLaunchData extends LaunchData {

    public UploadFileLaunchData() {
        super(LaunchType.UPLOAD_FILE);
    }
}
