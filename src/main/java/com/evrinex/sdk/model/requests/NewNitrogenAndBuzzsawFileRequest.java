package com.evrinex.sdk.model.requests;

/**
 * Body of the uploadedFileInfo action: what the storage answered to the upload, as text.
 */
public class NewNitrogenAndBuzzsawFileRequest {
    public String upload_response;

    public NewNitrogenAndBuzzsawFileRequest(String uploadResponse) {
        this.upload_response = uploadResponse;
    }
}
