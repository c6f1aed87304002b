/*
 * Holds a thumbnail's width and height, read directly from JSON, together with its download data.
 * The "url" node is turned back into JSON text, parsed as DownloadFileData, and its url copied
 * into the plain url field. Any parse exception is printed and swallowed, so url and urlData can
 * stay unset.
 */
package com.evrinex.sdk.model.entities;

import com.evrinex.helpers.CommonUtils;

import com.evrinex.sdk.model.responses.DownloadFileData;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

public class ThumbnailWithRefreshData implements Serializable {

    @JsonIgnore
    public String url;

    @JsonIgnore
    public DownloadFileData urlData;

    @JsonProperty("width")
    public int width;

    @JsonProperty("height")
    public int height;

    @JsonSetter("url")
    public void setUrl(JsonNode val) {
        if (val != null) {
            setThumbnailData(val.toString());
        }
    }

    private void setThumbnailData(String val){
        try{
            urlData = (DownloadFileData) CommonUtils.fromJson(val, DownloadFileData.class);

            // url is copied only when parsing produced an object.
            if (urlData != null){
                url = urlData.url;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private static final long serialVersionUID = 1677206876677786293L;
}
