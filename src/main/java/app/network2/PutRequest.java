package app.network2;

import k7.d0_2;

public final class PutRequest extends NetworkRequest {
    public PutRequest(String opUrl) {
        super(opUrl);
    }

    @Override
    public final void setBody(d0_2 body) {
        // Sends PUT with whatever body buildBody built, including an empty one.
        this.h("PUT", body);
    }
}
