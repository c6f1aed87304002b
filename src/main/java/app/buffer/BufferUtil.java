/*
 * Byte-level helpers for segmented buffers. rangeEquals compares an array range with bytes spread
 * over linked segments, readUtf8Line reads a line whose terminator offset is already known, and
 * selectPrefix walks a packed int trie to find which option begins the buffer. selectPrefix treats
 * the segment chain as a ring and ends when next leads back to head. The two lookup tables are
 * filled once, in the static initializer.
 */
package app.buffer;

import app.io.BufferSegment;
import app.io.SegmentedBuffer;
import app.io.SelectOptions;
import app.text.TextCharsets;

public abstract class BufferUtil {

    /**
     * Entry i is the largest number with i decimal digits, for example sizeTable[3] is 999; entry
     * 0 is -1 and the last entry is Long.MAX_VALUE.
     */
    public static final long[] sizeTable;
    /**
     * Sixteen lowercase hexadecimal digits as bytes, so index 10 yields the byte for 'a'.
     */
    public static final byte[] hexDigitBytes;


    /**
     * Returns false at the first mismatch and true otherwise, so an empty range is true without
     * reading anything; the segments from segmentPos on must hold enough bytes for the whole
     * range.
     */
    public static final boolean rangeEquals(BufferSegment segment, int segmentPos, byte[] bytes, int bytesOffset, int bytesLimit) {
        int segmentLimit = segment.limit;
        byte[] segmentData = segment.data;

        for (int i = bytesOffset; i < bytesLimit; i++) {
            if (segmentPos == segmentLimit) {
                // Continue in the next segment.
                segment = segment.next;
                segmentData = segment.data;
                segmentPos = segment.pos;
                segmentLimit = segment.limit;
            }
            if (segmentData[segmentPos] != bytes[i]) {
                return false;
            }
            segmentPos++;
        }
        return true;
    }

    /**
     * Reads {@code bytesRemaining} bytes as a line, dropping a trailing CR, and skips the line terminator.
     */
    public static final String readUtf8Line(SegmentedBuffer source, long bytesRemaining) {
        // bytesRemaining is the offset of the LF: for the bytes a, b, CR, LF it is 3 and byte 2 is
        // CR (13), so two bytes are read as the line and both CR and LF are skipped.
        if (bytesRemaining > 0 && source.getByte(bytesRemaining - (long) 1) == (byte) 13) {
            String toUid8 = source.readString(bytesRemaining - (long) 1, TextCharsets.DEFAULT);
            source.skip((long) 2);
            return toUid8;
        }
        String toUid8 = source.readString(bytesRemaining, TextCharsets.DEFAULT);
        source.skip(1);
        return toUid8;
    }

    /**
     * Matches the bytes at the start of {@code source} against the trie of {@code options}.
     * Returns the index of the matched option, -1 when nothing matches, and -2 when the bytes
     * run out before a match is decided and {@code selectTruncated} is set.
     */
    public static final int selectPrefix(SegmentedBuffer source, SelectOptions options, boolean selectTruncated) {
        // An empty buffer has no head, so the result is -1, or -2 when selectTruncated is set.
        BufferSegment head = source.head;
        if (head != null) {
            byte[] data = head.data;
            int pos = head.pos;
            int limit = head.limit;
            // Each node starts with a count word and a prefix word; a negative step word gives the
            // next node's index negated, and a non-negative one is a final option index.
            int[] trie = options.trie;
            BufferSegment segment = head;
            int result = -1;
            int trieIndex = 0;

            navigate:
            while (true) {
                int prefixSlot = trieIndex + 1;
                int scanOrSelect = trie[trieIndex];
                trieIndex += 2;
                int possibleResult = trie[prefixSlot];
                // A prefix slot other than -1 names an option fully matched by the bytes read so
                // far, kept as the fallback result.
                if (possibleResult != -1) {
                    result = possibleResult;
                }
                if (segment == null) {
                    break;
                }
                int nextPos;
                int nextStep;
                if (scanOrSelect < 0) {
                    // A negative count means that many bytes must match in a row.
                    int scanEnd = scanOrSelect * -1 + trieIndex;
                    while (true) {
                        nextPos = pos + 1;
                        int value = data[pos] & 0xff;
                        int nextTrieIndex = trieIndex + 1;
                        if (value != trie[trieIndex]) {
                            return result;
                        }
                        boolean scanComplete = nextTrieIndex == scanEnd;
                        if (nextPos == limit) {
                            segment = segment.next;
                            nextPos = segment.pos;
                            data = segment.data;
                            limit = segment.limit;
                            // Wrapping back to head means the bytes are used up: mid-scan the
                            // match is truncated, while a finished scan sets segment to null so
                            // the next node records its prefix and then stops.
                            if (segment == head) {
                                if (!scanComplete) {
                                    break navigate;
                                }
                                segment = null;
                            }
                        }
                        if (scanComplete) {
                            nextStep = trie[nextTrieIndex];
                            break;
                        }
                        pos = nextPos;
                        trieIndex = nextTrieIndex;
                    }
                } else {
                    // A non-negative count means one of that many byte values is selected.
                    nextPos = pos + 1;
                    int value = data[pos] & 0xff;
                    // Candidate bytes sit at trie[trieIndex..selectEnd) and the step for each sits
                    // at its index plus scanOrSelect.
                    int selectEnd = trieIndex + scanOrSelect;
                    while (true) {
                        if (trieIndex == selectEnd) {
                            return result;
                        }
                        if (value == trie[trieIndex]) {
                            nextStep = trie[trieIndex + scanOrSelect];
                            if (nextPos == limit) {
                                segment = segment.next;
                                nextPos = segment.pos;
                                data = segment.data;
                                limit = segment.limit;
                                if (segment == head) {
                                    segment = null;
                                }
                            }
                            break;
                        }
                        trieIndex++;
                    }
                }
                if (nextStep >= 0) {
                    return nextStep;
                }
                trieIndex = -nextStep;
                pos = nextPos;
            }
            // Reached only when the bytes ran out before the trie decided.
            if (selectTruncated) {
                return -2;
            }
            return result;
        }
        if (!selectTruncated) {
            return -1;
        }
        return -2;
    }

    static {
        byte[] bytes = "0123456789abcdef".getBytes(TextCharsets.DEFAULT);
        hexDigitBytes = bytes;
        sizeTable = new long[]{-1L, 9L, 99L, 999L, 9999L, 99999L, 999999L, 9999999L,
                99999999L, 999999999L, 9999999999L, 99999999999L, 999999999999L,
                9999999999999L, 99999999999999L, 999999999999999L, 9999999999999999L,
                99999999999999999L, 999999999999999999L, Long.MAX_VALUE};
    }
}
