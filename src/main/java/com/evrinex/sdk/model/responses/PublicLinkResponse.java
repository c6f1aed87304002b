package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

/**
 * A file's public link: its address and settings, and the actions that create, update or delete
 * it.
 */
public class PublicLinkResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 4125783341862092157L;

    @JsonProperty("public_url")
    public String publicUrl;

    @JsonProperty("is_enabled")
    public boolean enabled;

    @JsonProperty("is_download_enabled")
    public boolean downloadEnabled;

    /** The raw JSON of the actions array. */
    public String actionsJson;

    @JsonSetter("actions")
    public void setActions(JsonNode actions) {
        if (actions != null) {
            actionsJson = actions.toString();
        }
    }

    public boolean isLinkEnabled() {
        return enabled;
    }
}
