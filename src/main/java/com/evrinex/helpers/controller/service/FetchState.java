/*
 * Fetch phases; CREATED and FULL_REFRESH make ContentService load the first page.
 */
package com.evrinex.helpers.controller.service;

public enum FetchState {

    CREATED,
    FULL_REFRESH,
    NEXT_PAGE,
    UPDATE_PAGE;

}
