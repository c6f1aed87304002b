/*
 * Lets callers check whether a response succeeded and read separate error texts for the developer
 * and for the user.
 */
package com.evrinex.helpers.model.interfaces;

public interface BaseResponseInterface {
    boolean isSuccess();

    String getErrorToDebug();

    String getErrorToUser();
}
