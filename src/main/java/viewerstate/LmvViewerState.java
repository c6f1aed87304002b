package viewerstate;

/**
 * The viewer state of the web viewer: its parts and layers visibility belong to it.
 */
public class LmvViewerState extends ViewerState {

    public LmvViewerState() {
        partsVisibility = new VisibilityState(this);
        layersVisibility = new VisibilityState(this);
    }
}
