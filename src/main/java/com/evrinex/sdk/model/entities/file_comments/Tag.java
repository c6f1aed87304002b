/*
 * Pairs a name with an untyped value, both set by Jackson through their JSON property annotations.
 */
package com.evrinex.sdk.model.entities.file_comments;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Tag implements Serializable {


	@JsonProperty("value")
	private Object value;

	@JsonProperty("name")
	private String name;
}
