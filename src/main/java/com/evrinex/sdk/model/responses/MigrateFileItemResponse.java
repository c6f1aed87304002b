package com.evrinex.sdk.model.responses;

/** One migrated file: its old and new id and its new actions (raw JSON). */
public class MigrateFileItemResponse {
    public String oldId;
    public String newId;
    public String actionsJson;
}
