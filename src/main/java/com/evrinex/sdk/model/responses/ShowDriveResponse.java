/*
 * Response that maps the JSON key show_drive onto the boolean field showDrive.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ShowDriveResponse extends BaseResponse {
    @JsonProperty("show_drive")
    public boolean showDrive;
}
