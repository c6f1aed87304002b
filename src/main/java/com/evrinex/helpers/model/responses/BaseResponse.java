/*
 * Holds a server reply's cookies and an optional error. A reply counts as successful exactly when
 * no error is set, and the two error getters read that error's fields.
 */
package com.evrinex.helpers.model.responses;

import com.evrinex.helpers.model.interfaces.BaseResponseInterface;

import java.io.Serializable;
import java.util.List;

public class BaseResponse implements BaseResponseInterface
{
	

	private List<String> Cookies;

	public List<String> getCookies()
	{
		return Cookies;
	}

	public void setCookies(List<String> cookies)
	{
		Cookies = cookies;
	}

	public Error error;

	@Override
	public boolean isSuccess() {
		return error == null;
	}

	public static class Error implements Serializable {
		private static final long serialVersionUID = 6689645428626933972L;
		public int code;
		public String message;
		public String description;
	}

	@Override
	public String getErrorToDebug()
	{
		// Dereferences error directly, so call this and getErrorToUser only when isSuccess() is
		// false.
		return error.description;
	}

	@Override
	public String getErrorToUser()
	{
		return error.message;
	}
}
