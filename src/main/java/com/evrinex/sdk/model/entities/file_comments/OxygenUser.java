package com.evrinex.sdk.model.entities.file_comments;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** The author of a file comment, as the comment carries it. */
public class OxygenUser implements Serializable {
    private static final long serialVersionUID = 1927399018742355071L;

    @JsonProperty("name")
    public String name;

    @JsonProperty("avatar")
    public String avatar;
}
