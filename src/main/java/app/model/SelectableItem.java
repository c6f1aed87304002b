/*
 * Mutable holder for a labelled, described entry with its item list and a selection flag.
 */
package app.model;

import java.util.List;

public final class SelectableItem {
    public String label;
    public String description;
    public List items;
    public boolean selected;
}
