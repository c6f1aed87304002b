package contextmenu;

import com.evrinex.a360.A360Application;
import com.evrinex.sdk.model.entities.SheetEntity;

import java.util.HashMap;

import viewerconfig.LmvViewerConfig;

/**
 * The actions offered for one part or layer picked from the lists. A layer can be isolated only
 * once the layers are known.
 */
public class ObjectMenuBuilder {

    public final HashMap<ContextMenuAction, ContextMenuItem> actions = ContextMenuItem.allActions();
    public final SheetEntity.SheetType sheetType;
    public final boolean isolateDisabled;

    public ObjectMenuBuilder(A360Application app, LmvViewerConfig config) {
        sheetType = config.sheet == null ? null : config.sheet.mSheetType;
        isolateDisabled = config.layersVisibility.visibility.isEmpty();
    }
}
