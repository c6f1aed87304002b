package facets;

import java.util.LinkedHashMap;
import java.util.Map;

/** The product facet: which client sends the events. */
public class Product implements Facet {
    public final ClientConfig config;

    public Product(ClientConfig config) {
        this.config = config;
    }

    @Override
    public Map getProperties() {
        Map properties = new LinkedHashMap();
        properties.put("product_name", config.organization);
        properties.put("product_id", config.apiKey);
        properties.put("product_version", config.version);
        properties.put("product_language", config.language);
        properties.put("product_platform", config.platform);
        properties.put("product_auth_type", config.authType);
        return properties;
    }
}
