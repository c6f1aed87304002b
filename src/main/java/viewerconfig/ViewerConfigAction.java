package viewerconfig;

import java.io.Serializable;

/**
 * One configuration step of a viewer config: 1 applies the light preset, 0 sets the navigation
 * lock.
 */
public class ViewerConfigAction implements Serializable {

    public final LmvViewerConfig config;
    public final int action;

    public ViewerConfigAction(LmvViewerConfig config, int action) {
        this.config = config;
        this.action = action;
    }
}
