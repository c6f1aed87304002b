/*
 * An activity of the event type that adds a start time and a location; its class annotation makes
 * a cursor read rebuild it from its stored JSON.
 */
package com.evrinex.sdk.model.entities.activity;

import com.evrinex.helpers.model.entities.EntityInitFullyFromJsonFieldInCursor;
import com.fasterxml.jackson.annotation.JsonProperty;

@EntityInitFullyFromJsonFieldInCursor
public class EventAct extends ActivityEntity {

    private static final long serialVersionUID = 7740259713839305113L;

    /**
     * This field has only a JSON name and no DbBinder, so it gets no column and comes back only
     * through that JSON rebuild.
     */
    @JsonProperty("start_time_ms")
    public Long startTimeMs;

    @JsonProperty("location")
    public String location;

    @Override
    public String getEntityType() {
        return ACTIVITY_TYPE_EVENT;
    }
}
