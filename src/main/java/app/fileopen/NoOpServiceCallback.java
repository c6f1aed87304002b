/*
 * Provides a ServiceCallback whose success and failure handlers both do nothing, for use where a
 * callback is required but no reaction is wanted.
 */
package app.fileopen;

import android.os.Bundle;

import com.evrinex.helpers.controller.service.ServiceCallback;

public final class NoOpServiceCallback implements ServiceCallback {
    @Override
    public final void onServiceFailure(int code, String message) {
    }

    @Override
    public final void onServiceSuccess(Bundle data) {
    }
}
