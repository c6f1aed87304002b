/*
 * Lets a response hand back its paging view as a BasePagingResponse.
 */
package com.evrinex.helpers.controller.service.tools;

public interface PagingResponseInterface {

    public abstract BasePagingResponse getPaginationResponse();

}
