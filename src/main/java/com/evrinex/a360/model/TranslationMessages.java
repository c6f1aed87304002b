/*
 * Serializable pair of maps that resolves a key through mapping to a message id and then through
 * messages to the text.
 */
package com.evrinex.a360.model;

import java.io.Serializable;
import java.util.HashMap;

public class TranslationMessages implements Serializable {

	private static final long	serialVersionUID	= 6399402193961077938L;

	public HashMap<String, String>	messages;

	public HashMap<String, String>	mapping;

	/**
	 * Example: mapping {title→m1} and messages {m1→Hello} give "Hello" for title; an unmapped key
	 * gives null.
	 */
	public String getMessage(String key) {
		String message = null;
		if (mapping.containsKey(key)) {
			String messageKey = mapping.get(key);
			message = (String) messages.get(messageKey);
		}
		return message;
	}
}
