/*
 * Reply carrying a single hub, bound from the hub_info key into hubEntity. The fixed
 * serialVersionUID keeps the serialized form stable.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.HubEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SingleHubResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 3068822261162727701L;

	@JsonProperty("hub_info")
	public HubEntity hubEntity;
}
