package app.network2;

import k7.d0_2;

public final class DeleteRequest extends NetworkRequest {
    public DeleteRequest(String opUrl) {
        super(opUrl);
    }

    @Override
    public final void setBody(d0_2 body) {
        // Always sends DELETE with d0_2.a, whatever body buildBody produced.
        this.h("DELETE", d0_2.a);
    }
}
