/*
 * Describes a download: url, method, authentication type, headers and actions. getHeaders turns
 * the header list into a map and adds an authorization header for OAuth2, while the actions JSON
 * is parsed lazily into a cached NovaActions to find the refresh action.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.NovaActions;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadFileData implements Serializable {
  private static final long serialVersionUID = -2359134109176105083L;

  public String url;
  public String method;
  public String authenticationType;
  @JsonProperty("headers")
  public ArrayList<ManifestHeader> headers;
  private NovaActions mNovaActions;
  @JsonIgnore
  public String actionsJson;

  public NovaActions.NovaAuthType getAuthTypeEnum() {
    return NovaActions.NovaAuthType.getAuthType(authenticationType);
  }

  /**
   * Entries with a null header, name or value are skipped, and a repeated name keeps its last
   * value.
   */
  public HashMap<String, String> getHeaders() {
    HashMap<String, String> headersMap = new HashMap<>();
    if (null != headers && headers.size() > 0) {
      for (ManifestHeader manifestHeader : headers) {
        if (manifestHeader != null
                && manifestHeader.name != null
                && manifestHeader.value != null) {
          headersMap.put(manifestHeader.name, manifestHeader.value);
        }
      }
    }
    if (getAuthTypeEnum() != null && getAuthTypeEnum().isOAuth2()) {
      // Set after the server headers, so for OAuth2 it replaces any Authorization header they
      // carried.
      headersMap.put("Authorization", SdkAppInfo.getInstance().getAuthorizationToken());
    }
    return headersMap;
  }

  @JsonIgnore
  public NovaActions.NovaSingleAction getRefreshAction() {
    // Parsed once and cached, so later changes to actionsJson are not seen here.
    if (mNovaActions == null) {
      mNovaActions = new NovaActions(actionsJson);
    }
    return mNovaActions.getActionByActionName(NovaActions.NovaActionsEnum.refresh);
  }

  @JsonSetter("actions")
  public void setActions(JsonNode actions) {
    actionsJson = actions.toString();
  }
}
