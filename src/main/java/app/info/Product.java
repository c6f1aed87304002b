/*
 * Product section built from a ClientConfig. The constructor turns idProviderCode into a provider
 * label and copies the remaining fields as they are. toMap then emits the non-null fields in a
 * fixed order under keys prefixed with product_.
 */
package app.info;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public final class Product extends Facet {
    public final String idProvider;
    public final String id;
    public final String name;
    public final String key;
    public final String locale;
    public final String platform;
    public final LinkedList components;

    @Override
    public final String sectionType() {
        return "product";
    }

    @Override
    public final Map toMap() {
        // Insertion order puts product_name first, then id, provider, key, locale, platform and
        // components.
        Map hashMap = new LinkedHashMap();
        String name = this.name;
        if (name != null) {
            hashMap.put("product_name", name);
        }
        String id = this.id;
        if (id != null) {
            hashMap.put("product_id", id);
        }
        String idProvider = this.idProvider;
        if (idProvider != null) {
            hashMap.put("product_id_provider", idProvider);
        }
        String key = this.key;
        if (key != null) {
            hashMap.put("product_key", key);
        }
        String locale = this.locale;
        if (locale != null) {
            hashMap.put("product_locale", locale);
        }
        String platform = this.platform;
        if (platform != null) {
            hashMap.put("product_platform", platform);
        }
        LinkedList components = this.components;
        if (components != null) {
            // The components list is the same object held by the ClientConfig it was copied from.
            hashMap.put("product_components", components);
        }
        return hashMap;
    }

    public Product(ClientConfig clientConfig) {
        String idProvider;
        int idProviderCode = clientConfig.idProviderCode;
        // The codes map as 0 to no provider (so product_id_provider is left out), 1 to appkey, 2
        // to upi1 and 3 to upi2; any other code ends the constructor with the NullPointerException
        // that throw null raises.
        if (idProviderCode == 0) {
            idProvider = null;
        } else if (idProviderCode != 1) {
            if (idProviderCode != 2) {
                if (idProviderCode != 3) {
                    throw null;
                } else {
                    idProvider = "upi2";
                }
            } else {
                idProvider = "upi1";
            }
        } else {
            idProvider = "appkey";
        }
        this.idProvider = idProvider;
        this.id = clientConfig.id;
        this.name = clientConfig.name;
        this.key = clientConfig.key;
        this.locale = clientConfig.locale;
        this.platform = clientConfig.platform;
        this.components = clientConfig.components;
    }
}
