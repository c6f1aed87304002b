package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
/** Answer of the getAnalyticsId action. */
public class AnalyticsResponse extends BaseResponse {
    public String analyticsId;
}
