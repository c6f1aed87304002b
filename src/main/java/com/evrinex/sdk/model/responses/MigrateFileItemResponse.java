package com.evrinex.sdk.model.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

/** One migrated file: its old and new id and its new actions (raw JSON). */
public class MigrateFileItemResponse {
    @JsonProperty("old_id")
    public String oldId;

    @JsonProperty("new_id")
    public String newId;

    public String actionsJson;

    @JsonSetter("actions")
    public void setActions(JsonNode actions) {
        if (actions != null) {
            actionsJson = actions.toString();
        }
    }
}
