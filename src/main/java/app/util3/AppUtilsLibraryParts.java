/*
 * Static helpers grouped by the data they handle: Kotlin progressions and ranges, OkHttp URL
 * hashing and media-type and header parsing, an Okio decimal reader, TextView baseline and
 * line-height padding, key-event dispatch below API 28, focus-search geometry over Rects, SVG
 * path-data parsing, and offsets packed as two floats in one long. Most methods stand alone. The
 * chains are parseSvgPath over parseSvgPathData and copyOfFloats, parseMediaTypeOrNull over
 * parseMediaType and rangeUntil, closeFinally over addSuppressed, and readDecimalInt over
 * checkRadix and rethrowUnchecked. The only shared state is the static caches below, filled on
 * first use so later calls skip reflection and package-manager queries.
 */
package app.util3;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import okio.Sink;
import okio.Source;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.core.view.e1_2;
import androidx.core.view.k1_2;
import androidx.fragment.app.FragmentActivity;

import com.evrinex.a360.utils.LaunchDarklyContextFactory;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.helpers.controller.service.ServiceResultReceiver;
import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.launchdarkly.sdk.EvaluationDetail;
import com.launchdarkly.sdk.LDContext;
import com.launchdarkly.sdk.LDValue;
import com.launchdarkly.sdk.android.LDClient;

import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import okhttp3.Headers;
import okhttp3.MediaType;

import androidx.core.graphics.PathParser;
import androidx.core.text.PrecomputedTextCompat;
import androidx.core.widget.TextViewCompat;

import app.compat.w_2;

/**
 * Library internals R8 merged into AppUtils (AndroidX core/appcompat text, key-event, focus, pooling-container and path-parser helpers, OkHttp and Okio helpers, Kotlin ranges and collections, graphics-shapes offsets); nothing in the project calls them.
 * Kept out of the build.
 */
public abstract class AppUtilsLibraryParts {

    /**
     * Set true after the first reflective lookup of Dialog's mOnKeyListener, whether or not the
     * field was found, so a missing field is not searched for again on every key event.
     */
    public static boolean dialogKeyLookupDone;
    /**
     * The reflected Dialog.mOnKeyListener field, made accessible, or null when the lookup failed;
     * in that case dispatchKeyEventCompat treats every dialog as having no key listener of its
     * own.
     */
    public static Field dialogOnKeyListenerField;
    /**
     * Cached answer to the cn.google system-feature query in isWearOrChinaDevice; null until the
     * first call.
     */
    public static Boolean hasCnGoogleCache;
    /**
     * Works like dialogKeyLookupDone, but for the action bar's onMenuKeyEvent method.
     */
    public static boolean menuKeyLookupDone;
    /**
     * The public onMenuKeyEvent(KeyEvent) found by reflection on the class of the first action bar
     * met, or null when that class has none.
     */
    public static Method onMenuKeyEventMethod;
    public static Boolean isTabletCache;
    public static Boolean isFoldableCache;
    /**
     * Cached watch-feature answer, filled by isWearOrChinaDevice on its first call.
     */
    public static Boolean isWatchCache;

    public abstract InputFilter[] filterInputs(InputFilter[] att);

    public abstract boolean isActive();

    public abstract void setCursorVisibleCompat(boolean att);

    public abstract void setSingleLineCompat(boolean att);

    public abstract TransformationMethod wrapTransformationMethod(TransformationMethod att);

