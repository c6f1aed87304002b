package viewerconfig;

import com.evrinex.sdk.model.entities.NovaActions;

import viewerstate.LmvViewerState;

/**
 * The web viewer's state together with its configuration: the actions the file allows and the
 * navigation lock.
 */
public class LmvViewerConfig extends LmvViewerState implements LmvMenuItem {

    public boolean configured;
    public ViewerConfigAction applyLightPreset;
    public ViewerConfigAction setNavigationLock;
    public Integer navigationLockMode;
    public NovaActions novaActions;
}
