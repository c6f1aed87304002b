/*
 * A message activity entry: Jackson fills body from the JSON key of that name, and getEntityType
 * reports the message activity constant.
 */
package com.evrinex.sdk.model.entities.activity;

import com.evrinex.helpers.model.entities.EntityInitFullyFromJsonFieldInCursor;
import com.fasterxml.jackson.annotation.JsonProperty;

@EntityInitFullyFromJsonFieldInCursor
public class MessageAct extends ActivityEntity {

    private static final long serialVersionUID = 2206218718129338615L;

    @JsonProperty("body")
    public String body;

    @Override
    public String getEntityType() {
        return ACTIVITY_TYPE_MESSAGE;
    }
}
