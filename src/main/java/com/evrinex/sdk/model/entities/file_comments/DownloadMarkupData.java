/*
 * Locates the SVG for a comment's markup. The remote URL and auth type come from JSON. The local
 * path is built from a markups_svgs folder under the app's external cache plus the comment id.
 * getSvgUri returns the local path when that file exists and the remote URL otherwise. The folder
 * path is static, so every instance shares it once it is set.
 */
package com.evrinex.sdk.model.entities.file_comments;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.io.Serializable;

public class DownloadMarkupData implements Serializable {

    private static final String TAG = DownloadMarkupData.class.getSimpleName();
    private static final String SVG_FOLDER = "markups_svgs";

    /**
     * FileCommentEntity sets this from its own id after loading from a cursor. Until it is set,
     * storageUrl returns null.
     */
    public String commentId;

    @JsonProperty("url")
    public String remoteUrl;
    @JsonProperty("authenticationType")
    public String authType;


    private String mStorageUrl;
    /**
     * Stays null while the external cache is unavailable, so a later call tries again. Once set,
     * it is reused by every instance.
     */
    private static String mStorageSvgFolder;

    /**
     * Does nothing once the folder is known. If getExternalCacheDir returns null or a folder that
     * does not exist, nothing is recorded.
     */
    @JsonIgnore
    private void setupCacheFolder(Context context) {
        if (mStorageSvgFolder == null) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir != null && cacheDir.exists()) {
                File cacheSvgDir = new File(cacheDir.getAbsolutePath() + "/" + SVG_FOLDER + "/");
                if (!cacheSvgDir.exists()) {
                    cacheSvgDir.mkdirs();
                }
                mStorageSvgFolder = cacheSvgDir.getAbsolutePath();
            }
        }
    }

    @JsonIgnore
    public String getSvgUri(Context context) {
        // Example: with commentId "c1" and the file present, this returns the cache folder path
        // plus "/c1". Otherwise it returns remoteUrl, which may be null.
        if (isMarkupInLocalStorage(context)) {
            return mStorageUrl;
        } else {
            return remoteUrl;
        }
    }

    @JsonIgnore
    public boolean isMarkupInLocalStorage(Context context) {
        // The file check runs on every call, so a file written after the path was cached is still
        // found.
        String url = storageUrl(context);
        return !TextUtils.isEmpty(url) && new File(url).exists();
    }

    @JsonIgnore
    public String storageUrl(Context context) {
        // Computed once per instance and then cached, once both the folder and commentId are
        // known; until then null is returned.
        if (mStorageUrl == null) {
            setupCacheFolder(context);
            if (mStorageSvgFolder != null && commentId != null) {
                mStorageUrl = mStorageSvgFolder + "/" + commentId;
            }
        }
        return mStorageUrl;
    }
}
