/*
 * Facet reported under the section type "component". toMap builds an insertion-ordered map with
 * the keys component_type, component_name and component_attributes, and leaves out any field that
 * is null.
 */
package app.info;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds one component's type, name and attributes.
 */
public final class ComponentFacet extends Facet {

    public final String type;
    public final Map attributes;
    public final String name;

    public ComponentFacet(String type, String name, Map attributes) {
        this.type = type;
        this.attributes = attributes;
        this.name = name;
    }

    @Override
    public final String sectionType() {
        return "component";
    }

    @Override
    public final Map toMap() {
        Map hashMap = new LinkedHashMap();
        String type = this.type;
        if (type != null) {
            hashMap.put("component_type", type);
        }
        String name = this.name;
        if (name != null) {
            hashMap.put("component_name", name);
        }
        Map attrs = this.attributes;
        if (attrs != null) {
            // The attributes map goes in by reference, so later changes to it show up in every map
            // that toMap has returned.
            hashMap.put("component_attributes", attrs);
        }
        return hashMap;
    }
}
