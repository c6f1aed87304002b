package com.evrinex.sdk.model.entities;

public class SharedWith  extends PostTo {
	
	int notify;

	/**
	 * Only type and id are passed on to PostTo; notify is assigned here.
	 */
	public SharedWith(String type, String id, int notify) {
		
		super(type, id);
		this.notify = notify;
	}
}
