package facets;

import java.util.Map;

/** One part of an analytics event ("product", "device", "user", "component"); its properties go into the event. */
public interface Facet {
    Map getProperties();
}
