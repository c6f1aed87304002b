/*
 * Captures the nodes element of a reply as trimmed JSON text, so callers get the raw structure
 * rather than a typed model.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

public class NodeResponse extends BaseResponse {

	public static final String NODES = "nodes";

	@JsonIgnore
	public String nodes;
	String version;

	@JsonSetter(NODES)
	public void setNodes(JsonNode nodes) {
		if (nodes != null) {
			this.nodes = nodes.toString().trim();
		}
	}
}
