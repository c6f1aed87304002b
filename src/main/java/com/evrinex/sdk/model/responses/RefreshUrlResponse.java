package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

/** Answer of a download data's refresh action: the new download_file_data, kept as raw JSON. */
public class RefreshUrlResponse extends BaseResponse {
    public String downloadFileDataRaw;

    @JsonSetter("download_file_data")
    public void setDownloadFileData(JsonNode data) {
        if (data != null) {
            downloadFileDataRaw = data.toString();
        }
    }
}
