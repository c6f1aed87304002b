package util;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The model whose viewer assets (parts, properties, object ids) are fetched: its address, the
 * resource file to fall back on, its guid and the request headers. Sent as an intent extra.
 */
public class AnalyticsSuperProperties implements Serializable {

    public final String url;
    public final String resourceUrl;
    public final String modelGuid;
    public final HashMap headers;
    /** Whether the addresses separate their path with "/" (local samples) rather than "%2F". */
    public final boolean plainSeparator;
    public final String downloadMethod = "GET";

    public AnalyticsSuperProperties(String url, String resourceUrl, String modelGuid, HashMap headers, boolean plainSeparator) {
        this.url = url;
        this.resourceUrl = resourceUrl;
        this.modelGuid = modelGuid;
        this.headers = headers;
        this.plainSeparator = plainSeparator;
    }
}
