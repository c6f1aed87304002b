/*
 * Holds an upload's key, URL list, expiry dates and original size, along with the etags gathered
 * as parts finish. Callers add etags through addEtag or appendEtags, then postBody bundles the
 * key, the same etags list and the size into UploadFileS3PostBody. jsonToObject builds an instance
 * from JSON through Jackson and the bean setters.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UploadFileS3Response extends BaseResponse {

	/**
	 * Being a non-static inner class, it can only be created through an UploadFileS3Response
	 * instance, as postBody does.
	 */
	public class UploadFileS3PostBody {
		private List<String> etags;
		private String uploadKey;
		private long size;

		public UploadFileS3PostBody(String uploadKey, List<String> etags, long size) {
			this.uploadKey = uploadKey;
			this.etags = etags;
			this.size = size;
		}

		public List<String> getEtags() {
			return etags;
		}

		public long getSize() {
			return size;
		}

		public String getUploadKey() {
			return uploadKey;
		}

		public void setEtags(List<String> etags) {
			this.etags = etags;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public void setUploadKey(String uploadKey) {
			this.uploadKey = uploadKey;
		}

	}

	/**
	 * Starts as an empty list, so addEtag and appendEtags work before any setter runs.
	 */
	private List<String> etags = new ArrayList<String>();
	private long originalFileSize;
	private Date uploadExpiration;
	private String uploadKey;
	private Date urlExpiration;
	private List<String> urls;

	/**
	 * Malformed JSON, or a key with no matching property under the mapper's defaults, makes
	 * readValue throw.
	 */
	public static UploadFileS3Response jsonToObject(String jsonObject) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		UploadFileS3Response response = mapper.readValue(jsonObject, UploadFileS3Response.class);
		return response;
	}

	public void addEtag(String etag) {
		etags.add(etag);
	}

	public void appendEtags(List<String> etags) {
		this.etags.addAll(etags);
	}

	/**
	 * urls has no initial list, so setUrls or JSON binding must supply one before this call, or
	 * addAll hits a null reference.
	 */
	public void appendUrls(List<String> urls) {
		this.urls.addAll(urls);
	}

	public List<String> getEtags() {
		return etags;
	}

	/**
	 * The JSON and bean property is named size, and it maps onto originalFileSize through setSize
	 * and getSize.
	 */
	public long getSize() {
		return originalFileSize;
	}

	public Date getUploadExpiration() {
		return uploadExpiration;
	}

	public String getUploadKey() {
		return uploadKey;
	}

	public Date getUrlExpiration() {
		return urlExpiration;
	}

	public List<String> getUrls() {
		return urls;
	}

	/**
	 * Passes the live etags list rather than a copy, so etags added later also appear in the
	 * returned body.
	 */
	public UploadFileS3PostBody postBody() {
		return new UploadFileS3PostBody(uploadKey, etags, originalFileSize);
	}

	public void setSize(long size) {
		originalFileSize = size;
	}

	public void setUploadExpiration(Date uploadExpiration) {
		this.uploadExpiration = uploadExpiration;
	}

	public void setUploadKey(String uploadKey) {
		this.uploadKey = uploadKey;
	}

	public void setUrlExpiration(Date urlExpiration) {
		this.urlExpiration = urlExpiration;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}

}
