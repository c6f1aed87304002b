package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

/** Answer of an external storage site sign-in: the site's token and its root folder's actions. */
public class ExternalLoginResponse extends BaseResponse {
    @JsonProperty("external_token")
    public String externalToken;

    /** The raw JSON of the actions array. */
    public String actionsJson;

    @JsonSetter("actions")
    public void setActions(JsonNode actions) {
        if (actions != null) {
            actionsJson = actions.toString();
        }
    }
}
