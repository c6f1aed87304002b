package app.network2;

import a8.i_2;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.widget.k0_2;

import com.evrinex.helpers.view.helpers.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;

import app.analytics2.AppUtils;
import app.imageloader.MultiHandler;
import k7.a0_2;
import k7.d0_2;
import k7.u_2;
import k7.w_2;

public final class MultipartRequest extends NetworkRequest {
    public MultipartRequest(String url) {
        super(url);
    }

    @Override
    public final k0_2 buildBody(Object content) {
        MultiHandler builder = new MultiHandler();
        final u_2 type = w_2.g_2;
        // Unless w_2.g_2 passes this multipart check, IllegalArgumentException is thrown.
        if (type.b.equals("multipart")) {
            builder.secondary = type;
            if (content != null) {
                // Non-null content must be a Bundle; the cast throws otherwise.
                final Bundle bundle = (Bundle) content;

                for (final BasicNameValuePair entry : AppUtils.bundleToPairs(bundle)) {
                    // File and body entries become file parts, named from HEADER_FILE_NAME when
                    // present, else from the file itself. HEADER_FILE_NAME is never sent as its
                    // own part. Every other entry is sent as a field named title.
                    if (entry.getName().equalsIgnoreCase("file") || entry.getName().equalsIgnoreCase("body")) {
                        final File tmp = new File(Uri.parse(entry.getValue()).toString());

                        // Media type for uploading files
                        u_2 mediaType = w_2.g_2;

                        builder.addPart(AppUtils.headersOf(new String[]{"Content-Disposition",
                                "form-data; name=\"file_field\"; filename=\"" + (bundle.containsKey("HEADER_FILE_NAME") ? bundle.getString("HEADER_FILE_NAME") : tmp.getName()) + "\""}), new a0_2(mediaType, tmp));
                    } else if (!entry.getName().equalsIgnoreCase("HEADER_FILE_NAME")) {
                        String headers = "form-data; name=\"" + "title" + "\"";
                        builder.addPart(AppUtils.headersOf(new String[]{"Content-Disposition", headers}), android.support.v4.media.session.a_2.A(entry.getValue(), null));
                    }
                }
            }

            // Null content or an empty bundle leaves no parts, which throws IllegalStateException
            // instead of sending an empty body.
            if (!((ArrayList) builder.tertiary).isEmpty()) {
                this.h("POST", new w_2(((i_2) builder.primary), ((u_2) builder.secondary), l7.f_2.j(((ArrayList) builder.tertiary))));
            } else {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }

            return new k0_2(this);
        } else {
            throw new IllegalArgumentException(("multipart != " + type).toString());
        }
    }

    @Override
    public final void setBody(d0_2 body) {
        // buildBody sets POST itself, so this runs only when called directly.
        this.h("POST", body);
    }
}
