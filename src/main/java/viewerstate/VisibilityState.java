package viewerstate;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What the viewer shows of its parts or of its layers: id to visible, the focused (selected) ids
 * and the active (isolated) ids. Parts keep Long[] in focusIds and activeIds, layers one Long.
 */
public class VisibilityState implements Serializable {

    public final LmvViewerState owner;
    public HashMap visibility = new HashMap();
    public Object focusIds;
    public Object activeIds;

    public VisibilityState(LmvViewerState owner) {
        this.owner = owner;
    }
}
