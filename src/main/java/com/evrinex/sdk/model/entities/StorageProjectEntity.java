package com.evrinex.sdk.model.entities;

/**
 * A project met inside a folder listing (type "2"): kept as a folder row, with its own type code.
 */
public class StorageProjectEntity extends FolderEntity {

    private static final long serialVersionUID = 5368210987345566171L;

    public StorageProjectEntity() {
        type = 2;
    }
}
