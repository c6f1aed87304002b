package client;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.evrinex.helpers.model.interfaces.BaseResponseInterface;
import com.evrinex.sdk.model.responses.AccountInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.analytics2.AppUtils;
import app.network2.DeleteRequest;
import app.network2.GetRequest;
import app.network2.MultipartRequest;
import app.network2.NetworkRequest;
import app.network2.PostRequest;
import app.network2.PutRequest;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the cloud API client: relative URLs (action hrefs, API paths) are prefixed with baseUrl,
 * the headers Bundle becomes request headers, the body is built by the request of the method, and
 * the answer is parsed with Jackson into the asked class (unknown fields are skipped) and handed
 * to handleResponse, which may refresh the token and retry.
 */
public abstract class ApiConfig {
    public static String baseUrl;

    public static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public final Context appContext;
    public final String tag;

    public ApiConfig(Context context, String tag) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.tag = tag;
    }

    public abstract BaseResponseInterface handleResponse(Response response, BaseResponseInterface parsed, Class cls, Object body);

    /** May change the headers (current token); true when the call lacks the authorization it needs. */
    public abstract boolean isAuthMissing(Uri uri, Bundle headers);

    public static String fullUrl(String url) {
        if (url == null || Uri.parse(url).getScheme() != null || baseUrl == null) {
            return url;
        }
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }

    public Request createRequest(String url, Object body, String method, Bundle headers) throws Exception {
        String full = fullUrl(url);
        if (headers == null) {
            headers = new Bundle();
        }
        isAuthMissing(Uri.parse(full), headers);
        NetworkRequest request;
        if (method == null || method.equalsIgnoreCase("GET")) {
            request = new GetRequest(full);
        } else if (method.equalsIgnoreCase("PUT")) {
            request = new PutRequest(full);
        } else if (method.equalsIgnoreCase("DELETE")) {
            request = new DeleteRequest(full);
        } else if (body instanceof Bundle && ((Bundle) body).containsKey("HEADER_FILE_NAME")) {
            request = new MultipartRequest(full);
        } else {
            request = new PostRequest(full);
        }
        request.addParams(headers);
        return request.buildBody(body);
    }

    /** The raw response, or null when the request could not be made. */
    public Response sendRequest(String url, Object body, String method, Bundle headers) {
        try {
            return AppUtils.performRequest(createRequest(url, body, method, headers), appContext, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public BaseResponseInterface parseResponse(Response response, Class cls, Object body) {
        if (response == null) {
            return null;
        }
        BaseResponseInterface parsed = null;
        try {
            String text = response.body().string();
            if (text != null && !text.isEmpty()) {
                parsed = (BaseResponseInterface) mapper.readValue(text, cls);
            } else if (response.isSuccessful()) {
                parsed = (BaseResponseInterface) cls.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            response.close();
        }
        return handleResponse(response, parsed, cls, body);
    }

    public BaseResponseInterface execute(String url, Object body, Class cls, String method, Bundle headers) {
        return parseResponse(sendRequest(url, body, method, headers), cls, body);
    }

    /** POSTs body to the API path of the string resource; the answer is the account. */
    public BaseResponseInterface executeApi(int pathRes, Object body, Bundle headers) {
        return execute(baseUrl + appContext.getString(pathRes), body, AccountInfo.class, "POST", headers);
    }
}