    /**
     * Needs a positive step; zero or a negative step throws IllegalArgumentException naming the
     * step. Otherwise it keeps the range's first and last values and builds a closed-range
     * progression with the new step, so 1..10 with step 3 yields 1, 4, 7, 10.
     */
    public static kotlin.ranges.IntProgression progressionWithStep(kotlin.ranges.IntRange range, int step) {
        boolean z;
        if (step > 0) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            int first = range.getFirst();
            int last = range.getLast();
            // When range.getStep() is zero or negative the step is negated, so step 2 becomes -2.
            if (range.getStep() <= 0) {
                step = -step;
            }
            return kotlin.ranges.IntProgression.Companion.fromClosedRange(first, last, step);
        }
        throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
    }

    /**
     * Hashes the URL's full string form, encoded as UTF-8, with MD5 and renders it as hex: always
     * 32 characters, and equal URL strings give equal results.
     */
    public static String urlMd5Hash(okhttp3.HttpUrl url) throws NoSuchAlgorithmException {
        ByteString.Companion byteStringCompanion = ByteString.Companion;
        return byteStringCompanion.encodeUtf8(url.toString()).md5().hex();
    }

    /**
     * Goes through java.util.concurrent.TimeUnit.convert, which truncates toward zero and
     * saturates at the Long limits instead of overflowing: 1500 milliseconds converted to seconds
     * gives 1.
     */
    public static final long convertDuration(long att, kotlin.time.DurationUnit sourceUnit, kotlin.time.DurationUnit targetUnit) {
        return kotlin.time.DurationUnitKt.toTimeUnit(targetUnit).convert(att, kotlin.time.DurationUnitKt.toTimeUnit(sourceUnit));
    }

    /**
     * Walks the views produced by the walker object (the two objects are linked to each other
     * through j and k before the loop) and makes sure each view carries a
     * PoolingContainerListenerHolder under pooling_container_listener_holder_tag. When the tag is
     * empty, a new holder is created and stored. A holder with an empty list leaves nothing more
     * to do for that view.
     */
    public static final void notifyPoolingContainerListeners(View view) {
        g7.f_2 descendants = new g7.f_2();
        k1_2 walker = new k1_2(view, descendants);
        walker.j = descendants;
        descendants.k = walker;
        while (descendants.hasNext()) {
            View child = (View) descendants.next();
            androidx.customview.poolingcontainer.PoolingContainerListenerHolder listenerHolder = (androidx.customview.poolingcontainer.PoolingContainerListenerHolder) child.getTag(R.id.pooling_container_listener_holder_tag);
            if (listenerHolder == null) {
                listenerHolder = new androidx.customview.poolingcontainer.PoolingContainerListenerHolder();
                child.setTag(R.id.pooling_container_listener_holder_tag, listenerHolder);
            }
            ArrayList listeners = listenerHolder.a;
            int lastIndex = kotlin.collections.CollectionsKt.getLastIndex(listeners);
            if (-1 < lastIndex) {
                // The stored listeners never match the expected listener type here.
                listeners.get(lastIndex).getClass();
                throw new ClassCastException();
            }
        }
    }

    public static void setFirstBaselineToTopHeight(TextView att, int firstBaselineToTopHeight) {
        android.support.v4.media.session.a_2.m(firstBaselineToTopHeight);
        if (Build.VERSION.SDK_INT >= 28) {
            att.setFirstBaselineToTopHeight(firstBaselineToTopHeight);
            return;
        }
        // Below API 28 the distance is made with top padding. The font's top (with font padding)
        // or ascent is negative, so padding = wanted + metric: with ascent -30 and 40 wanted, the
        // padding becomes 10. A wanted value of 30 or less leaves the padding as it was.
        Paint.FontMetricsInt pFontMetrics = att.getPaint().getFontMetricsInt();
        int i = att.getIncludeFontPadding() ? pFontMetrics.top : pFontMetrics.ascent;
        int dt = Math.abs(i);
        if (firstBaselineToTopHeight > dt) {
            int paddingTop = firstBaselineToTopHeight + i;
            att.setPadding(att.getPaddingLeft(), paddingTop, att.getPaddingRight(), att.getPaddingBottom());
        }
    }

    public static void setLineHeightCompat(TextView att, int lineHeight) {
        android.support.v4.media.session.a_2.m(lineHeight);
        // getFontMetricsInt(null) returns the font's recommended line spacing, and the difference
        // goes in as extra spacing with multiplier 1. With a default of 20 and 28 wanted, 8 is
        // added; a smaller wanted value gives negative extra spacing.
        int defaultLineHeight = att.getPaint().getFontMetricsInt(null);
        if (lineHeight != defaultLineHeight) {
            att.setLineSpacing(lineHeight - defaultLineHeight, 1.0f);
        }
    }

    public static void setLastBaselineToBottomHeight(TextView att, int lastBaselineToBottomHeight) {
        android.support.v4.media.session.a_2.m(lastBaselineToBottomHeight);
        // There is no API-28 branch here, so bottom padding is used on every level. Bottom (with
        // font padding) or descent is positive, so padding = wanted - metric: descent 8 with 20
        // wanted gives padding 12, while a wanted value of 8 or less changes nothing.
        Paint.FontMetricsInt pFontMetrics = att.getPaint().getFontMetricsInt();
        int i = att.getIncludeFontPadding() ? pFontMetrics.bottom : pFontMetrics.descent;
        int dt = Math.abs(i);
        if (lastBaselineToBottomHeight > dt) {
            int diff = lastBaselineToBottomHeight - i;
            att.setPadding(att.getPaddingLeft(), att.getPaddingTop(), att.getPaddingRight(), diff);
        }
    }

    public static boolean handleUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        WeakHashMap viewListeners = e1_2.a;
        // From API 28 on, this path reports false without creating or touching any per-view state.
        if (Build.VERSION.SDK_INT >= 28) {
            return false;
        }
        ArrayList managers = ViewCompat.UnhandledKeyEventManager.sViewsWithListeners;
        // Each view keeps one manager in a view tag. A fresh manager starts with no captured keys
        // and no remembered event.
        ViewCompat.UnhandledKeyEventManager unhandledKeyEventManager = (ViewCompat.UnhandledKeyEventManager) view.getTag(com.evrinex.lmv.R.id.tag_unhandled_key_event_manager);
        if (unhandledKeyEventManager == null) {
            unhandledKeyEventManager = new ViewCompat.UnhandledKeyEventManager();
            unhandledKeyEventManager.mViewsContainingListeners = null;
            unhandledKeyEventManager.mCapturedKeys = null;
            unhandledKeyEventManager.mLastDispatchedPreViewKeyEvent = null;
            view.setTag(com.evrinex.lmv.R.id.tag_unhandled_key_event_manager, unhandledKeyEventManager);
        }
        Reference eventRef = unhandledKeyEventManager.mLastDispatchedPreViewKeyEvent;
        // The same KeyEvent object seen again (by identity, not equality) is ignored. A second
        // pass over the hierarchy for one event therefore returns false instead of handling the
        // event twice.
        if (eventRef != null && eventRef.get() == keyEvent) {
            return false;
        }
        // The event is held weakly, so remembering the last event does not keep it alive.
        unhandledKeyEventManager.mLastDispatchedPreViewKeyEvent = new WeakReference<>(keyEvent);
        if (unhandledKeyEventManager.mCapturedKeys == null) {
            unhandledKeyEventManager.mCapturedKeys = new SparseArray<>();
        }
        SparseArray sparseArray = unhandledKeyEventManager.mCapturedKeys;
        WeakReference weakReference = null;
        // Action 1 is KeyEvent.ACTION_UP. The release removes its key's captured entry, so a
        // capture lasts from the key's down event through its up event; other actions only read
        // the entry.
        if (keyEvent.getAction() == 1) {
            int index = sparseArray.indexOfKey(keyEvent.getKeyCode());
            if (index >= 0) {
                weakReference = (WeakReference) sparseArray.valueAt(index);
                sparseArray.removeAt(index);
            }
        }
        if (weakReference == null) {
            weakReference = (WeakReference) sparseArray.get(keyEvent.getKeyCode());
        }
        // Any captured entry makes the result true, even when its view has been collected or
        // detached, so the key stays consumed until it is released.
        if (weakReference != null) {
            View targetView = (View) weakReference.get();
            if (targetView != null && targetView.isAttachedToWindow()) {
                ArrayList listeners = (ArrayList) targetView.getTag(com.evrinex.lmv.R.id.tag_unhandled_key_listeners);
                if (listeners != null) {
                    int lastIndex = listeners.size() - 1;
                    if (lastIndex >= 0) {
                        // The stored listeners never match the expected listener type here.
                        listeners.get(lastIndex).getClass();
                        throw new ClassCastException();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A null component returns false, and on API 28+ the component gets the event directly. Below
     * that, Activity and Dialog callbacks go through the full window dispatch sequence. Any other
     * callback tries dispatchUnhandledKeyEventBeforeHierarchy on the view, then the component.
     */
    public static boolean dispatchKeyEventCompat(androidx.core.view.KeyEventDispatcher.Component component, View view, Window.Callback callback, KeyEvent keyEvent) {
        boolean eventDispatched = false;
        if (component == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return component.superDispatchKeyEvent(keyEvent);
        }
        boolean handled = true;
        if (callback instanceof Activity) {
            Activity activity = (Activity) callback;
            // Called before any dispatch stage, so a key counts as user interaction even when the
            // action bar consumes it.
            activity.onUserInteraction();
            Window window = activity.getWindow();
            // Feature 8 is Window.FEATURE_ACTION_BAR and key code 82 is KeyEvent.KEYCODE_MENU.
            // Only a menu key in an activity with an action bar is offered to the action bar
            // first.
            if (window.hasFeature(8)) {
                ActionBar actionBar = activity.getActionBar();
                if (keyEvent.getKeyCode() == 82 && actionBar != null) {
                    // The method is looked up once. A failed lookup leaves it null, and the flag
                    // stops later retries, so from then on the menu key goes straight to the
                    // window.
                    if (!menuKeyLookupDone) {
                        try {
                            onMenuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException e) {
                        }
                        menuKeyLookupDone = true;
                    }
                    Method menuKeyMethod = onMenuKeyEventMethod;
                    if (menuKeyMethod != null) {
                        try {
                            Object methodResult = menuKeyMethod.invoke(actionBar, keyEvent);
                            // A null result, or a thrown access or invocation exception, counts as
                            // not consumed, and the event falls through to the window stages.
                            if (methodResult != null) {
                                eventDispatched = ((Boolean) methodResult).booleanValue();
                            }
                        } catch (IllegalAccessException | InvocationTargetException tmp) {
                        }
                    }
                    if (eventDispatched) {
                        return handled;
                    }
                }
            }
            // Order matters here. The window goes first, then dispatchUnhandledKeyEventBeforeHierarchy on the decor view, and only
            // then KeyEvent.dispatch back to the activity. Since handled starts true, the result
            // is true whenever an earlier stage took the event.
            if (!window.superDispatchKeyEvent(keyEvent)) {
                View decor = window.getDecorView();
                if (!ViewCompat.dispatchUnhandledKeyEventBeforeHierarchy(decor, keyEvent)) {
                    handled = keyEvent.dispatch(activity, decor != null ? decor.getKeyDispatcherState() : null, activity);
                }
            }
            return handled;
        }
        if (callback instanceof Dialog) {
            Dialog dialog = (Dialog) callback;
            // The private field is opened with setAccessible once, then reused for every dialog.
            if (!dialogKeyLookupDone) {
                try {
                    dialogOnKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener");
                    dialogOnKeyListenerField.setAccessible(true);
                } catch (NoSuchFieldException e2) {
                }
                dialogKeyLookupDone = true;
            }
            Field listenerField = dialogOnKeyListenerField;
            DialogInterface.OnKeyListener onKeyListener;
            if (listenerField != null) {
                try {
                    onKeyListener = (DialogInterface.OnKeyListener) listenerField.get(dialog);
                } catch (IllegalAccessException e3) {
                    onKeyListener = null;
                }
            } else {
                onKeyListener = null;
            }
            // The dialog's own OnKeyListener, when it can be read, gets the key before the window;
            // if the listener consumes it, handled keeps its initial true. After that the order is
            // the same as for an activity, minus the action-bar step and onUserInteraction.
            if (onKeyListener == null || !onKeyListener.onKey(dialog, keyEvent.getKeyCode(), keyEvent)) {
                Window dialogWindow = dialog.getWindow();
                if (!dialogWindow.superDispatchKeyEvent(keyEvent)) {
                    View dialogDecor = dialogWindow.getDecorView();
                    if (!ViewCompat.dispatchUnhandledKeyEventBeforeHierarchy(dialogDecor, keyEvent)) {
                        handled = keyEvent.dispatch(dialog, dialogDecor != null ? dialogDecor.getKeyDispatcherState() : null, dialog);
                    }
                }
            }
            return handled;
        }
        // Short-circuits, so the component is asked only when view is null or dispatchUnhandledKeyEventBeforeHierarchy returns
        // false.
        if (view != null && ViewCompat.dispatchUnhandledKeyEventBeforeHierarchy(view, keyEvent) || component.superDispatchKeyEvent(keyEvent)) {
            return true;
        }
        return false;
    }

    /**
     * An offset packs two float bit patterns into one long: X in the high 32 bits and Y in the low
     * 32. For 0x3F800000_40000000L, X is 1.0 and Y is 2.0.
     */
    public static final float unpackX(long att) {
        return Float.intBitsToFloat((int) (att >> 32));
    }

    public static final float unpackY(long att) {
        return Float.intBitsToFloat((int) (att & 4294967295L));
    }

    public static final BufferedSink bufferSink(Sink sink) {
        return Okio.buffer(sink);
    }

    /**
     * Reads one line holding a non-negative decimal int and consumes it together with its line
     * end, so "42\n" gives 42. An empty source fails in require. A first byte that is neither a
     * digit nor '-' gives an IOException showing its hex value. A negative value, a value above
     * Integer.MAX_VALUE, or any text between the digits and the newline (as in "42 x") gives an
     * IOException quoting the value and the rest.
     */
    public static int readDecimalInt(BufferedSource source) {
        try {
            try {
                okio.Buffer buffer = source.getBuffer();
                source.require(1L);
                long pos = 0L;
                // Only peeks: bytes 48..57 ('0'..'9'), and 45 ('-') in first place only, are
                // checked one at a time in the buffer to make sure a number starts, without
                // consuming anything.
                while (true) {
                    long next = pos + 1L;
                    if (!source.request(next)) {
                        break;
                    }
                    byte b = buffer.getByte(pos);
                    if (b >= 48 && b <= 57 || pos == 0L && b == 45) {
                        pos = next;
                        continue;
                    }
                    // Only a bad first byte fails here. A later non-digit just ends the scan, and
                    // the strict line read below rejects it unless it is the line end.
                    if (pos == 0L) {
                        checkRadix(16);
                        String hexString = Integer.toString(b, 16);
                        throw new NumberFormatException("Expected a digit or '-' but was 0x".concat(hexString));
                    }
                    break;
                }
                long value = buffer.readDecimalLong();
                // Reads up to and including the newline. Okio throws EOFException if the source
                // ends first, so the number must be followed by a line end.
                String line = source.readUtf8LineStrict(Long.MAX_VALUE);
                if (value < 0L || value > 2147483647L || line.length() > 0) {
                    throw new IOException("expected an int but was \"" + value + line + "\"");
                }
                return (int) value;
            } catch (NumberFormatException e) {
                throw new IOException(e.getMessage());
            }
        } catch (Throwable thrown) {
            // Every failure, including the IOExceptions thrown above, leaves through
            // rethrowUnchecked, so checked exceptions escape even though the method declares none.
            throw rethrowUnchecked(thrown);
        }
    }

    public static final BufferedSource bufferSource(Source source) {
        return Okio.buffer(source);
    }

    /**
     * Directions are the View focus constants: 17 FOCUS_LEFT, 33 FOCUS_UP, 66 FOCUS_RIGHT, 130
     * FOCUS_DOWN. Decides whether dest beats the current best: only a dest whose perpendicular
     * span meets the source's can win, and it never wins over a best whose span also meets it.
     */
    public static boolean isBestCandidate(int direction, Rect source, Rect dest, Rect bestDest) {
        boolean canBeBest = isOverlappingInDirection(direction, source, dest);
        if (isOverlappingInDirection(direction, source, bestDest) || !canBeBest) {
            return false;
        }
        // A best that is not wholly beyond the source's leading edge loses at once. For left, that
        // is a best whose right edge lies to the right of source.left.
        switch (direction) {
            case 17:
                if (source.left < bestDest.right) {
                    return true;
                }
                break;
            case 33:
                if (source.top < bestDest.bottom) {
                    return true;
                }
                break;
            case 66:
                if (source.right > bestDest.left) {
                    return true;
                }
                break;
            case 130:
                if (source.bottom > bestDest.top) {
                    return true;
                }
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        // Left and right stop here. Up and down compare dest's gap with the distance to best's far
        // edge. Down example: source.bottom 100 and dest.top 120 give a gap of 20; best.bottom 150
        // gives 50, and since 20 < 50, dest is picked. Math.max(1, ...) keeps the bound at least
        // 1.
        if (direction == 17 || direction == 66) {
            return true;
        }
        int gap = getDirectionalGap(direction, source, dest);
        int farEdgeStart;
        int farEdgeEnd;
        switch (direction) {
            case 17:
                farEdgeStart = source.left;
                farEdgeEnd = bestDest.left;
                break;
            case 33:
                farEdgeStart = source.top;
                farEdgeEnd = bestDest.top;
                break;
            case 66:
                farEdgeStart = bestDest.right;
                farEdgeEnd = source.right;
                break;
            case 130:
                farEdgeStart = bestDest.bottom;
                farEdgeEnd = source.bottom;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        return gap < Math.max(1, farEdgeStart - farEdgeEnd);
    }

    /**
     * Distance from the source's leading edge to dest's near edge, clamped to 0 when the two
     * overlap. Moving right with source.right 100, dest.left 130 gives 30, while dest.left 90
     * gives 0.
     */
    public static int getDirectionalGap(int direction, Rect source, Rect dest) {
        int gap;
        switch (direction) {
            case 17:
                gap = source.left - dest.right;
                break;
            case 33:
                gap = source.top - dest.bottom;
                break;
            case 66:
                gap = dest.left - source.right;
                break;
            case 130:
                gap = dest.top - source.bottom;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        return Math.max(0, gap);
    }

    /**
     * Dest qualifies when it lies further along the direction. For left, source.left must exceed
     * dest.left, and either source.right exceeds dest.right or the source starts at or past dest's
     * right edge. Source 100..200 with dest 50..150 qualifies; dest 150..250 does not.
     */
    public static boolean isCandidateInDirection(int direction, Rect srcRect, Rect destRect) {
        switch (direction) {
            case 17:
                return (srcRect.right > destRect.right || srcRect.left >= destRect.right) && srcRect.left > destRect.left;
            case 33:
                return (srcRect.bottom > destRect.bottom || srcRect.top >= destRect.bottom) && srcRect.top > destRect.top;
            case 66:
                return (srcRect.left < destRect.left || srcRect.right <= destRect.left) && srcRect.right < destRect.right;
            case 130:
                return (srcRect.top < destRect.top || srcRect.bottom <= destRect.top) && srcRect.bottom < destRect.bottom;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Inclusive span test on the perpendicular axis, so rectangles that only touch at an edge
     * count. Moving left, vertical spans 0..10 and 10..20 overlap.
     */
    public static boolean isOverlappingInDirection(int direction, Rect source, Rect dest) {
        switch (direction) {
            case 17:
            case 66:
                return dest.bottom >= source.top && dest.top <= source.bottom;
            case 33:
            case 130:
                return dest.right >= source.left && dest.left <= source.right;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Distance between centres on the axis across the direction, using integer halving. Moving
     * left, tops 0 and 10 with heights 20 and 5 give centres 10 and 12, so the distance is 2.
     */
    public static int getCenterDistance(int direction, Rect source, Rect dest) {
        switch (direction) {
            case 17:
                return Math.abs((source.top + (source.height() / 2)) - (dest.top + (dest.height() / 2)));
            case 33:
                return Math.abs((source.left + (source.width() / 2)) - (dest.left + (dest.width() / 2)));
            case 66:
                return Math.abs((source.top + (source.height() / 2)) - (dest.top + (dest.height() / 2)));
            case 130:
                return Math.abs((source.left + (source.width() / 2)) - (dest.left + (dest.width() / 2)));
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Wraps only on API 26 and 27, only non-null callbacks, and never a callback that is already a
     * TextViewCompat.OreoCallback, so repeated calls don't nest. On other levels the callback comes back unchanged.
     */
    public static ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback, TextView textView) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 26 && sdkInt <= 27 && !(callback instanceof TextViewCompat.OreoCallback) && callback != null) {
            return new TextViewCompat.OreoCallback(callback, textView);
        }
        return callback;
    }

    /**
     * Only a TextViewCompat.OreoCallback is unwrapped, and only on API 26 and later. Anything else is returned as passed.
     */
    public static ActionMode.Callback unwrapActionModeCallback(ActionMode.Callback callback) {
        if (!(callback instanceof TextViewCompat.OreoCallback)) {
            return callback;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            return ((TextViewCompat.OreoCallback) callback).mCallback;
        }
        return callback;
    }

    /**
     * Both feature answers are cached in statics on the first call, so later calls don't query the
     * package manager. Without the cn.google feature the result is false. With it, the result is
     * true on API 30 and later, and below that only when a_2.V() returns false.
     */
    public static boolean isWearOrChinaDevice(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (isWatchCache == null) {
            isWatchCache = packageManager.hasSystemFeature("android.hardware.type.watch");
        }
        isWatchCache.booleanValue();
        if (hasCnGoogleCache == null) {
            hasCnGoogleCache = context.getPackageManager().hasSystemFeature("cn.google");
        }
        return hasCnGoogleCache && (!android.support.v4.media.session.a_2.V() || Build.VERSION.SDK_INT >= 30);
    }

    /**
     * On API 28 and later, the view's own parameters are used. Earlier, the paint is copied so
     * later changes to the view's paint don't alter the returned parameters, and the text
     * direction is worked out from the view's settings.
     */
    public static PrecomputedTextCompat.Params getTextMetricsParamsCompat(AppCompatTextView textView) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            return new PrecomputedTextCompat.Params(textView.getTextMetricsParams());
        }
        TextPaint textPaint = new TextPaint(textView.getPaint());
        TextDirectionHeuristic textDir = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        int breakStrategy = textView.getBreakStrategy();
        int hyphenationFrequency = textView.getHyphenationFrequency();
        // Password fields always measure left to right.
        if (textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
            textDir = TextDirectionHeuristics.LTR;
        } else if (sdkInt >= 28 && (textView.getInputType() & 0xf) == 3) {
            byte directionality = Character.getDirectionality(android.icu.text.DecimalFormatSymbols.getInstance(textView.getTextLocale()).getDigitStrings()[0]
                    .codePointAt(0));
            textDir = directionality != 1 && directionality != 2 ? TextDirectionHeuristics.LTR
                    : TextDirectionHeuristics.RTL;
        } else {
            // Layout direction 1 is RTL. Text-direction values 2 to 7 are ANY_RTL, LTR, RTL,
            // LOCALE, FIRST_STRONG_LTR and FIRST_STRONG_RTL. Value 6 keeps the FIRSTSTRONG_LTR
            // start value, and any other value, such as inherit, falls back to the first-strong
            // rule in the layout's direction.
            boolean isRtl = textView.getLayoutDirection() == 1;
            switch (textView.getTextDirection()) {
                case 2:
                    textDir = TextDirectionHeuristics.ANYRTL_LTR;
                    break;
                case 3:
                    textDir = TextDirectionHeuristics.LTR;
                    break;
                case 4:
                    textDir = TextDirectionHeuristics.RTL;
                    break;
                case 5:
                    textDir = TextDirectionHeuristics.LOCALE;
                    break;
                case 6:
                    break;
                case 7:
                    textDir = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    break;
                default:
                    if (isRtl) {
                        textDir = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    }
                    break;
            }
        }
        return new PrecomputedTextCompat.Params(textPaint, textDir, breakStrategy, hyphenationFrequency);
    }

    public static Drawable getCompatDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /**
     * Only the literal %s is a placeholder, filled left to right; others such as %d stay as text.
     * ("%s of %s", 1) gives "1 of %s", and ("a %s", 1, 2) gives "a 1 [2]". The builder is sized
     * for the template plus 16 characters per argument.
     */
    public static String formatWithPlaceholders(String template, Object... args) {
        StringBuilder sb2 = new StringBuilder(template.length() + args.length * 16);
        int argIndex = 0;
        int templateStart = 0;
        while (argIndex < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            sb2.append(template, templateStart, placeholderStart);
            sb2.append(lenientToString(args[argIndex]));
            templateStart = placeholderStart + 2;
            argIndex++;
        }
        sb2.append(template, templateStart, template.length());
        // Arguments without a placeholder are appended in brackets.
        if (argIndex < args.length) {
            String separator = " [";
            while (argIndex < args.length) {
                sb2.append(separator);
                sb2.append(lenientToString(args[argIndex]));
                argIndex++;
                separator = ", ";
            }
            sb2.append(']');
        }
        return sb2.toString();
    }

    /**
     * Accepts radixes 2 through 36: 16 passes, while 1 and 37 throw with the allowed range in the
     * message.
     */
    public static void checkRadix(int radix) {
        if (2 > radix || radix >= 37) {
            throw new IllegalArgumentException(a0.a_2.t(radix, "radix ", " was not in valid range ")
                    .append(new kotlin.ranges.IntRange(2, 36)).toString());
        }
    }

    /**
     * Bounds are checked before order. (2, 5, size 4) throws IndexOutOfBoundsException, (3, 2,
     * size 4) throws IllegalArgumentException, and an empty range such as (4, 4, size 4) passes.
     */
    public static void checkRangeBounds(int startIndex, int endIndex, int size) {
        if (startIndex < 0 || endIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + startIndex + ", toIndex: " + endIndex + ", size: " + size);
        }
        if (startIndex > endIndex) {
            throw new IllegalArgumentException(a0.a_2.l("fromIndex: ", startIndex, " > toIndex: ", endIndex));
        }
    }

    /**
     * Truncates or pads with zeros: [1, 2, 3] copied to length 5 gives [1, 2, 3, 0, 0], and to
     * length 2 gives [1, 2]. A negative length throws IllegalArgumentException.
     */
    public static float[] copyOfFloats(float[] original, int newLength) {
        if (newLength < 0) {
            throw new IllegalArgumentException();
        }
        int originalLength = original.length;
        if (originalLength < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        float[] copy = new float[newLength];
        System.arraycopy(original, 0, copy, 0, Math.min(newLength, originalLength));
        return copy;
    }

    /**
     * Each node is rebuilt through the copy constructor, so the result can be changed without
     * touching source.
     */
    public static PathParser.PathDataNode[] copySegments(PathParser.PathDataNode[] source) {
        PathParser.PathDataNode[] dest = new PathParser.PathDataNode[source.length];
        for (int i = 0; i < source.length; i++) {
            dest[i] = new PathParser.PathDataNode(source[i]);
        }
        return dest;
    }

    /**
     * Splits path data at command letters and parses each command's numbers. "M10,20L30-5z" gives
     * M [10, 20], L [30, -5] and z with no values. A minus that is not a number's first character
     * and does not follow an exponent starts the next number, and so does a second dot, so "0.5.5"
     * reads as 0.5 and 0.5.
     */
    public static PathParser.PathDataNode[] parseSvgPathData(String str) {
        ArrayList arrayList = new ArrayList<>();
        int start = 0;
        int end;
        for (end = 1; end < str.length(); end++) {
            // Advance to the next command letter; 'e' and 'E' belong to exponents.
            for (; end < str.length(); end++) {
                char charAt = str.charAt(end);
                if ((((charAt - 'Z') * (charAt - 'A') <= 0) || ((charAt - 'z') * (charAt - 'a') <= 0))
                        && charAt != 'e' && charAt != 'E') {
                    break;
                }
            }
            // Each segment runs from one command letter up to the next. start then moves to end,
            // so the next segment begins at its own letter.
            String trim = str.substring(start, end).trim();
            if (!trim.isEmpty()) {
                float[] values;
                if (trim.charAt(0) != 'z' && trim.charAt(0) != 'Z') {
                    try {
                        // The segment's length is an upper bound on how many numbers it holds;
                        // copyOfFloats trims the array to the count actually read.
                        float[] fArr = new float[trim.length()];
                        int length = trim.length();
                        int count = 0;
                        // Position 0 holds the command letter, so number parsing starts at 1.
                        int startPosition = 1;
                        while (startPosition < length) {
                            boolean afterExponent = false;
                            boolean seenDot = false;
                            boolean endOfNumber = false;
                            boolean nextStartsHere = false;
                            int position;
                            for (position = startPosition; position < trim.length(); position++) {
                                char current = trim.charAt(position);
                                if (current != ' ') {
                                    if (current != 'E' && current != 'e') {
                                        switch (current) {
                                            case ',':
                                                afterExponent = false;
                                                endOfNumber = true;
                                                break;
                                            case '-':
                                                if (position != startPosition && !afterExponent) {
                                                    afterExponent = false;
                                                    endOfNumber = true;
                                                    nextStartsHere = true;
                                                    break;
                                                }
                                                afterExponent = false;
                                                break;
                                            case '.':
                                                if (!seenDot) {
                                                    afterExponent = false;
                                                    seenDot = true;
                                                    break;
                                                }
                                                afterExponent = false;
                                                endOfNumber = true;
                                                nextStartsHere = true;
                                                break;
                                            default:
                                                afterExponent = false;
                                                break;
                                        }
                                    } else {
                                        afterExponent = true;
                                    }
                                } else {
                                    afterExponent = false;
                                    endOfNumber = true;
                                }
                                // A space or comma ends the number and is skipped, because the
                                // next scan starts after it. A minus or a second dot also ends it,
                                // but is kept as the next number's first character.
                                if (endOfNumber) {
                                    break;
                                }
                            }
                            if (startPosition < position) {
                                fArr[count] = Float.parseFloat(trim.substring(startPosition, position));
                                count++;
                            }
                            if (nextStartsHere) {
                                startPosition = position;
                            } else {
                                startPosition = position + 1;
                            }
                        }
                        values = copyOfFloats(fArr, count);
                    } catch (NumberFormatException e) {
                        // A bad number is rethrown with the failing segment in the message.
                        throw new RuntimeException(a0.a_2.p("error in parsing \"", trim, "\""), e);
                    }
                } else {
                    values = new float[0];
                }
                char command = trim.charAt(0);
                arrayList.add(new PathParser.PathDataNode(command, values));
            }
            start = end;
        }
        // A one-letter command at the very end, such as a closing z, is left out by the loop,
        // which stops once end reaches the length; this adds it with no values. A string of just
        // "z" reaches here too.
        if (end - start == 1 && start < str.length()) {
            char command = str.charAt(start);
            arrayList.add(new PathParser.PathDataNode(command, new float[0]));
        }
        return (PathParser.PathDataNode[]) arrayList.toArray(new PathParser.PathDataNode[0]);
    }

    /**
     * Builds a fresh Path. Errors from parseSvgPathData pass through unchanged, while a failure
     * while building the path is rethrown with the whole path string in the message.
     */
    public static Path parseSvgPath(String pathData) {
        Path p = new Path();
        PathParser.PathDataNode[] nodes = parseSvgPathData(pathData);
        try {
            PathParser.PathDataNode.nodesToPath(nodes, p);
            return p;
        } catch (RuntimeException e) {
            throw new RuntimeException("Error in parsing ".concat(pathData), e);
        }
    }

    /**
     * Merges every Vary header, split at commas, trimmed and deduplicated ignoring case, so "Vary:
     * Accept-Encoding, accept-encoding" yields one entry. With no Vary header no set is allocated
     * and EmptySet.INSTANCE is returned.
     */
    public static Set getVaryHeaderFields(Headers headers) {
        int size = headers.size();
        Set fields = null;
        for (int i = 0; i < size; i++) {
            if ("Vary".equalsIgnoreCase(headers.name(i))) {
                String value = headers.value(i);
                if (fields == null) {
                    // The TreeSet with CASE_INSENSITIVE_ORDER is what merges names that differ
                    // only in case; add keeps the first spelling seen.
                    Comparator caseInsensitiveOrder = String.CASE_INSENSITIVE_ORDER;
                    fields = new TreeSet<>(caseInsensitiveOrder);
                }
                for (String it : (List<String>) h7.g.N0(value, new char[]{','})) {
                    fields.add(h7.g.Q0(it).toString());
                }
            }
        }
        if (fields == null) {
            return kotlin.collections.EmptySet.INSTANCE;
        }
        return fields;
    }

    /**
     * Reads the attribute from the platform's Animation_Activity style, giving -1 when the style
     * doesn't set it. The TypedArray is recycled before returning.
     */
    public static int getResourceIdFromAttr(Context context, int attrId) {
        TypedArray array = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attrId});
        int resourceId = array.getResourceId(0, -1);
        array.recycle();
        return resourceId;
    }

    /**
     * True only when the name matches none of the eight listed names, compared ignoring case: "te"
     * gives false and "Content-Type" gives true.
     */
    public static boolean isHopByHopHeader(String name) {
        return !"Connection".equalsIgnoreCase(name) && !"Keep-Alive".equalsIgnoreCase(name)
                && !"Proxy-Authenticate".equalsIgnoreCase(name) && !"Proxy-Authorization".equalsIgnoreCase(name)
                && !"TE".equalsIgnoreCase(name) && !"Trailers".equalsIgnoreCase(name)
                && !"Transfer-Encoding".equalsIgnoreCase(name) && !"Upgrade".equalsIgnoreCase(name);
    }

    /**
     * Per component, minus - minuend: (5, 3) and (2, 1) give 3 and 2, which are handed to p.g.a.
     */
    public static final long subtractOffsets(long minus, long minuend) {
        return p.g.a(unpackX(minus) - unpackX(minuend), unpackY(minus) - unpackY(minuend));
    }

    /**
     * Type and subtype come from groups 1 and 2 of the first match, lowercased with Locale.ROOT so
     * the result doesn't depend on the device locale. Parameters follow as alternating name and
     * value entries in one list. A failed first match throws "No subtype found", and leftover text
     * where no parameter match starts throws with that remainder.
     */
    public static MediaType parseMediaType(String mediaType) {
        a6.e_2 typeSubtype = MediaType.d.a(0, mediaType);
        if (typeSubtype == null) {
            throw new IllegalArgumentException("No subtype found for: \"" + mediaType + "\"");
        }
        // The group list is created lazily on the match object and kept in k, so the second lookup
        // reuses it.
        if (typeSubtype.k == null) {
            typeSubtype.k = new h7.e_2(typeSubtype);
        }
        h7.e_2 groupValues = (h7.e_2) typeSubtype.k;
        String group = (String) groupValues.get(1);
        Locale root = Locale.ROOT;
        String lowerCase = group.toLowerCase(root);
        if (typeSubtype.k == null) {
            typeSubtype.k = new h7.e_2(typeSubtype);
        }
        h7.e_2 groupValues2 = (h7.e_2) typeSubtype.k;
        String lowerCase2 = ((String) groupValues2.get(2)).toLowerCase(root);
        ArrayList arrayList = new ArrayList<>();
        Matcher typeMatcher = (Matcher) typeSubtype.i;
        // rangeUntil(start, end).getLast() is end - 1, so each next match is tried exactly where
        // the previous one ended.
        int parameterEnd = rangeUntil(typeMatcher.start(), typeMatcher.end()).getLast();
        int nextStart;
        while (true) {
            nextStart = parameterEnd + 1;
            if (nextStart >= mediaType.length()) {
                return new MediaType(mediaType, lowerCase, lowerCase2, (String[]) arrayList.toArray(new String[0]));
            }
            a6.e_2 parameter = MediaType.e.a(nextStart, mediaType);
            if (parameter == null) {
                break;
            }
            Matcher parameterMatcher = (Matcher) parameter.i;
            kotlin.text.MatchGroupCollection groups = (kotlin.text.MatchGroupCollection) parameter.j;
            kotlin.text.MatchGroup nameGroup = groups.get(1);
            String value = null;
            String name;
            if (nameGroup != null) {
                name = nameGroup.getValue();
            } else {
                name = null;
            }
            // A match without a name consumes its text and adds nothing to the list.
            if (name == null) {
                parameterEnd = rangeUntil(parameterMatcher.start(), parameterMatcher.end()).getLast();
                continue;
            }
            kotlin.text.MatchGroup valueGroup = groups.get(2);
            if (valueGroup != null) {
                value = valueGroup.getValue();
            }
            // Without group 2, group 3 supplies the value.
            if (value == null) {
                kotlin.text.MatchGroup tokenGroup = groups.get(3);
                value = tokenGroup.getValue();
            } else if (value.length() > 0 && charEquals(value.charAt(0), '\'', false) && value.length() > 0
                    && charEquals(value.charAt(h7.g.G0(value)), '\'', false) && value.length() > 2) {
                // A single-quoted value is unquoted only when longer than two characters: 'utf-8'
                // becomes utf-8, while '' stays as it is.
                value = value.substring(1, value.length() - 1);
            }
            arrayList.add(name);
            arrayList.add(value);
            parameterEnd = rangeUntil(parameterMatcher.start(), parameterMatcher.end()).getLast();
        }
        String substring = mediaType.substring(nextStart);
        throw new IllegalArgumentException("Parameter is not formatted correctly: \"" + substring + "\" for: \"" + mediaType + "\"");
    }

    /**
     * With ignoreCase, characters match when their uppercase forms match or when the lowercase of
     * those forms match, which also catches letters whose uppercase forms differ. 'a' and 'A'
     * match this way; without ignoreCase, only identical chars match.
     */
    public static final boolean charEquals(char first, char other, boolean ignoreCase) {
        if (first == other) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        return Character.toUpperCase(first) == Character.toUpperCase(other) || Character.toLowerCase(Character.toUpperCase(first)) == Character.toLowerCase(Character.toUpperCase(other));
    }

    /**
     * Turns an exclusive end into an inclusive one, so rangeUntil(3, 7) covers 3..6. A to of
     * Integer.MIN_VALUE would wrap on to - 1, so IntRange.EMPTY is returned instead.
     */
    public static kotlin.ranges.IntRange rangeUntil(int from, int to) {
        if (to <= Integer.MIN_VALUE) {
            kotlin.ranges.IntRange empty = kotlin.ranges.IntRange.Companion.getEMPTY();
            return kotlin.ranges.IntRange.Companion.getEMPTY();
        }
        return new kotlin.ranges.IntRange(from, to - 1);
    }

    public static final long divideOffset(long offset, float other) {
        return p.g.a(unpackX(offset) / other, unpackY(offset) / other);
    }

    public static final long addOffsets(long minus, long minuend) {
        return p.g.a(unpackX(minus) + unpackX(minuend), unpackY(minus) + unpackY(minuend));
    }

    /**
     * (1, 2) · (3, 4) = 3 + 8 = 11.
     */
    public static final float dotProduct(long first, long other) {
        return unpackX(first) * unpackX(other) + unpackY(first) * unpackY(other);
    }

    /**
     * A throwable is never added to itself, which Throwable.addSuppressed would reject. When
     * v6.a_2.a holds a value below 19, the call goes through the Method in u6.a_2.a and is dropped
     * if that is null; otherwise Throwable.addSuppressed is used. Any failure is rethrown
     * unchecked.
     */
    public static void addSuppressed(Throwable target, Throwable exception) {
        try {
            if (target != exception) {
                Integer apiLevel = v6.a_2.a;
                if (apiLevel != null && apiLevel.intValue() < 19) {
                    Method method = u6.a_2.a;
                    if (method != null) {
                        method.invoke(target, exception);
                        return;
                    }
                } else {
                    target.addSuppressed(exception);
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * A null closeable is ignored. With a non-null cause, a close failure is attached to cause
     * instead of being thrown, so cause stays the primary exception; otherwise it is thrown.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable closeException) {
                if (cause == null) {
                    throw rethrowUnchecked(closeException);
                }
                addSuppressed(cause, closeException);
            }
        }
    }

    /**
     * Only IllegalArgumentException becomes null; other failures still propagate.
     */
    public static MediaType parseMediaTypeOrNull(String mediaType) {
        try {
            return parseMediaType(mediaType);
        } catch (IllegalArgumentException unused) {
            return null;
        }
    }

    /**
     * The holder's float array is written at slots 0 and 1 and mapped in place by its Matrix, so
     * it is scratch space overwritten on every call. The mapped pair goes to p.g.a, is unpacked
     * again and handed to p.g.a once more.
     */
    public static final long transformOffset(long offset, w_2 matrixHolder) {
        float x = unpackX(offset);
        float y = unpackY(offset);
        float[] points = (float[]) matrixHolder.a;
        points[0] = x;
        points[1] = y;
        ((Matrix) matrixHolder.b).mapPoints(points);
        long mapped = p.g.a(points[0], points[1]);
        return p.g.a(Float.intBitsToFloat((int) (mapped >> 32)), Float.intBitsToFloat((int) (mapped & 0xffffffffL)));
    }

    /**
     * (3, 4) has length 5 and becomes (0.6, 0.8). A zero vector throws, and so does one with a NaN
     * component, because NaN > 0 is false.
     */
    public static final long normalizeOffset(long offset) {
        float x = unpackX(offset);
        float y = unpackY(offset);
        float length = (float) Math.sqrt(x * x + y * y);
        if (length > 0.0f) {
            return divideOffset(offset, length);
        }
        throw new IllegalArgumentException("Can't get the direction of a 0-length vector");
    }

    public static final long scaleOffset(long offset, float factor) {
        return p.g.a(unpackX(offset) * factor, unpackY(offset) * factor);
    }

    /**
     * null gives "null". If toString throws an Exception, the failure is logged at WARNING under
     * the com.google.common.base.Strings logger, and the text becomes <class@hexIdentityHash threw
     * ExceptionClass>, so such an argument doesn't break the formatting.
     */
    public static String lenientToString(Object o) {
        if (o == null) {
            return "null";
        }
        try {
            return o.toString();
        } catch (Exception e) {
            String className = o.getClass().getName();
            String hashHex = Integer.toHexString(System.identityHashCode(o));
            int capacity = className.length() + 1 + String.valueOf(hashHex).length();
            StringBuilder sb = new StringBuilder(capacity);
            sb.append(className);
            sb.append('@');
            sb.append(hashHex);
            String oString = sb.toString();
            Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for " + oString, e);
            String exceptionName = e.getClass().getName();
            int i = oString.length() + 8;
            int length = exceptionName.length();
            StringBuilder sb2 = new StringBuilder(i + length + 1);
            sb2.append("<");
            sb2.append(oString);
            sb2.append(" threw ");
            sb2.append(exceptionName);
            sb2.append(">");
            return sb2.toString();
        }
    }


    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // The feature-flag client's evaluation with its hooks, as it stood inlined in AppUtils.getEnvironmentName.
    static boolean evaluateSvf2MigrationFlag(LDClient client) {
        boolean svf2MigrationEnabled;
            com.launchdarkly.sdk.android.p_2 hookRunner = client.m;
            LDContext evaluationContext = client.c.g;
            androidx.appcompat.view.menu.h_2 logger = (androidx.appcompat.view.menu.h_2) hookRunner.c;
            ArrayList hooks = (ArrayList) hookRunner.i;
            EvaluationDetail detail;
            if (!hooks.isEmpty()) {
                ArrayList hookData = new ArrayList<>(hooks.size());
                int index = 0;
                // Every registered hook fails here; each failure is logged and evaluation continues.
                while (index < hooks.size()) {
                    if (hooks.get(index) != null) {
                        throw new ClassCastException();
                    }
                    try {
                        Collections.unmodifiableMap(Collections.EMPTY_MAP);
                        throw null;
                    } catch (Exception e) {
                        hookData.add(Collections.unmodifiableMap(Collections.EMPTY_MAP));
                        try {
                            throw null;
                        } catch (Exception e2) {
                            ((n5.a_2) ((androidx.appcompat.view.menu.h_2) hookRunner.c).i)
                                    .c(4, "Exception thrown getting metadata for hook. Unable to get hook name.");
                            logger.n("During evaluation of flag \"{}\". Stage \"beforeEvaluation\" of hook \"{}\" reported error: {}",
                                    "data-ft-mobile-enable-svf2-migration", "unknown hook", e.toString());
                            index++;
                        }
                    }
                }
                // After the before-stage, the flag is evaluated with LDValue.of(false) passed
                // alongside its key, and the after-stage then visits the hooks from last to first.
                detail = client.s("data-ft-mobile-enable-svf2-migration", LDValue.of(false), true);
                int hookIndex = hooks.size() - 1;
                while (hookIndex >= 0) {
                    if (hooks.get(hookIndex) != null) {
                        throw new ClassCastException();
                    }
                    try {
                        Map data = (Map) hookData.get(hookIndex);
                        throw null;
                    } catch (Exception e) {
                        try {
                            throw null;
                        } catch (Exception e2) {
                            ((n5.a_2) ((androidx.appcompat.view.menu.h_2) hookRunner.c).i)
                                    .c(4, "Exception thrown getting metadata for hook. Unable to get hook name.");
                            logger.n("During evaluation of flag \"{}\". Stage \"afterEvaluation\" of hook \"{}\" reported error: {}",
                                    "data-ft-mobile-enable-svf2-migration", "unknown hook", e.toString());
                            hookIndex--;
                        }
                    }
                }
            } else {
                detail = client.s("data-ft-mobile-enable-svf2-migration", LDValue.of(false), true);
            }
            // The result is the evaluation detail's value read as a boolean. Both branches
            // evaluate the same key with the same arguments, so the hook list only changes what
            // runs around the evaluation.
            svf2MigrationEnabled = ((LDValue) detail.getValue()).booleanValue();
        return svf2MigrationEnabled;
    }
}
