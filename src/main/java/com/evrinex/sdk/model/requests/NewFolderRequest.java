package com.evrinex.sdk.model.requests;

/**
 * Body of the createFolder action.
 */
public class NewFolderRequest {
    public String name;

    public NewFolderRequest(String name) {
        this.name = name;
    }
}
