package com.evrinex.helpers.controller.service;

import android.os.Bundle;

import com.evrinex.helpers.model.responses.BaseResponse;

import java.io.Serializable;

public final class ServiceResult implements Serializable {

    public Integer errorCode;

    public String errorMessage;

    public Bundle resultBundle;

    public ServiceResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ServiceResult(Bundle totalBundle) {
        resultBundle = totalBundle;
    }

    public ServiceResult(BaseResponse response) {

        if (response != null) {
            if (response.isSuccess()) {
                // valid response, so we have an available Bundle
                resultBundle = new Bundle();
            } else {
                BaseResponse.Error error = response.error;
                if (error != null) {
                    errorCode = error.code;
                    errorMessage = error.message;

                } else {
                    // we don't have a valid response error so we add the general error  to the user
                    errorCode = 99999;
                    errorMessage = "General Error";
                }
            }
        } else {
            errorCode = 99998;
            errorMessage = "Null response error";
        }
    }

    /**
     * Returns a new error, with a general error code and message. Used when the work produced no result.
     *
     * @return a general error ServiceResult
     */
    public static ServiceResult generalError() {
        return new ServiceResult(99999, "General Error");
    }

    public static ServiceResult success() {
        return new ServiceResult(new Bundle());
    }

    /**
     * an always availble bundle for the user to put his data into
     * <p/>
     * if result already failed this is not available so a new one will be created
     *
     * @return the bundle
     */
    public final Bundle getResultBundle() {
        if (isSuccess() && resultBundle != null) {
            return resultBundle;
        } else {
            // we didn't succeed so we can reset the bundle to empty
            resultBundle = new Bundle();
            return resultBundle;
        }
    }

    public final boolean isSuccess() {
        return errorCode == null && errorMessage == null;
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putBundle(BroadcastingService.BROADCAST_INTENT_SERVICE_RESULT_BUNDLE, resultBundle);

        // Put the service's success/failure result as an extra in the intent.
        if (errorCode != null || errorMessage != null) {
            bundle.putInt(BroadcastingService.BROADCAST_INTENT_ERROR_CODE, errorCode);
            bundle.putString(BroadcastingService.BROADCAST_INTENT_ERROR_MSG_TO_USER, errorMessage);
        }


        return bundle;
    }

}
