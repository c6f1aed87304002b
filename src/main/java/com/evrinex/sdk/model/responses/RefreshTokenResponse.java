package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

/** Answer of the refresh action: new tokens, their lifetimes in seconds and the next actions. */
public class RefreshTokenResponse extends BaseResponse {
    @JsonProperty("user_token")
    public String userToken;

    @JsonProperty("expires_in")
    public Long userTokenExpiresIn;

    @JsonProperty("refresh_token_expires_in")
    public Long refreshTokenExpiresIn;

    @JsonProperty("oauth2_token")
    public String oAuth2Token;

    @JsonProperty("oauth2_expires_in")
    public Long oAuth2ExpiresIn;

    /** The raw JSON of the actions array. */
    public String actionsFromRefreshJson;

    @JsonSetter("actions")
    public void setActions(JsonNode actions) {
        if (actions != null) {
            actionsFromRefreshJson = actions.toString();
        }
    }
}
