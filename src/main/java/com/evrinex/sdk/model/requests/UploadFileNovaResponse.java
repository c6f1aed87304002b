/*
 * BaseResponse extended with a url, method, raw body bytes, a list of header maps and a list of
 * actions for a file upload.
 */
package com.evrinex.sdk.model.requests;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.NovaActions;

import java.util.ArrayList;
import java.util.Map;

public class UploadFileNovaResponse extends BaseResponse{

    public String url;
    public String method;
    public byte[] body;
    public ArrayList<Map<String,String>> headers;
    public ArrayList<NovaActions.NovaSingleAction> actions;
}
