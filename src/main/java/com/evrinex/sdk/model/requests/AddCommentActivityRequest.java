package com.evrinex.sdk.model.requests;

/**
 * Body of the activity's postCommentActivity action.
 */
public class AddCommentActivityRequest {
    public String content;

    public AddCommentActivityRequest(String content) {
        this.content = content;
    }
}
