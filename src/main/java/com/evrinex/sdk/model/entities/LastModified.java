/*
 * A JSON-mapped pair of a modification time in milliseconds and the user info attached to it.
 */
package com.evrinex.sdk.model.entities;

import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.responses.AccountInfo;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LastModified implements Serializable {
    @JsonProperty("modified_ms")
    public Long modified_ms;

    @JsonProperty("user_info")
    public UserInfoEntity userInfo;
    private static final long serialVersionUID = -9145465714022213340L;

    public LastModified() {
    }

    public LastModified(Long modified_ms, UserInfoEntity userInfo) {
        this.modified_ms = modified_ms;
        this.userInfo = userInfo;
    }

    /**
     * Takes the user info from the current account info held by SdkAppInfo, or leaves it null if
     * no account info is loaded.
     */
    public LastModified(Long modified_ms) {
        this.modified_ms = modified_ms;
        AccountInfo info = SdkAppInfo.getInstance().getAccountInfo();
        this.userInfo = info != null ? info.userInfo : null;
    }
}
