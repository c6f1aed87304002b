/*
 * Serializable response with a validity flag, reason text, a nullable Integer level and an expiry
 * string.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;

import java.io.Serializable;

public class VerifyRecieptResponse extends BaseResponse implements Serializable{
	public boolean valid;
	public String reason;
	public Integer level;
	public String expires;
}
