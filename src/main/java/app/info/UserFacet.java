package app.info;


import app.model.SelectableItem;
import app.network.SocketPlatformAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Wraps a list of per-user entries under the single key user_info.
 */
public final class UserFacet extends Facet {
    public final HashMap data;

    static {
        SocketPlatformAdapter.getPrimaryInstance();
    }

    @Override
    public final String sectionType() {
        return "user";
    }

    @Override
    public final Map toMap() {
        // Returns the live field, so a caller that changes the map changes this facet.
        return data;
    }

    /**
     * Each item becomes an unmodifiable map, but the outer list stays mutable. The cast of users.i
     * is unchecked, so a wrong element type fails only inside the loop.
     */
    public UserFacet(LinkedList users) {
        ArrayList arrayList;

        this.data = new HashMap();
        arrayList = new ArrayList();
        for (SelectableItem item : (LinkedList<SelectableItem>) users) {
            HashMap hashMap = new HashMap();
            hashMap.put("provider_name", item.label);
            hashMap.put("user_id", item.description);
            hashMap.put("roles", item.items);
            hashMap.put("logged_in", item.selected);
            arrayList.add(Collections.unmodifiableMap(hashMap));
        }
        this.data.put("user_info", arrayList);
    }
}
