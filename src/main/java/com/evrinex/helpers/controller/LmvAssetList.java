package com.evrinex.helpers.controller;

import java.util.ArrayList;

/** The JSON assets a model download asks for by name, the entries found for them, and the path they are fetched under. */
public class LmvAssetList {
    public final String[] names;
    public final ArrayList<DownloadLmvFilesHelper.JsonData> jsonData = new ArrayList<>();
    public String basePath;

    public LmvAssetList(String[] names) {
        this.names = names;
    }

    /**
     * True only when the list holds at least as many entries as there are names, and no
     * non-null entry has an empty name. Null entries are skipped.
     */
    public boolean isComplete() {
        java.util.ArrayList<DownloadLmvFilesHelper.JsonData> downloadJSON = jsonData;
        if (downloadJSON == null || downloadJSON.size() < names.length) {
            return false;
        }

        boolean present = true;
        for (DownloadLmvFilesHelper.JsonData jsonData : downloadJSON) {
            if (jsonData != null && android.text.TextUtils.isEmpty(jsonData.fileName)) {
                present = false;
            }
        }
        return present;
    }
}
