/*
 * Holds upload instructions: a file token, action list, headers as name/value maps, target url,
 * HTTP method, content type and body, on top of BaseResponse state.
 */
package com.evrinex.sdk.model.requests;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.NovaActions;

import java.util.ArrayList;
import java.util.Map;

/**
 * Gets upload instructions from 'Nitrogen'.
 */

public class NitrogenUploadFileRequest extends BaseResponse {

    public String file_token;
    public ArrayList<NovaActions.NovaSingleAction> actions;
    public ArrayList<Map<String, String>> headers;
    public String url;
    public String method;
    public String content_type;
    /**
     * The body is raw bytes here, unlike the Qontext variant's list of maps.
     */
    public byte[] body;
}
