/*
 * Response carrying one signedURL string on top of BaseResponse.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;

public class DownloadFileResponse extends BaseResponse {
    public String signedURL;
}
