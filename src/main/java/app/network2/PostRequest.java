package app.network2;

import k7.d0_2;

public final class PostRequest extends NetworkRequest {
    public PostRequest(String opUrl) {
        super(opUrl);
    }

    @Override
    public final void setBody(d0_2 body) {
        // Sends POST with whatever body buildBody built, including an empty one.
        this.h("POST", body);
    }
}
