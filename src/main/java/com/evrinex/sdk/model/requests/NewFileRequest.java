/*
 * Carries the data for creating a file: already-uploaded files as UploadedFile name/token pairs, a
 * title, description, parent, a PostTo target and a hub_all flag.
 */
package com.evrinex.sdk.model.requests;

import com.evrinex.sdk.model.entities.PostTo;

import java.util.ArrayList;

public class NewFileRequest {
    public ArrayList<UploadedFile> files;
    public String title, description, parent;
    public PostTo publish_to;
    public boolean hub_all;

    /**
     * The argument order, with description before title, differs from the field order, so callers
     * must follow the constructor's order.
     */
    public NewFileRequest(String description, String title, boolean hubAll,
                          PostTo publishTo, String parent, ArrayList<UploadedFile> files) {
        this.description = description;
        this.title = title;
        this.hub_all = hubAll;
        this.publish_to = publishTo;
        this.parent = parent;
        this.files = files;
    }
}
