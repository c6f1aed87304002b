/*
 * An activity entry that shares a link: Jackson fills url, note and thumbnail from the JSON keys
 * of those names, and getEntityType reports the link activity constant.
 */
package com.evrinex.sdk.model.entities.activity;

import com.evrinex.helpers.model.entities.EntityInitFullyFromJsonFieldInCursor;
import com.fasterxml.jackson.annotation.JsonProperty;

@EntityInitFullyFromJsonFieldInCursor
public class LinkAct extends ActivityEntity {

    private static final long serialVersionUID = -3412870945032189441L;

    @JsonProperty("url")
    public String url;

    @JsonProperty("note")
    public String note;

    @JsonProperty("thumbnail")
    public String thumbnail;

    @Override
    public String getEntityType() {
        return ACTIVITY_TYPE_LINK;
    }
}
