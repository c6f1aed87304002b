package com.evrinex.sdk.model.requests;

/**
 * Body of the activity's postCommentActivity action.
 */
public class AddCommentActivityRequest {
    public String text;

    public AddCommentActivityRequest(String text) {
        this.text = text;
    }
}
