/*
 * Serializable holder of three public strings, activityToOpenPost, IntentExtraForActivityEntity
 * and IntentExtraForProjectId, given together to the constructor and mutable afterwards.
 */
package com.evrinex.sdk.model.entities;

import java.io.Serializable;

public class NewPostObject implements Serializable{
	private static final long serialVersionUID = -8399852031593361509L;
	public String activityToOpenPost;
	
	public String IntentExtraForActivityEntity;
	
	public String IntentExtraForProjectId;
	
	public NewPostObject(String activityToOpenPost, String IntentExtraForActivityEntity, String IntentExtraForProjectId){
		this.activityToOpenPost = activityToOpenPost;
		this.IntentExtraForActivityEntity = IntentExtraForActivityEntity;
		this.IntentExtraForProjectId = IntentExtraForProjectId;
	}
	
}
