/*
 * Holds the ids of a comment's point selection; FileCommentEntity.hasPoint checks only the first
 * entry's ids.
 */
package com.evrinex.sdk.model.entities.file_comments;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileCommentPointInfo implements Serializable {

	@JsonProperty("id")
	public List<String> id = new ArrayList<>();

	public FileCommentPointInfo() {
	}

	public FileCommentPointInfo(ArrayList<String> id) {
		this.id = id;
	}
}
