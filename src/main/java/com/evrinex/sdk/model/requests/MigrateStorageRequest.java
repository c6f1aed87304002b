package com.evrinex.sdk.model.requests;

import com.evrinex.sdk.model.entities.FileEntity;

import java.util.ArrayList;

/**
 * Body of the data migration of one hub: the ids of the files to move to the new storage.
 */
public class MigrateStorageRequest {
    public ArrayList<String> files = new ArrayList<>();

    public MigrateStorageRequest(ArrayList<FileEntity> files) {
        for (FileEntity file : files) {
            this.files.add(file.id);
        }
    }
}
