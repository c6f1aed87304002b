/*
 * Bundles a new post's message, title, hub_all flag, PostTo target and a list of SharedWith
 * recipients, each carrying its own notify value.
 */
package com.evrinex.sdk.model.requests;

import com.evrinex.sdk.model.entities.PostTo;
import com.evrinex.sdk.model.entities.SharedWith;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

public class NewPostRequest {
    public String message, title;
    public boolean hub_all;
    public PostTo publish_to;
    public ArrayList<SharedWith> shared_with;

    /**
     * The list reference is stored, not copied, so later changes to the caller's list show up in
     * this request.
     */
    public NewPostRequest(String message, String title, boolean hubAll,
                          PostTo publishTo, ArrayList<SharedWith> sharedWith) {
        this.message = message;
        this.title = title;
        this.hub_all = hubAll;
        this.publish_to = publishTo;
        this.shared_with = sharedWith;
    }
    private static ObjectMapper sJsonMapper;
}
