/*
 * Builds a multipart form POST from a Bundle. Entries named file or body, in any case, are read as
 * paths and attached as file parts, and HEADER_FILE_NAME overrides the uploaded filename. Every
 * other entry becomes a text part. buildBody sets the method and body itself, so setBody only
 * serves callers that pass a finished body.
 */
package app.network2;

import android.net.Uri;
import android.os.Bundle;


import com.evrinex.helpers.view.helpers.BasicNameValuePair;

import java.io.File;

import app.analytics2.AppUtils;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class MultipartRequest extends NetworkRequest {
    public MultipartRequest(String url) {
        super(url);
    }

    @Override
    public final Request buildBody(Object content) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        final MediaType type = MultipartBody.FORM;
        // Unless the form type passes this multipart check, IllegalArgumentException is thrown.
        if (type.type().equals("multipart")) {
            builder.setType(type);
            if (content != null) {
                // Non-null content must be a Bundle, and any other type fails this cast with
                // ClassCastException.
                final Bundle bundle = (Bundle) content;

                for (final BasicNameValuePair entry : (java.util.List<BasicNameValuePair>) AppUtils.bundleToPairs(bundle)) {
                    if (entry.getName().equalsIgnoreCase("file") || entry.getName().equalsIgnoreCase("body")) {
                        final File tmp = new File(Uri.parse(entry.getValue()).toString());

                        // Media type for uploading files
                        MediaType mediaType = MultipartBody.FORM;

                        // Each file part uses the fixed field name file_field; the filename comes
                        // from HEADER_FILE_NAME when present, else from the path's last segment,
                        // e.g. /x/a.png gives a.png.
                        builder.addPart(Headers.of(new String[]{"Content-Disposition",
                                "form-data; name=\"file_field\"; filename=\"" + (bundle.containsKey("HEADER_FILE_NAME") ? bundle.getString("HEADER_FILE_NAME") : tmp.getName()) + "\""}), RequestBody.create(tmp, mediaType));
                    } else if (!entry.getName().equalsIgnoreCase("HEADER_FILE_NAME")) {
                        // Every text part is named title whatever its key, and the
                        // HEADER_FILE_NAME entry itself is skipped because it only feeds the
                        // filename.
                        String headers = "form-data; name=\"" + "title" + "\"";
                        builder.addPart(Headers.of(new String[]{"Content-Disposition", headers}), RequestBody.create(entry.getValue(), null));
                    }
                }
            }

            this.method("POST", builder.build());

            return build();
        } else {
            throw new IllegalArgumentException(("multipart != " + type).toString());
        }
    }

    @Override
    public final void setBody(RequestBody body) {
        this.method("POST", body);
    }
}
