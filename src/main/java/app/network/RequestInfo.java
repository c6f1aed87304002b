/*
 * Holds a name, a URI stored as value, a ctype stored as category and a status code, all final and
 * serializable; the constructor discards its adapter argument.
 */
package app.network;

import java.io.Serializable;

public class RequestInfo implements Serializable {

    public final String name;
    public final String value;
    public final String category;
    public final int code;

    public RequestInfo(final String name, final String uri, final String ctype,
                       final int statusCode, Object adapter) {
        this.name = name;
        this.value = uri;
        this.category = ctype;
        this.code = statusCode;
    }
}
