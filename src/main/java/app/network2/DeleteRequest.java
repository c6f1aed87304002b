package app.network2;

import okhttp3.RequestBody;

public final class DeleteRequest extends NetworkRequest {
    public DeleteRequest(String opUrl) {
        super(opUrl);
    }

    @Override
    public final void setBody(RequestBody body) {
        // Always sends DELETE with an empty body, whatever body buildBody produced.
        this.method("DELETE", RequestBody.create(new byte[0], null));
    }
}
