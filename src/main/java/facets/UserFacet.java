package facets;

import app.model.SelectableItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The user facet: the user's identities; the selected one is reported. */
public class UserFacet implements Facet {
    public final List<SelectableItem> identities;

    public UserFacet(List<SelectableItem> identities) {
        this.identities = identities;
    }

    @Override
    public Map getProperties() {
        Map properties = new LinkedHashMap();
        for (SelectableItem identity : identities) {
            if (identity.selected) {
                properties.put("user_provider", identity.label);
                properties.put("user_id", identity.description);
                properties.put("user_roles", identity.items);
            }
        }
        return properties;
    }
}
