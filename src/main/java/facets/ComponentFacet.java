package facets;

import java.util.LinkedHashMap;
import java.util.Map;

/** The component facet: the event's type, under its key, and the event's own properties. */
public class ComponentFacet implements Facet {
    public final String key;
    public final String value;
    public final Map event;

    public ComponentFacet(String key, String value, Map event) {
        this.key = key;
        this.value = value;
        this.event = event;
    }

    @Override
    public Map getProperties() {
        Map properties = new LinkedHashMap(event);
        properties.put(key, value);
        return properties;
    }
}
