/*
 * Holds a reply's fields as public values (strings plus an int status) and can be serialized. Its
 * response-interface methods return fixed values: isSuccess gives false and both error getters
 * give null, whatever the fields hold.
 */
package com.evrinex.sdk.model.entities;

import com.evrinex.helpers.model.interfaces.BaseResponseInterface;

import java.io.Serializable;

public class ReplyEntity implements BaseResponseInterface, Serializable {
	private static final long serialVersionUID = -1287634145822648361L;
	public String id;
	public String body;
	public String created;
	public String modified;
	public String owner;
	public String replies;
	public String content;
	public int status;
	@Override
	public boolean isSuccess() {
		return false;
	}
	@Override
	public String getErrorToDebug() {
		return null;
	}
	@Override
	public String getErrorToUser() {
		return null;
	}
}
