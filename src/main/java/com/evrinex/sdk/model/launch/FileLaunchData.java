package com.evrinex.sdk.model.launch;

import com.evrinex.sdk.model.entities.FileEntity;

public class FileLaunchData extends HubLaunchData {

    /**
     * Each constructor sets exactly one of mFileId and mFileLink and leaves the other null.
     */
    public final String mFileId;

    public final FileLaunchSource mFileLaunchSource;

    public final FileLaunchReason mFileLaunchReason;

    // Is used in case the launch is based on file id
    public FileEntity mFileEntity;

    /*
     * Is used in case the file launch is based on a link
     * In this case we will not have a file entity in the response, only link which will be used
     * to request file info from the cloud.
     */
    public final String mFileLink;

    /**
     * Link-based launch of type OPEN_FILE: mFileId and mFileEntity stay null, and file info has to
     * be requested with mFileLink.
     */
    public FileLaunchData(
            String mFileLink,
            String hubId,
            FileLaunchSource fileLaunchSource,
            FileLaunchReason fileLaunchReason) {
        super(LaunchType.OPEN_FILE, hubId);
        this.mFileLink = mFileLink;
        mFileId = null;
        mFileLaunchSource = fileLaunchSource;
        mFileLaunchReason = fileLaunchReason;
    }



    /**
     * Entity-based launch of type OPEN_FILE_IN_FOLDER: fileEntity must be non-null because its id
     * is read here.
     */
    public FileLaunchData(
            FileEntity fileEntity,
            String hubId,
            FileLaunchSource fileLaunchSource,
            FileLaunchReason fileLaunchReason) {
        super(LaunchType.OPEN_FILE_IN_FOLDER, hubId);
        this.mFileEntity = fileEntity;
        this.mFileId = fileEntity.id;
        this.mFileLink = null;
        mFileLaunchSource = fileLaunchSource;
        mFileLaunchReason = fileLaunchReason;
    }

    public enum FileLaunchSource {
        UrlScheme, // Is used when file opened by clicking on a Url scheme link
        Intent, // Is used to support deep linking from notifications and notes
    }

    public enum FileLaunchReason {
        FileUploaded,
        FileTranslationRequest,
        Link;
    }
}
