/*
 * Immutable, serializable pair of strings that Jackson builds from JSON through the annotated
 * constructor.
 */
package com.evrinex.sdk.controller.service.content.DownloadFile;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class OpenFileDetails implements Serializable {

    public final String activityClassName;
    public final String intentExtraForFileEntity;

    /**
     * The JSON keys differ from the field names: "activityToOpenFile" fills activityClassName, and
     * "IntentExtraForFileEntity", with a capital I, fills intentExtraForFileEntity.
     */
    @JsonCreator
    public OpenFileDetails(
            @JsonProperty("activityToOpenFile") String activityClassName,
            @JsonProperty("IntentExtraForFileEntity") String intentExtraForFileEntity) {
        this.activityClassName = activityClassName;
        this.intentExtraForFileEntity = intentExtraForFileEntity;
    }
}
