package viewerconfig;

/**
 * What a context-menu handler acts on: the viewer config of the open sheet.
 */
public interface LmvMenuItem {
}
