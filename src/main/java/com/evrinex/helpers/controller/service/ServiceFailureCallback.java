package com.evrinex.helpers.controller.service;

import android.os.Bundle;

/**
 * When the service finishes with an error, it will return a code indicating what happened.
 */
public interface ServiceFailureCallback extends ServiceCallback {

    /**
     * This encompasses all failure events that indicate a service failed.
     *
     * @param errorCode     the error code describing the problem
     * @param errorMessage  the error message displayed to the user
     * @param resultBundle  - The bundle that the service might have sent.
     */
    void onServiceFailure(int errorCode, String errorMessage, Bundle resultBundle);

}
