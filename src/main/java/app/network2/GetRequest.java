/*
 * Builds a GET request whose parameters travel in the query string: buildBody turns a Bundle into
 * query parameters on the constructor's URL, then builds the request.
 */
package app.network2;

import android.net.Uri;
import android.os.Bundle;

import okhttp3.Request;

import com.evrinex.helpers.view.helpers.BasicNameValuePair;

import java.util.List;

import okhttp3.RequestBody;

public final class GetRequest extends NetworkRequest {
    public GetRequest(String opUrl) {
        super(opUrl);
    }

    @Override
    public final Request buildBody(final Object content) {
        if (content == null) {
            this.buildUrl(Uri.parse(this.url), null);
        } else {
            // Any non-Bundle content is rejected with ClassCastException, while null content only
            // re-sets the unchanged URL.
            if (!(content instanceof Bundle)) {
                throw new ClassCastException("You must send a bundle to NetworkTools if using GET request");
            }

            final Bundle bundle = (Bundle) content;
            this.buildUrl(Uri.parse(this.url), bundle);
        }

        return build();
    }

    @Override
    public final void setBody(RequestBody body) {
        this.method("GET", null);
    }

    public final void buildUrl(Uri opUri, final Bundle params) {
        Uri result = opUri;
        if (params != null) {
            // Pairs are appended in bundleToPairs order onto the URI passed in; buildBody passes
            // the stored this.url, so each call starts from the base URL, not from earlier query
            // parameters.
            final Uri.Builder builder = opUri.buildUpon();
            final List<BasicNameValuePair> pairs = app.analytics2.AppUtils.bundleToPairs(params);

            for (BasicNameValuePair pair : pairs) {
                builder.appendQueryParameter(pair.getName(), pair.getValue());
            }

            result = builder.build();
        }

        this.url(result.toString());
    }
}
