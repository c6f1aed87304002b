/*
 * Maps url and method straight from their JSON keys, while the headers node goes through
 * setHeadersJson. That setter keeps the raw JSON text in authHeaders and builds headersList, a map
 * from each header name to its value. Both derived fields are marked ignored, so Jackson fills
 * them only through the setter and never binds them as properties.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.CommonUtils;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadRequestResponse extends BaseResponse implements Serializable {

    @JsonProperty("url")
    public String url;

    @JsonProperty("method")
    public String method;


    /**
     * Raw JSON text of the headers array, assigned only by setHeadersJson.
     */
    @JsonIgnore
    public String authHeaders;

    @JsonIgnore
    public HashMap<String, String> headersList;

    @JsonSetter("headers")
    public void setHeadersJson(JsonNode jsonNode) {

        try {
            // A null node leaves both authHeaders and headersList untouched.
            if (jsonNode != null) {
                authHeaders = jsonNode.toString();

                // If parsing throws, authHeaders is already set but headersList keeps its previous
                // value, and the exception is only printed.
                ArrayList<ManifestHeader> manifestHeaders = CommonUtils.listFromJson(authHeaders, ManifestHeader.class);
                headersList = new HashMap<>();
                for (ManifestHeader manifestHeader : manifestHeaders) {

                    // Example: [{"name":"A","value":"1"},{"name":"A","value":"2"}] yields
                    // {"A":"2"}, because a later duplicate name overwrites an earlier one.
                    headersList.put(manifestHeader.name , manifestHeader.value);

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
