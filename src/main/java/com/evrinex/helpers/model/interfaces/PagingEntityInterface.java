/*
 * Lets an entity be given its next-page and update-page values as strings.
 */
package com.evrinex.helpers.model.interfaces;

public interface PagingEntityInterface {

    void setNextPageValue(String nextPageValue);

    void setUpdatePageValue(String updatePageValue);
}
