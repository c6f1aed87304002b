package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;

import java.util.ArrayList;

/** Answer of the data migration of one hub: {"body":{"items":[...]}}. */
public class MigrateFilesResponse extends BaseResponse {
    public Body body;

    public static class Body {
        public ArrayList<MigrateFileItemResponse> items;
    }
}
