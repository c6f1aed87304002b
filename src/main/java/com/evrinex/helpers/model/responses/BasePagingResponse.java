/*
 * Base for paged API responses, holding the pagination data and a list of entries whose type must
 * be both a BaseEntity and a PagingEntityInterface.
 */
package com.evrinex.helpers.model.responses;

import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.model.entities.Pagination;
import com.evrinex.helpers.model.interfaces.PagingEntityInterface;

public abstract class BasePagingResponse<T extends BaseEntity & PagingEntityInterface> extends BaseResponse {

    public Pagination pagination;

    public BaseApiEntitiesList<T> entries;
}
