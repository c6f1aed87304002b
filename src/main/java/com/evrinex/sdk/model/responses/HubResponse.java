/*
 * Maps the hubs_info list and keeps the actions node as raw JSON text in actionsJson; nothing in
 * this class parses that text.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.HubEntity;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

public class HubResponse extends BaseResponse implements Serializable {
  private static final long serialVersionUID = 6942471296138165559L;

  @JsonProperty("hubs_info")
  public BaseApiEntitiesList<HubEntity> hubsList;

  @JsonIgnore
  public String actionsJson;

  @JsonSetter("actions")
  public void setActions(JsonNode sourceTopFolder) {
    // A null node leaves actionsJson unchanged instead of storing any text.
    if(sourceTopFolder != null) {
      this.actionsJson = sourceTopFolder.toString();
    }
  }
}
