/*
 * Base builder for the app's HTTP requests: the constructor fixes the URL, buildBody turns
 * arbitrary content into an OkHttp RequestBody, and each subclass's setBody decides which HTTP
 * method sends that body. Content is converted in priority order: a Bundle with a readable file
 * entry becomes raw bytes, a Bundle with a body key becomes plain text, any other Bundle becomes a
 * URL-encoded form, a String becomes plain text, bytes are sent untyped, and anything else is
 * serialized to JSON with Jackson.
 */
package app.network2;

import android.net.Uri;
import android.os.Bundle;

import com.evrinex.helpers.view.helpers.BasicNameValuePair;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class NetworkRequest extends Request.Builder {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    public static final MediaType TEXT_MEDIA_TYPE = MediaType.get("text/plain; charset=utf-8");
    /**
     * Kept so subclasses can rebuild the URL from this original value after url(...) has changed
     * the builder's copy.
     */
    public final String url;

    public NetworkRequest(String url) {
        this.url = url;
        url(url);
    }

    public Request buildBody(Object content) throws JsonProcessingException {

        if (content != null) {
            // a "file" or "body" entry pointing to an existing file is sent as the file's bytes
            if (content instanceof Bundle) {
                final Bundle bundle = (Bundle) content;
                // Only the first readable match wins; if reading throws, the stack trace is
                // printed and the scan goes on with content still the Bundle.
                Iterator iterator = app.analytics2.AppUtils.bundleToPairs(bundle).iterator();

                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    final BasicNameValuePair entry = (BasicNameValuePair) next;
                    if (entry.getName().equalsIgnoreCase("file") || entry.getName().equalsIgnoreCase("body")) {
                        final File tmp = new File(Uri.parse(entry.getValue()).toString());
                        if (tmp.exists()) {
                            byte[] byteArray = new byte[(int) tmp.length()];
                            try (FileInputStream in = new FileInputStream(tmp)) {
                                in.read(byteArray);
                                content = byteArray;
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            if (content instanceof Bundle) {
                final Bundle bundle = (Bundle) content;
                // A body key takes priority over form encoding; if its value is null, setBody is
                // not called at all.
                if (bundle.containsKey("body")) {
                    final String postBody = bundle.getString("body");
                    if (postBody != null) {
                        this.setBody(RequestBody.create(postBody, TEXT_MEDIA_TYPE));
                    }
                } else {
                    // this is a list of params
                    final List<BasicNameValuePair> list = app.analytics2.AppUtils.bundleToPairs(bundle);
                    final FormBody.Builder form = new FormBody.Builder();

                    for (int i = 0; i < list.size(); ++i) {
                        final BasicNameValuePair entry = list.get(i);

                        String name = entry.getName();
                        String value = entry.getValue();

                        form.add(name, value);
                    }

                    this.setBody(form.build());
                }
            } else if (content instanceof String) {
                final String body = (String) content;
                this.setBody(RequestBody.create(body, TEXT_MEDIA_TYPE));
            } else if (content instanceof byte[]) {
                final byte[] body = (byte[]) content;
                // Bytes are sent with no media type, covering both raw byte[] content and a file
                // read above.
                this.setBody(RequestBody.create(body, null, 0, body.length));
            } else {
                // Empty beans serialize as {} rather than throwing; a serialization failure still
                // escapes as JsonProcessingException.
                final ObjectMapper mapper = new ObjectMapper();
                mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                final String json = mapper.writeValueAsString(content);
                this.setBody(RequestBody.create(json, JSON_MEDIA_TYPE));
            }
        } else {
            // Null content still calls setBody with an empty untyped body, so subclasses set their
            // method even without content.
            byte[] bytes = new byte[0];
            this.setBody(RequestBody.create(bytes, null, 0, 0));
        }

        return build();
    }

    /**
     * Null params add nothing; otherwise each pair is added as a header in the order bundleToPairs
     * gives.
     */
    public final void addParams(final Bundle params) {
        if (params != null) {
            final List<BasicNameValuePair> pairs = app.analytics2.AppUtils.bundleToPairs(params);

            for (BasicNameValuePair pair : pairs) {
                this.addHeader(pair.getName(), pair.getValue());
            }
        }
    }

    /**
     * Each subclass maps the body onto its HTTP method here; buildBody calls it at most once per
     * call.
     */
    public abstract void setBody(RequestBody body);

}
