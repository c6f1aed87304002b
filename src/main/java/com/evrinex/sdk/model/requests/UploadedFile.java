/*
 * Name and token pair for one uploaded file; the constructor takes the name first.
 */
package com.evrinex.sdk.model.requests;

public class UploadedFile {
    public String token, name;

    public UploadedFile(String name, String token) {
        this.name = name;
        this.token = token;
    }
}
