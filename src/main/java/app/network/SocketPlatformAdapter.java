/*
 * Gathers unrelated platform callbacks behind one class: a server socket factory for NanoHTTPD, a
 * main-thread check for an Otto event bus, SSL socket matching and adapter lookup, no-op
 * image-loading callbacks, and listener-method lookup through maps held in l6.a_2. Static helpers
 * sit beside them: ALPN encoding of OkHttp protocol lists, a binary search over sorted
 * newline-terminated byte lines, and deletion of emoji spans around a text cursor. Instances carry
 * an int mode fixed at construction, and two lazily created static instances use modes 7 and 13.
 * The static helpers read no instance state, so they can be called without an instance.
 */
package app.network;

import okio.Buffer;
import okio.ByteString;

import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputConnection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.q_2;

import g1.d_2;

import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;
import okhttp3.internal.Util;
import okhttp3.internal.platform.android.SocketAdapter;

import l6.g;

import app.util3.e_2;
import app.util3.l_2;

/**
 * Only e() reads mode; every other instance member behaves the same whatever mode the instance was
 * built with.
 */
public final class SocketPlatformAdapter implements NanoHTTPD.ServerSocketFactory, q_2, d_2, ImageLoadingListener, g, ThreadEnforcer, l_2 {

    public static volatile SocketPlatformAdapter volatileInstance;
    public static SocketPlatformAdapter primaryInstance;
    public static SocketPlatformAdapter secondaryInstance;
    public static SocketPlatformAdapter tertiaryInstance;

    public final int mode;

    public SocketPlatformAdapter(int mode) {
        this.mode = mode;
    }

    // Matches sockets created by the Play Services Conscrypt provider
    @Override
    public boolean a(SSLSocket socket) {
        return StringsKt.startsWith(socket.getClass().getName(), "com.google.android.gms.org.conscrypt.", false);
    }

    /**
     * Creates the mode-7 instance on the first call and returns that same instance afterwards.
     */
    public static SocketPlatformAdapter getPrimaryInstance() {
        if (primaryInstance == null) {
            primaryInstance = new SocketPlatformAdapter(7);
        }
        return primaryInstance;
    }

    /**
     * With create false this never allocates, so it returns null until some call has passed true;
     * the instance it creates uses mode 13.
     */
    public static SocketPlatformAdapter getSecondaryInstance(boolean create) {
        if (create && secondaryInstance == null) {
            secondaryInstance = new SocketPlatformAdapter(13);
        }
        return secondaryInstance;
    }

    @NonNull
    @Override
    public ServerSocket create() throws IOException {
        // The no-arg constructor returns an unbound socket, leaving binding to the caller.
        return new ServerSocket();
    }

