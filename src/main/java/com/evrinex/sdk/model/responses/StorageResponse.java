/*
 * Paged list of storage entries; paging comes from BasePagingResponse, and the fixed
 * serialVersionUID pins the serialized form.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.controller.service.tools.BasePagingResponse;
import com.evrinex.sdk.model.entities.StorageEntity;

import java.io.Serializable;

/**
 * Wrapper Class for List of StorageEntity.
 */
@SuppressWarnings("serial")
public class StorageResponse extends BasePagingResponse<StorageEntity> implements Serializable{

	private static final long serialVersionUID = -367947639986281910L;

}
