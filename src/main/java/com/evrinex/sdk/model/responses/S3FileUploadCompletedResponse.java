/*
 * Describes an object stored once an upload completes: bucket key, object id and key, content
 * type, location and size. It converts to and from JSON with a new Jackson ObjectMapper on each
 * call, and its getters and setters serve as the bean properties Jackson binds through.
 */
package com.evrinex.sdk.model.responses;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class S3FileUploadCompletedResponse {

	private String bucketKey;
	private String contentType;
	private String location;
	private String objectId;
	private String objectKey;
	private long size;

	/**
	 * Malformed JSON throws IOException. With the mapper's default settings, a key with no
	 * matching setter also throws, and a missing size leaves it at 0.
	 */
	public static S3FileUploadCompletedResponse jsonToObject(String jsonObject) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		S3FileUploadCompletedResponse completionResponse;
		completionResponse = mapper.readValue(jsonObject, S3FileUploadCompletedResponse.class);
		return completionResponse;
	}

	public String getBucketKey() {
		return bucketKey;
	}

	public String getContentType() {
		return contentType;
	}

	public String getLocation() {
		return location;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getObjectKey() {
		return objectKey;
	}

	public long getSize() {
		return size;
	}

	/**
	 * Output keys come from the getters (bucketKey, contentType, location, objectId, objectKey,
	 * size). This method has no get prefix, so it is not written as a property.
	 */
	public String jsonString() throws JsonProcessingException {
		ObjectMapper mapper = new ObjectMapper();
		return mapper.writeValueAsString(this);
	}

	public void setBucketKey(String bucketKey) {
		this.bucketKey = bucketKey;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setObjectKey(String objectKey) {
		this.objectKey = objectKey;
	}

	public void setSize(long size) {
		this.size = size;
	}

}
