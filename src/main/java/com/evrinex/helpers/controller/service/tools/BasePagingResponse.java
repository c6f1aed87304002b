/*
 * Holds a page of entities read by Jackson, with the raw "actions" node kept as JSON text whose
 * presence marks that another page exists; getPaginationResponse hands the object itself back
 * through PagingResponseInterface.
 */
package com.evrinex.helpers.controller.service.tools;

import android.text.TextUtils;

import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

public abstract class BasePagingResponse<T extends BaseEntity> extends BaseResponse implements PagingResponseInterface {

    public BaseApiEntitiesList<T> entries;
    @JsonIgnore
    public String actionsJson;

    public boolean isNextPageExist() {
        return !TextUtils.isEmpty(actionsJson);
    }

    @JsonSetter(value = "actions")
    public void setActions(JsonNode actions) {
            // A missing or JSON-null actions node leaves actionsJson null, so isNextPageExist
            // returns false.
            if (actions != null && !actions.isNull()) {
                this.actionsJson = actions.toString();
            }
    }

    @Override
    public BasePagingResponse getPaginationResponse() {
        return this;
    }

}
