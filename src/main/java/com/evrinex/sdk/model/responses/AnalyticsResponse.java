package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Answer of the getAnalyticsId action. */
public class AnalyticsResponse extends BaseResponse {
    @JsonProperty("analytics_id")
    public String analyticsId;
}
