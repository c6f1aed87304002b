/*
 * Sentinel objects compared by identity: UNINITIALIZED marks an empty SynchronizedLazy. UNIT
 * prints as "kotlin.Unit", while other kinds fall back to the default object string.
 */
package app.util2;

public final class UnitMarker {

    public static final UnitMarker UNINITIALIZED = new UnitMarker(0);

    public static final UnitMarker UNIT = new UnitMarker(1);

    public final int kind;

    public UnitMarker(final int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return "kotlin.Unit";
        }
        return super.toString();
    }

}
