package viewerstate;

import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.StorageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import isolation.IsolationState;

/**
 * The state of the open sheet in the viewer: which parts and layers are shown, selected and
 * isolated. It is kept with the activity's saved state and handed to the side panels.
 */
public class ViewerState implements Serializable, IsolationState {

    public SheetEntity sheet;
    public StorageEntity.EntitySource entitySource;
    public boolean isSample;
    public VisibilityState partsVisibility;
    public VisibilityState layersVisibility;
    public Integer selectedPinId;

    public boolean hasSelection(Object[] ids) {
        return ids != null && ids.length > 0;
    }

    public void setSelected(Long[] ids) {
        partsVisibility.focusIds = ids;
    }

    public void setIsolated(Long[] ids) {
        partsVisibility.activeIds = ids;
    }

    /**
     * The ids of the parts that were hidden.
     */
    public Object[] getHiddenParts() {
        ArrayList<Object> hidden = new ArrayList<>();
        for (Map.Entry entry : (Iterable<Map.Entry>) partsVisibility.visibility.entrySet()) {
            if (Boolean.FALSE.equals(entry.getValue())) {
                hidden.add(entry.getKey());
            }
        }
        return hidden.toArray(new Long[0]);
    }

    /**
     * Nothing is hidden and nothing is isolated, neither parts nor layers.
     */
    public boolean isAllVisible() {
        return getHiddenParts().length == 0 && !hasSelection((Object[]) partsVisibility.activeIds)
                && layersVisibility.focusIds == null && !layersVisibility.visibility.containsValue(Boolean.FALSE);
    }
}
