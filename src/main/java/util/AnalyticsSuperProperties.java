package util;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The model whose viewer assets AppUtils.fetchAssets downloads: its URL and GUID, the URL of its
 * resource file, the authentication headers, and whether it is a local sample design (whose paths
 * use a plain "/" instead of the encoded "%2F").
 */
public class AnalyticsSuperProperties implements Serializable {
    public final String modelUrl;
    public final String resourceUrl;
    public final String modelGuid;
    public final HashMap<String, String> headers;
    public final boolean isSample;

    public AnalyticsSuperProperties(String modelUrl, String resourceUrl, String modelGuid, HashMap<String, String> headers,
                                    boolean isSample) {
        this.modelUrl = modelUrl;
        this.resourceUrl = resourceUrl;
        this.modelGuid = modelGuid;
        this.headers = headers;
        this.isSample = isSample;
    }
}
