/*
 * Sends the body prepared by buildBody with the POST method.
 */
package app.network2;

import okhttp3.RequestBody;

public final class PostRequest extends NetworkRequest {
    public PostRequest(String opUrl) {
        super(opUrl);
    }

    @Override
    public final void setBody(RequestBody body) {
        this.method("POST", body);
    }
}
