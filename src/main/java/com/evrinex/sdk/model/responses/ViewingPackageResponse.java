package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** Answer of the viewablePackage action: "Accepted" with the signed URL of the offline package. */
public class ViewingPackageResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = -2437745213071695224L;

    @JsonProperty("status")
    public String status;

    @JsonProperty("signed_url")
    public String signedUrl;
}
