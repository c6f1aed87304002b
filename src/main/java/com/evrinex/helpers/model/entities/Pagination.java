/*
 * Paging details read by Jackson from snake_case keys: item count and page size as numbers, and
 * next and updates page references as text.
 */
package com.evrinex.helpers.model.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Pagination implements Serializable {
    private static final long serialVersionUID = 5386857860661575514L;

    @JsonProperty("page_items")
    public int pageItems;

    @JsonProperty("page_size")
    public int pageSize;

    @JsonProperty("next_page")
    public String nextPage;

    @JsonProperty("updates_page")
    public String updatesPage;

}
