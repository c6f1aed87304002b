/*
 * Serializable pair of a count and an index array; nothing ties count to the array length.
 */
package app.events;

import java.io.Serializable;

public final class SelectionState implements Serializable {
    public int count;
    public int[] indices;
}
