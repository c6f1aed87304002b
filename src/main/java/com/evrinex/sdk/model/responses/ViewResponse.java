/*
 * Keeps the initial and views elements of a view reply as JSON text rather than typed objects;
 * initial is trimmed and public, while views is package-private. The constants name the JSON keys
 * used by the setter annotations.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

public class ViewResponse extends BaseResponse {

	public static final String INITIAL = "initial";
	public static final String VIEWS = "views";
	@JsonIgnore
	public String initial;
	String version;
	@JsonIgnore
	String views;

	String viewcube_home;

	@JsonSetter(INITIAL)
	public void setInitial(JsonNode initial) {
		if (initial != null) {
			this.initial = initial.toString().trim();
		}
	}

	@JsonSetter(VIEWS)
	public void setViews(JsonNode views) {
		if (views != null) {
			this.views = views.toString();
		}
	}
}
