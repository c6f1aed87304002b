package app.events;

/**
 * Page kinds of the main page's switch (EnumSwitchMaps), which names them only by position: the
 * first maps to case 1, the second to case 2.
 */
public enum PageType {
    First,
    Second,
}
