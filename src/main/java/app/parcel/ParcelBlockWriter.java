/*
 * Writes keyed blocks into an Android Parcel and reads them back. Each block starts with a two-int
 * header: the block's size, then its key. startBlock writes a header with a zero size and fills in
 * the real size when the next block opens. seekKey starts from start and jumps from header to
 * header by the stored sizes. copy returns a nested writer that begins at the parcel's current
 * position and shares the three diff maps.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import com.evrinex.helpers.BundleKeys;

public final class ParcelBlockWriter extends app.parcel.BlockWriter {

    public final Parcel parcel;
    public final String prefix;

    public final int start;
    public final int limit;

    public int position;

    /**
     * Maps each block key to the parcel offset of its header, where the size int is later patched.
     */
    public final SparseIntArray offsets = new SparseIntArray();
    /**
     * -1 means no block is open yet, so the first startBlock has nothing to patch.
     */
    public int lastKey = -1;
    public int current = -1;

    public ParcelBlockWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(),
                "", new ArrayMap(0), new ArrayMap(0),
                new ArrayMap(0));
    }

    public ParcelBlockWriter(Parcel parcel, int start, int limit, String prefix,
                             ArrayMap originalCharactersDiff, ArrayMap originalFontsDiff,
                             ArrayMap originalFontStylesDiff) {
        super(originalCharactersDiff, originalFontsDiff, originalFontStylesDiff);
        this.parcel = parcel;
        this.start = start;
        this.limit = limit;
        this.position = this.start;
        this.prefix = prefix;
    }

    @Override
    public final ParcelBlockWriter copy() {
        // The new limit is the end of the block that seekKey last jumped over, or the old limit if
        // seekKey has not moved; the prefix gains two spaces.
        return new ParcelBlockWriter(
                this.parcel,
                this.parcel.dataPosition(),
                this.position == this.start ? this.limit : this.position,
                BundleKeys.concat(new StringBuilder(), this.prefix, "  "),
                this.originalCharactersDiff,
                this.originalFontsDiff,
                this.originalFontStylesDiff
        );
    }

    // Walks the blocks (size, key) until the key is found or a larger key is passed
    @Override
    public final boolean seekKey(int targetKey) {
        while (this.position < this.limit) {
            // Keys are compared as decimal strings, so with a target of 9 a current key of 10 does
            // not stop the walk.
            if (this.current == targetKey) {
                return true;
            } else if (String.valueOf(this.current).compareTo(String.valueOf(targetKey)) > 0) {
                return false;
            }
            parcel.setDataPosition(this.position);
            int size = parcel.readInt();
            this.current = parcel.readInt();
            this.position += size;
        }
        return this.current == targetKey;
    }

    // Writes the size of the previous block into its header, then opens a new block
    @Override
    public final void startBlock(int key) {
        if (this.lastKey >= 0) {
            final int offsetToFix = this.offsets.get(this.lastKey);
            final int curOffset = parcel.dataPosition();
            parcel.setDataPosition(offsetToFix);
            // The size counts from the header start, so the jump in seekKey lands on the next
            // header; a header at 100 with the parcel now at 140 stores 40.
            parcel.writeInt(curOffset - offsetToFix);
            parcel.setDataPosition(curOffset);
        }

        this.lastKey = key;
        this.offsets.put(key, this.parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(key);
    }
}
