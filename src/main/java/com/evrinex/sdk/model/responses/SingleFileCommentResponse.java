/*
 * Reply carrying one file comment. The public field name comment_info matches the JSON key, so it
 * binds without an annotation.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.file_comments.FileCommentEntity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SingleFileCommentResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 669894146848647485L;

	public FileCommentEntity comment_info;

}
