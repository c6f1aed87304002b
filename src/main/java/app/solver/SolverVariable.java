/*
 * Holds one solver variable's state together with the list of ArrayRow objects that reference it.
 * addClientEntry and removeClientEntry keep that list free of duplicates and in insertion order.
 * setFinalValue and removeFromRows walk the list, calling back into each row with the
 * LinearSystem, and then empty it. reset clears the state for reuse, and variables order by
 * priority.
 */
package app.solver;

import java.util.Arrays;

public final class SolverVariable implements Comparable {
    public boolean used;
    public float computedValue;
    public final float[] strengths;
    public final float[] values;
    public int priority;
    public int rowIndex;
    public int kind;
    public int type;
    public boolean finalized;
    public ArrayRow[] clientEntries;
    public int clientCount;
    public int version;

    public SolverVariable(int kind) {
        this.priority = -1;
        this.rowIndex = -1;
        this.type = 0;
        this.finalized = false;
        this.strengths = new float[9];
        this.values = new float[9];
        // Starts with room for 16 rows and doubles when full, so adding the 17th row grows the
        // array to 32.
        this.clientEntries = new ArrayRow[16];
        this.clientCount = 0;
        this.version = 0;
        this.kind = kind;
    }

    public final void addClientEntry(ArrayRow arrayRow) {
        // A linear identity scan rejects duplicates, so adding a row that is already listed does
        // nothing.
        for (int i = 0; i < this.clientCount; ++i) {
            if (this.clientEntries[i] == arrayRow) {
                return;
            }
        }
        if (this.clientCount >= this.clientEntries.length) {
            this.clientEntries = Arrays.copyOf(this.clientEntries, this.clientEntries.length * 2);
        }
        this.clientEntries[this.clientCount] = arrayRow;
        ++this.clientCount;
    }

    public final void removeClientEntry(ArrayRow arrayRow) {
        for (int i = 0; i < this.clientCount; ++i) {
            if (this.clientEntries[i] == arrayRow) {
                // Shifts the later entries one slot left, keeping the remaining rows in order.
                for (int j = 0; j < this.clientCount - i - 1; ++j) {
                    this.clientEntries[i+j] = this.clientEntries[i + j + 1];
                }
                --this.clientCount;
                return;
            }
        }
    }

    public final void reset() {
        this.kind = 5;
        this.type = 0;
        this.priority = -1;
        this.rowIndex = -1;
        this.computedValue = 0.0f;
        this.finalized = false;
        for (int i = 0; i < this.clientCount; ++i) {
            this.clientEntries[i] = null;
        }
        this.clientCount = 0;
        this.version = 0;
        this.used = false;
        Arrays.fill(this.values, 0.0f);
    }

    @Override
    public final int compareTo(Object object) {
        // Orders ascending by priority, computed by subtraction: priorities 3 and 5 compare as -2.
        return this.priority - ((SolverVariable) object).priority;
    }

    public final void setFinalValue(LinearSystem linearSystem, float f) {
        this.computedValue = f;
        this.finalized = true;
        // The count is read once, and the list is emptied only after every listed row has been
        // updated.
        int n = this.clientCount;
        this.rowIndex = -1;
        for (int i = 0; i < n; ++i) {
            this.clientEntries[i].updateFromFinalVariable(linearSystem, this, false);
        }
        this.clientCount = 0;
    }

    public final void removeFromRows(LinearSystem linearSystem, ArrayRow arrayRow) {
        int n = this.clientCount;
        for (int i = 0; i < n; ++i) {
            this.clientEntries[i].removeFromRow(linearSystem, arrayRow, false);
        }
        this.clientCount = 0;
    }

    @Override
    public final String toString() {
        return this.priority + "";
    }
}
