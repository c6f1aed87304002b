/*
 * Carries an upload token as the body field of a final upload post.
 */
package com.evrinex.sdk.model.responses;

public class OSSFinalUploadPostBody {
    private String body;

    public OSSFinalUploadPostBody(String uploadToken){
        this.body = uploadToken;
    }
}
