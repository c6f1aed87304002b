/*
 * Models the reply to opening a public link: a manifest with sheets, raw messages and auth
 * headers, plus the file's info. The headers arrive as a JSON array. setHeadersJson keeps their
 * text and also builds a name-to-value map, which getHeaders exposes.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.CommonUtils;

import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("serial")
public class OpenPublicLinkResponse extends BaseResponse implements Serializable {

    public static class PublicLinkManifest implements Serializable {
        public String authHeaders;
        @JsonIgnore
        public String messagesRaw;
        public BaseApiEntitiesList<SheetEntity> sheets;
        public HashMap<String, String> authHeadersList;


        @SuppressWarnings("unused")
        @JsonSetter("messages")
        public void setMessageRaw(JsonNode messages) {
            if(messages != null) {
                this.messagesRaw = messages.toString();
            }
        }


        @SuppressWarnings("unused")
        @JsonSetter("headers")
        public void setHeadersJson(JsonNode messages) {
            // authHeaders is set before parsing, so when listFromJson throws IOException the text
            // is kept but the map keeps its earlier value, null unless set before. Duplicate names
            // overwrite one another: [{"name":"A","value":"1"},{"name":"A","value":"2"}] ends with
            // A mapped to 2.
            if(messages != null) {
                try {
                    this.authHeaders = messages.toString();
                    // Parses the JSON array of headers into ManifestHeader objects
                    ArrayList<ManifestHeader> headersList = CommonUtils.listFromJson(this.authHeaders, ManifestHeader.class);
                    this.authHeadersList = new HashMap<>();
                    for (ManifestHeader header : headersList) {
                        authHeadersList.put(header.name, header.value);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @JsonProperty("manifest")
    public PublicLinkManifest manifest;

    @JsonProperty("file_info")
    public FileEntity fileInfo;

    /**
     * Returns null when there is no manifest. It can also return null when the manifest had no
     * headers key or its headers could not be parsed.
     */
    public HashMap<String, String> getHeaders(){
        if(manifest != null){
            return manifest.authHeadersList;
        }
        return null;
    }

}