    // Requires the caller to be on the main thread
    @Override
    public void enforce(Bus eventBus) {
        // A thread without a looper gets null from myLooper, which also differs from the main
        // looper, so that thread throws too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(
                "Event bus " + eventBus + " accessed from non-main thread " + Looper.myLooper());
        }
    }

    @Override
    public void e(int eventCode, @Nullable Object source) {
        switch (mode) {
            case 3:
                return;
            default:
                if (eventCode == 6 || eventCode == 7 || eventCode == 8) {
                    Throwable t = (Throwable) source;
                }
                return;
        }
    }

    // Finds the OpenSSLSocketImpl class in the socket's class hierarchy
    @NonNull
    @Override
    public SocketAdapter c(@NonNull SSLSocket socket) throws NoSuchMethodException {
        // Only the simple name is compared, so a class named OpenSSLSocketImpl in any package
        // matches, and the first match walking up from the concrete class is wrapped in e_2.
        // Running past Object to a null superclass without a match throws AssertionError rather
        // than the declared NoSuchMethodException.
        Class<?> cls = socket.getClass();
        Class<?> current = cls;
        while (true) {
            if (current.getSimpleName().equals("OpenSSLSocketImpl")) {
                return new e_2(current);
            }
            current = current.getSuperclass();
            if (current == null) break;
        }
        throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + cls);
    }

    // Encodes each protocol name as a length-prefixed string
    public static byte[] encodeAlpnProtocols(@NonNull List protocols) throws EOFException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(protocols, "protocols");
        // Each name is written as one length byte followed by its UTF-8 bytes; the length is the
        // char count, which equals the byte count for ASCII names. For example [HTTP_1_1, HTTP_2]
        // yields 8, "http/1.1", 2, "h2": twelve bytes in all.
        Buffer buffer = new Buffer();
        List names = protocolNames(protocols);
        int size = names.size();
        for (int i = 0; i < size; i++) {
            String item = (String) names.get(i);
            buffer.writeByte(item.length());
            buffer.writeUtf8(item);
        }
        // Reads back everything written, leaving the buffer empty.
        return buffer.readByteArray(buffer.size());
    }

    @NonNull
    public static ArrayList protocolNames(@NonNull List protocols) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(protocols, "protocols");
        ArrayList filtered = new ArrayList();
        for (Object item : protocols) {
            if (((Protocol) item) != Protocol.HTTP_1_0) {
                filtered.add(item);
            }
        }
        ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(filtered, 10));
        int size = filtered.size();
        for (int i = 0; i < size; i++) {
            result.add(((Protocol) filtered.get(i)).toString());
        }
        return result;
    }

    @NonNull
    public HashMap findMultiMethods(@NonNull Object listener) {
        ConcurrentHashMap cache = l6.a_2.a;
        Class cls = listener.getClass();
        HashMap result = new HashMap();
        Map multi = (Map) l6.a_2.b.get(cls);
        if (multi == null) {
            multi = new HashMap();
            l6.a_2.a(cls, new HashMap(), multi);
        }
        if (!multi.isEmpty()) {
            Iterator it = multi.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                HashSet methods = new HashSet();
                for (Method m : (Set<Method>) entry.getValue()) {
                    methods.add(new l6.e_2(listener, m));
                }
                result.put(entry.getKey(), methods);
            }
        }
        return result;
    }

    @NonNull
    public HashMap findSingleMethods(@NonNull Object listener) {
        ConcurrentHashMap cache = l6.a_2.a;
        Class cls = listener.getClass();
        HashMap result = new HashMap();
        Map singles = (Map) l6.a_2.a.get(cls);
        if (singles == null) {
            singles = new HashMap();
            l6.a_2.a(cls, singles, new HashMap());
        }
        if (!singles.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) singles.entrySet()) {
                l6.f_2 method = new l6.f_2(listener, (Method) entry.getValue());
                result.put(entry.getKey(), method);
            }
        }
        return result;
    }

    // ----- Loading callbacks (no-op) -----

    @Override
    public void onLoadingStarted(String s, View view) {}

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {}

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {}

    @Override
    public void onLoadingCancelled(String s, View view) {}

    /**
     * data must hold lines in ascending unsigned byte order, each at least one byte long and each,
     * the last included, ending in a newline byte; the forward scan relies on finding that
     * newline. Returns the matching line decoded as UTF-8, or null once the search range is empty.
     */
    public static String indexOfSegments(@NonNull ByteString data, @NonNull ByteString[] segments,
                                         int startSegment) {
        // Binary search over newline-separated lines for the line equal to the
        // segments from startSegment on, joined by '.'
        int m = data.size();
        // The range searched is [currentLineEnd, m): currentLineEnd is the start of the first line
        // not yet ruled out, and m lies on or before the end of the last such line.
        int currentLineEnd = 0;
        while (true) {
            if (currentLineEnd >= m) return null;

            // Estimate midpoint
            int s = (currentLineEnd + m) / 2;
            // Walk backwards to find a newline
            while (s > -1 && data.getByte(s) != 10) {
                // Stops on the newline ending the previous line, or at -1 when the midpoint falls
                // in the first line of data.
                s--;
            }
            // Walk forwards to find next newline
            int nextNewline = s + 1;
            // k starts at 1 because a line's first byte is taken not to be a newline; endIndex
            // ends on the line's terminating newline.
            int k = 1;
            while (data.getByte(nextNewline + k) != 10) {
                k++;
            }
            int endIndex = nextNewline + k;

            // Compare line against each segment
            int lineLen = endIndex - nextNewline;
            // When set, the next byte to compare is the '.' between two segments
            boolean firstPos = false;
            int cmp;
            int segOffset = 0;
            int segPos = startSegment;
            int count = 0;
            // For segments ["a","b"] from index 0 the bytes compared are 'a', '.', 'b': after a
            // segment's last byte segPos advances, firstPos injects the dot, and segOffset -1
            // becomes 0 through the increment after the dot.
            while (true) {
                int segByte;
                if (!firstPos) {
                    segByte = segments[segPos].getByte(segOffset);
                    byte[] dict = Util.EMPTY_BYTE_ARRAY;
                    segByte = segByte & 0xFF;
                } else {
                    segByte = 46; // '.'
                    firstPos = false;
                }
                int dataByte = data.getByte(nextNewline + count) & 0xFF;
                cmp = segByte - dataByte;
                if (cmp != 0) break;

                // Match
                count++;
                segOffset++;
                // The loop also stops below when the last segment runs out; in both cases cmp is 0
                // and the remaining lengths decide.
                if (count == lineLen) {
                    break; // full line matched
                }
                if (segments[segPos].size() == segOffset) {
                    if (segPos == segments.length - 1) {
                        break;
                    }
                    segPos += 1;
                    firstPos = true;
                    segOffset = -1;
                }
            }

            // A negative cmp means the target sorts before this line, so the upper bound moves to
            // the newline before it; a positive one moves the lower bound past this line's
            // newline.
            if (cmp < 0) {
                m = s;
            } else if (cmp > 0) {
                currentLineEnd = endIndex + 1;
            } else {
                // Common prefix matched; compare the remaining lengths
                int y = lineLen - count;
                int x = segments[segPos].size() - segOffset;
                int idx = segPos + 1;
                int last = segments.length;
                for (; idx < last; idx++) {
                    x += segments[idx].size();
                }
                if (x < y) {
                    m = s;
                } else if (x > y) {
                    currentLineEnd = endIndex + 1;
                } else {
                    // x == y
                    return data.substring(nextNewline, nextNewline + lineLen).string(Charsets.UTF_8);
                }
            }
        }
    }

    /**
     * Returns false and deletes nothing on negative counts, a selection that is not a single
     * cursor, malformed surrogates, or no intersecting EmojiSpan.
     */
    public static boolean deleteEmojiAroundSelection(@NonNull InputConnection inputConnection,
                                                     @NonNull Editable editable,
                                                     int deleteBefore, int deleteAfter,
                                                     boolean deleteBySpans) {
        if (editable == null || deleteBefore < 0 || deleteAfter < 0) return false;

        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);

        if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
            return false;
        }

        int spanStart;
        int spanEnd;

        // With the flag set, deleteBefore and deleteAfter count code points, not chars: a
        // surrogate pair counts as one, and a stray or misordered surrogate leaves its bound at
        // -1, so nothing is deleted.
        if (deleteBySpans) {
            // Delete by code point boundaries
            int charsBeforeNeeded = Math.max(deleteBefore, 0);
            int textLength = editable.length();
            spanStart = -1;
            if (selectionStart >= 0 && textLength >= selectionStart && charsBeforeNeeded >= 0) {
                // Walking back, a low surrogate sets foundSurrogate, and the pair counts only if
                // the char before it is a high surrogate. For "a" followed by U+1F600 with the
                // cursor at 3 and deleteBefore 1, spanStart becomes 1.
                int pos = selectionStart;
                boolean foundSurrogate = false;
                while (true) {
                    if (charsBeforeNeeded == 0) {
                        spanStart = pos;
                        break;
                    }
                    pos--;
                    // Running off the start with count left clamps to 0, unless a low surrogate is
                    // still waiting for its high half.
                    if (pos < 0) {
                        // Unmatched surrogate — invalid
                        if (!foundSurrogate) {
                            spanStart = 0;
                        }
                        break;
                    }
                    char c = editable.charAt(pos);
                    if (foundSurrogate) {
                        if (!Character.isHighSurrogate(c)) {
                            // Not a valid surrogate pair — stop
                            break;
                        }
                        charsBeforeNeeded--;
                        foundSurrogate = false;
                    } else if (!Character.isSurrogate(c)) {
                        charsBeforeNeeded--;
                    } else if (Character.isHighSurrogate(c)) {
                        // High surrogate without its low surrogate — stop
                        break;
                    } else {
                        foundSurrogate = true;
                    }
                }
            }

            int charsAfterNeeded = Math.max(deleteAfter, 0);
            textLength = editable.length();
            spanEnd = -1;
            if (selectionEnd >= 0 && textLength >= selectionEnd && charsAfterNeeded >= 0) {
                // Mirrors the backward walk: a high surrogate counts only once a low surrogate
                // follows it, and reaching the end clamps spanEnd to the text length unless a pair
                // is left half read.
                int pos = selectionEnd;
                boolean foundLowSurrogate = false;
                while (true) {
                    if (charsAfterNeeded == 0) {
                        spanEnd = pos;
                        break;
                    }
                    if (pos >= textLength) {
                        if (!foundLowSurrogate) {
                            spanEnd = textLength;
                        }
                        break;
                    }
                    char c = editable.charAt(pos);
                    if (foundLowSurrogate) {
                        if (!Character.isLowSurrogate(c)) {
                            // Not a valid pair
                            break;
                        }
                        charsAfterNeeded--;
                        pos++;
                        foundLowSurrogate = false;
                    } else if (!Character.isSurrogate(c)) {
                        charsAfterNeeded--;
                        pos++;
                    } else if (Character.isLowSurrogate(c)) {
                        // Low surrogate at start without pair
                        break;
                    } else {
                        pos++;
                        foundLowSurrogate = true;
                    }
                }
            }

            if (spanStart == -1 || spanEnd == -1) {
                return false;
            }
        } else {
            // Counts are plain chars here, clamped to the text; a cursor at 5 with deleteBefore 10
            // gives spanStart 0.
            spanStart = Math.max(selectionStart - deleteBefore, 0);
            spanEnd = Math.min(selectionEnd + deleteAfter, editable.length());
        }

        // Expand span range to include all intersecting spans
        int newStart = spanStart;
        int newEnd = spanEnd;

        androidx.emoji2.text.EmojiSpan[] spans = editable.getSpans(spanStart, spanEnd,
                androidx.emoji2.text.EmojiSpan.class);
        // Nothing is deleted unless at least one EmojiSpan intersects the range.
        if (spans == null || spans.length <= 0) {
            return false;
        }

        // Widens the range to the union of itself and every intersecting span, so a whole emoji is
        // removed even when the range only touched part of it.
        for (androidx.emoji2.text.EmojiSpan span : spans) {
            int si = editable.getSpanStart(span);
            int ei = editable.getSpanEnd(span);
            newStart = Math.min(si, newStart);
            newEnd = Math.max(ei, newEnd);
        }

        // Clamps again so span bounds outside the text cannot reach delete.
        int finalStart = Math.max(newStart, 0);
        int finalEnd = Math.min(newEnd, editable.length());

        // The batch edit groups the deletion into one update on the input connection.
        inputConnection.beginBatchEdit();
        editable.delete(finalStart, finalEnd);
        inputConnection.endBatchEdit();
        return true;
    }
}
