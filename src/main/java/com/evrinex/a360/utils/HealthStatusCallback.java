/*
 * Receives the result of a health status request: the status on success, or no data on failure.
 */
package com.evrinex.a360.utils;

import com.evrinex.a360.model.HealthStatus;

public interface HealthStatusCallback {

    void onHealthStatusSuccess(HealthStatus healthStatus);

    void onHealthStatusFailure();
}
