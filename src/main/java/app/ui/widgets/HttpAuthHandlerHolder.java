/*
 * Boxes one HttpAuthHandler in a final field for the auth dialog to carry.
 */
package app.ui.widgets;

import android.webkit.HttpAuthHandler;

public final class HttpAuthHandlerHolder {

    public final HttpAuthHandler handler;

    public HttpAuthHandlerHolder(HttpAuthHandler value) {
        handler = value;
    }
}
