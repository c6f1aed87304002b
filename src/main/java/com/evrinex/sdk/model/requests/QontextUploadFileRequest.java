/*
 * Holds upload instructions: a content type, file token, action list, headers as string maps, a
 * body, url and HTTP method, on top of BaseResponse state.
 */
package com.evrinex.sdk.model.requests;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.NovaActions;

import java.util.ArrayList;
import java.util.Map;

/**
 * Gets upload instructions from 'Qontext'.
 */
public class QontextUploadFileRequest extends BaseResponse {
    public String content_type;
    public String file_token;
    public ArrayList<NovaActions.NovaSingleAction> actions;
    public ArrayList<Map<String, String>> headers;
    /**
     * The body is a list of string maps here, not raw bytes.
     */
    public ArrayList<Map<String, String>> body;
    public String url;
    public String method;
}
