package viewer;

/**
 * The viewer model that ViewerLayerAndObjectFragment hands its list's taps to: selection, isolation, visibility
 * and the info button, by node name or layer id.
 */
public interface ViewerModel {
    void handleSelectNodeEvent(String nodeName, boolean selected);

    void handleIsolateNodeEvent(String nodeName);

    void handleIsolateLayerEvent(int layerId);

    void handleShowInfoEvent(String nodeName);

    void handleShowHideNodeEvent(String nodeName, boolean visible);

    void handleShowHideLayerEvent(boolean visible, int layerId);
}
