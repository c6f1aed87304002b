package com.evrinex.sdk.model.requests;

/**
 * This class represents the request to access AutodeskSDK sources.
 */
public class OauthTokenRequest {

}
