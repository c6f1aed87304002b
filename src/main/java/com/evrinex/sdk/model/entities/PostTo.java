package com.evrinex.sdk.model.entities;

import java.io.Serializable;

/** Where a post or file is published (or who it is shared with): a target type and its id. */
public class PostTo implements Serializable {
    public String type;
    public String id;

    public PostTo(String id, String type) {
        this.id = id;
        this.type = type;
    }
}
