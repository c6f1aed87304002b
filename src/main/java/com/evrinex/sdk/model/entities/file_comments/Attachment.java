package com.evrinex.sdk.model.entities.file_comments;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** A picture attached to a file comment: where to fetch it and how to authenticate. */
public class Attachment implements Serializable {
    private static final long serialVersionUID = -8233101553284957164L;

    @JsonProperty("url")
    public String url;

    @JsonProperty("mime_type")
    public String mimeType;

    @JsonProperty("authenticationType")
    public String authType;
}
