package app.network2;

import android.net.Uri;
import android.os.Bundle;

import com.evrinex.helpers.view.helpers.BasicNameValuePair;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.launchdarkly.sdk.android.k0_2;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import k7.b0_2;
import k7.d0_2;
import k7.o_2;
import k7.u_2;

import app.util3.g;

/**
 * Base for the HTTP method subclasses: buildBody turns content into a body and hands it to
 * setBody, where each subclass picks its method.
 */
public abstract class NetworkRequest extends k0_2 {
    public static final u_2 JSON_MEDIA_TYPE = g.O("application/json; charset=utf-8");
    public static final u_2 TEXT_MEDIA_TYPE = g.O("text/plain; charset=utf-8");
    public final String url;

    public NetworkRequest(String url) {
        this.url = url;
        // The URL is set at construction. GetRequest later sets it again, with query parameters
        // added.
        n(url);
    }

    public androidx.appcompat.widget.k0_2 buildBody(Object content) throws JsonProcessingException {

        if (content != null) {
            // a "file" or "body" entry pointing to an existing file is sent as the file's bytes
            if (content instanceof Bundle) {
                final Bundle bundle = (Bundle) content;
                Iterator iterator = app.analytics2.AppUtils.bundleToPairs(bundle).iterator();

                // Only the first existing file under a "file" or "body" key is used. Once read,
                // the loop stops and content becomes its bytes. If the read throws, the loop goes
                // on and content stays a Bundle.
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    final BasicNameValuePair entry = (BasicNameValuePair) next;
                    if (entry.getName().equalsIgnoreCase("file") || entry.getName().equalsIgnoreCase("body")) {
                        final File tmp = new File(Uri.parse(entry.getValue()).toString());
                        if (tmp.exists()) {
                            byte[] byteArray = new byte[(int) tmp.length()];
                            try {
                                new FileInputStream(tmp).read(byteArray);
                                content = byteArray;
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // A Bundle reaches this point only when no file entry was read.
            if (content instanceof Bundle) {
                final Bundle bundle = (Bundle) content;
                // A "body" key sends that string as plain text and ignores every other entry; a
                // null value sets no body at all.
                if (bundle.containsKey("body")) {
                    final String postBody = bundle.getString("body");
                    if (postBody != null) {
                        b0_2 companion = d0_2.a;
                        this.setBody(android.support.v4.media.session.a_2.A(postBody, TEXT_MEDIA_TYPE));
                    }
                } else {
                    // this is a list of params
                    final List<BasicNameValuePair> list = app.analytics2.AppUtils.bundleToPairs(bundle);
                    final List<String> names = new ArrayList<>();
                    final List<String> values = new ArrayList<>();

                    // Otherwise every entry becomes a form field. Names and values go through the
                    // same call and are added in the same order, so both lists stay index-aligned.
                    for (int i = 0; i < list.size(); ++i) {
                        final BasicNameValuePair entry = list.get(i);

                        String name = entry.getName();
                        String value = entry.getValue();

                        names.add(z7.a_2.b(name, 0, 0, " !\"#$&'()+,/:;<=>?@[\\]^`{|}~", false, false, false, false, 91));
                        values.add(z7.a_2.b(value, 0, 0, " !\"#$&'()+,/:;<=>?@[\\]^`{|}~", false, false, false, false, 91));
                    }

                    this.setBody(new o_2(names, values));
                }
            } else if (content instanceof String) {
                final String body = (String) content;
                b0_2 companion = d0_2.a;
                this.setBody(android.support.v4.media.session.a_2.A(body, TEXT_MEDIA_TYPE));
            } else if (content instanceof byte[]) {
                final byte[] body = (byte[]) content;
                b0_2 companion = d0_2.a;
                this.setBody(android.support.v4.media.session.a_2.z(body.length, null, body));
            } else {
                // Any other object is serialized to JSON, and empty beans are written instead of
                // throwing.
                final ObjectMapper mapper = new ObjectMapper();
                mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                final String json = mapper.writeValueAsString(content);
                b0_2 companion = d0_2.a;
                this.setBody(android.support.v4.media.session.a_2.A(json, JSON_MEDIA_TYPE));
            }
        } else {
            // Null content still sets a body: an empty, zero-length one rather than none.
            byte[] bytes = new byte[0];
            b0_2 companion = d0_2.a;
            this.setBody(android.support.v4.media.session.a_2.z(0, null, bytes));
        }

        return new androidx.appcompat.widget.k0_2(this);
    }

    /**
     * Null params add nothing; otherwise each pair is passed to c in the order bundleToPairs
     * gives.
     */
    public final void addParams(final Bundle params) {
        if (params != null) {
            final List<BasicNameValuePair> pairs = app.analytics2.AppUtils.bundleToPairs(params);

            for (BasicNameValuePair pair : pairs) {
                this.c(pair.getName(), pair.getValue());
            }
        }
    }

    /**
     * Each subclass decides the HTTP method and whether the built body is kept.
     */
    public abstract void setBody(d0_2 body);

}
