/*
 * Holds the request token and login URL from a login reply, and keeps the actions element as raw
 * JSON text.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

/**
 * Wrapper object for a login URL response.
 */
@SuppressWarnings("serial")
public class LoginUrlResponse extends BaseResponse implements Serializable{
	/**
	 * Serial version unique identifier.
	 */
	private static final long serialVersionUID = 7952251483676484033L;

	/**
	 * The request token.
	 */
	@JsonProperty("request_token")
	public String requestToken;

	/**
	 * The login url.
	 */
	@JsonProperty("url")
	public String url;

    @JsonIgnore
    public String actions;

	/**
	 * The actions field is ignored by normal binding, so this setter handles the actions key and
	 * stores whatever JSON shape arrives (object, array or scalar) as its text. When the key is
	 * absent, actions stays null.
	 */
	@SuppressWarnings("unused")
	@JsonSetter("actions")
	public void setActions(JsonNode actions) {
		if(actions != null) {
			this.actions = actions.toString();
		}
	}

}
