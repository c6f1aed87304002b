/*
 * Sends the body prepared by buildBody with the PUT method, unchanged.
 */
package app.network2;

import okhttp3.RequestBody;

public final class PutRequest extends NetworkRequest {
    public PutRequest(String opUrl) {
        super(opUrl);
    }

    @Override
    public final void setBody(RequestBody body) {
        this.method("PUT", body);
    }
}
