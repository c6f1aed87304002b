/*
 * Holds an account's login result: user and OAuth2 tokens with their refresh tokens and expiry
 * values, plus the actions JSON returned by login and by refresh. Tokens live in private fields
 * that JSON reaches only through the annotated getters and setters, and they are handed out either
 * raw or with an authorization prefix. Login and refresh actions are kept as raw JSON strings and
 * merged into one NovaActions by setActions, which getAction also runs lazily when nothing has
 * been built yet.
 */
package com.evrinex.sdk.model.responses;

import android.text.TextUtils;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.BaseNovaModel;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

public class AccountInfo extends BaseResponse implements Serializable {

  /**
   * The trailing space separates scheme and token, so token abc gives "UserToken abc".
   */
  public static String USER_TOKEN_PREFIX = "UserToken ";
  public static String OAUTH_TOKEN_PREFIX = "Bearer ";


  public static class COLUMNS extends BaseNovaModel.COLUMNS {
    public static final String EXPIRES_IN = "expires_in";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String REFRESH_TOKEN_EXPIRES_IN = "refresh_token_expires_in";
    public static final String USER_TOKEN = "user_token";
    public static final String ACTIONS = "actions";
    public static final String OAUTH2_EXPIRES_IN = "oauth2_expires_in";
    public static final String OAUTH2_TOKEN = "oauth2_token";
    public static final String OAUTH2_REFRESH_TOKEN_EXPIRES_IN = "oauth2_refresh_token_expires_in";
    public static final String OAUTH2_REFRESH_TOKEN = "oauth2_refresh_token";
  }

  private static final long serialVersionUID = 1315362709565541097L;

  @JsonProperty("user_info")
  public UserInfoEntity userInfo;

  @JsonProperty("expires_in")
  public Long userTokenExpiresIn;

  @JsonProperty("refresh_token_expires_in")
  public Long refreshTokenExpiresIn;

  /**
   * Ignored by JSON and never set in this class, like the two millis fields below.
   */
  @JsonIgnore
  public Long refreshTokenExpireDateMillis;

  @JsonIgnore
  public Long userTokenExpireDateMillis;

  @JsonIgnore
  public Long oAuth2TokenExpiresInDateMillis;

  @JsonIgnore
  public String actionsFromLoginJson;

  @JsonIgnore
  public String actionsFromRefreshJson;


  @JsonProperty("oauth2_expires_in")
  public Long oAuth2TokenExpiresIn;

  @JsonProperty("oauth2_refresh_token_expires_in")
  public Long oAuth2RefreshTokenExpiresIn;

  /**
   * Ignored as a field, but written and read as user_token through the annotated getter and
   * setter; the two OAuth2 tokens below work the same way.
   */
  @JsonIgnore
  private String userToken;

  @JsonIgnore
  private String oauth2Token;

  @JsonIgnore
  private String oauth2RefreshToken;

  @JsonIgnore
  private NovaActions actions;


  @JsonProperty(COLUMNS.USER_TOKEN)
  public String getUserTokenWithoutPrefix() {
    return userToken;
  }

  @JsonIgnore
  public String getUserTokenWithPrefix() {
    // String concatenation turns a null token into "UserToken null"; isUserTokenEmpty detects that
    // case beforehand.
    return USER_TOKEN_PREFIX + userToken;
  }

  @JsonProperty(COLUMNS.OAUTH2_TOKEN)
  public String getOAuth2Token() {
    return oauth2Token;
  }

  @JsonProperty(COLUMNS.OAUTH2_REFRESH_TOKEN)
  public String getOAuth2RefreshToken() {
    return oauth2RefreshToken;
  }

  public boolean isUserTokenEmpty(){
    return TextUtils.isEmpty(userToken);
  }

  @JsonIgnore
  public String getOAuth2TokenWithPrefix() {
    return OAUTH_TOKEN_PREFIX + oauth2Token;
  }

  public boolean isOAuth2TokenPresent() {
    return oauth2Token != null && !oauth2Token.isEmpty();
  }

  @JsonSetter(COLUMNS.USER_TOKEN)
  public void setUserToken(String value) {
    userToken = value;
  }

  @JsonSetter(COLUMNS.OAUTH2_TOKEN)
  public void setOAuth2Token(String value) {
    oauth2Token = value;
  }

  @JsonSetter(COLUMNS.OAUTH2_REFRESH_TOKEN)
  public void setOauth2RefreshToken(String oauth2RefreshToken) {
    this.oauth2RefreshToken = oauth2RefreshToken;
  }

  public NovaActions.NovaSingleAction getAction(NovaActions.NovaActionsEnum actionName) {
    // Builds the actions on first use, even when no actions JSON has arrived and both sources are
    // null.
    if (actions == null) setActions();
    return actions.getActionByActionName(actionName);
  }

  public NovaActions.NovaSingleAction getRefreshAction() {
    return getAction(NovaActions.NovaActionsEnum.refresh);
  }

  @JsonSetter(COLUMNS.ACTIONS)
  public void setLoginActions(JsonNode actions) {
    if (actions != null) {
      // Keeps the node's JSON text and rebuilds the actions, leaving any refresh actions in place.
      actionsFromLoginJson = actions.toString();
      setActions();
    }
  }

  public void setLoginActions(String actions) {
    if (actions != null) {
      actionsFromLoginJson = actions;
      // Unlike the JsonNode setter, this clears the refresh actions, so the rebuilt set comes from
      // the login JSON alone.
      actionsFromRefreshJson = null;
      setActions();
    }
  }

  public void setRefreshActions(String actions) {
    if (actions != null) {
      actionsFromRefreshJson = actions;
      setActions();
    }
  }

  /**
   * True exactly when the merged actions hold no refresh action.
   */
  public boolean isMissingMandatoryActions() {
    if (getRefreshAction() == null) {
      return true;
    }
    return false;
  }

  public void setActions() {
    // Rebuilt from scratch on every call, with the refresh JSON passed before the login JSON.
    actions = new NovaActions(actionsFromRefreshJson, actionsFromLoginJson);
  }
}
