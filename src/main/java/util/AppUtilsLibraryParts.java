/*
 * Each helper is a standalone static function over its arguments. The only mutable state read back
 * across calls is compatEnabled, which setLayoutSuppressed turns off after its first
 * NoSuchMethodError. The validators for header names and values, progress mappings and TLS
 * sessions report bad input by throwing IllegalArgumentException, IllegalStateException or
 * IOException instead of returning a flag, so callers must be ready to catch them. The one
 * abstract method, transform, is the only part a subclass supplies.
 */
package util;

import kotlin.jvm.internal.Intrinsics;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.Path;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.appcompat.view.menu.h_2;
import androidx.fragment.app.FragmentActivity;

import archive.ArchiveUtils;

import builders.StringBuilders;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.launcher.A360LauncherActivity;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.DownloadLmvFilesHelper;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.launchdarkly.sdk.android.i0_2;

import androidx.collection.ArrayMap;
import containers.FloatPairs;
import containers.FloatValues;

import empty.EmptyListHolder;

import expansion.ExpansionZipIndex;

import geometry.MatrixPointMapper;

import http.NavigationTab;
import http.TlsHandshake;
import http.TlsProtocol;
import http.TlsProtocols;
import http.UrlBuilder;
import http.WebUrl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import lists.GrowableList;

import netutil.ImmutableLists;
import netutil.NetTextUtils;

import queues.CustomBlockingQueue;

import ranges.IntSpan;
import ranges.IntSpanIterator;

import results.DownloadResult;

import shapes.CubicCurve;
import shapes.ShapeFeature;
import shapes.ShapeMath;
import shapes.ShapePolygon;

import com.evrinex.helpers.BundleKeys;

import suppliers.ListSupplier;

import support.SharedHelpers;

import textutil.TextTrim;

import threads.PrefixedThreadFactory;

import zip.ZipEntryInfo;

/**
 * Library internals R8 merged into AppUtils (LaunchDarkly store migration, OkHttp handshake and header checks, AndroidX transition, EditorInfo, emoji and graphics-shapes helpers, the image loader executor); nothing in the project calls them.
 * Kept out of the build.
 */
public abstract class AppUtilsLibraryParts {

	public static boolean sInitialized;

	public static Method cachedMethod;
	/**
	 * Starts true. setLayoutSuppressed clears it the first time suppressLayout throws
	 * NoSuchMethodError below API 29, and from then on that call is not attempted again while the
	 * class stays loaded.
	 */
	public static boolean compatEnabled = true;

	/**
	 * Lists every .xml file in the app's shared_prefs directory and keeps those whose base name
	 * starts with LaunchDarkly-. It takes the store.p result for LaunchDarkly-id with instanceId
	 * as the anonymous user key. It then clears and deletes each kept file, and finally passes the
	 * key and the marker pair to store.v.
	 */
	public static void migrateLegacyStore(h_2 store, h_2 logger) {
		// These are the same two strings that the last step passes to store.v; a non-null result
		// returns before any file is read or deleted.
		if (store.p("LaunchDarkly-migrations", "v4.0.0") != null) {
			return;
		}
		List<String> keys = new ArrayList<>();
		// The shared_prefs directory is located as a sibling of the files directory, under the
		// parent of getFilesDir.
		File preferencesDir = new File(((Application) store.i).getFilesDir().getParent() + "/shared_prefs/");
		// listFiles gives null when the directory is missing or unreadable; then no file is
		// migrated, but the marker step at the end still runs.
		File[] list = preferencesDir.listFiles();
		List<String> allFiles = new ArrayList<>();
		if (list != null) {
			for (File f : list) {
				if (f.isFile() && f.getName().endsWith(".xml")) {
					// Strip the ".xml" extension
					allFiles.add(f.getName().substring(0, f.getName().length() - 4));
				}
			}
		}
		String anonUserKey = null;
		for (String pref : allFiles) {
			// Example: LaunchDarkly-id.xml becomes LaunchDarkly-id, which is both added to keys
			// and used as the source of the anonymous key.
			if (pref.startsWith("LaunchDarkly-")) {
				keys.add(pref);
				if (pref.equals("LaunchDarkly-id")) {
					anonUserKey = store.p(pref, "instanceId");
				}
			}
		}
		for (String legacyPrefKey : keys) {
			// Clean then delete the shared preference file
			SharedPreferences legacyPreferences = ((Application) store.i).getSharedPreferences(legacyPrefKey, 0);
			// Clearing through the editor also empties a SharedPreferences instance already loaded
			// in memory for this name, which deleting the file alone would not do.
			legacyPreferences.edit().clear().apply();
			File file = new File(((Application) store.i).getFilesDir().getParent() + "/shared_prefs/" + legacyPrefKey + ".xml");
			file.delete();
		}
		// Carry the anonymous user key over to the new store
		if (anonUserKey != null) {
			final Object lock = new Object();
			final Map<String, String> cache = new HashMap<String, String>();
			final AtomicBoolean errorReported = new AtomicBoolean(false);
			// A failure to store the key is passed to i0_2.a with the logger and does not stop the
			// method; the marker step below still runs.
			try {
				synchronized(lock) {
					store.v("LaunchDarkly", "anonKey_user", anonUserKey);
				}
			} catch (Exception error) {
				if (!errorReported.getAndSet(true)) {
					i0_2.a(logger, error, true, "Failure in persistent data store");
				}
			}
		}
		// Only log if we found something to migrate
		if (keys.size() != 0) {
			// Logged only when at least one LaunchDarkly- file was found.
			logger.h("initialized v4.0.0 store schema and removed earlier SDK data");
		}
		// Runs on every path past the first check, including when no legacy file was found or
		// storing the key failed.
		store.v("LaunchDarkly-migrations", "v4.0.0", "v4.0.0");
	}

	/**
	 * A null throwable gives null instead of a wrapper, so callers must handle null; any other
	 * throwable ends up nested two levels deep.
	 */
	public static h_2 wrapError(Throwable th) {
		if (th == null) {
			return null;
		}
		else {
			h_2 errorWrapper = new h_2(th, 25);
			return new h_2(errorWrapper, 26);
		}
	}

	/**
	 * A null cipher suite or protocol throws IllegalStateException. The NULL cipher suites and the
	 * protocol NONE mark a session without a completed handshake and throw IOException, so only a
	 * negotiated session yields a TlsHandshake.
	 */
	public static TlsHandshake getTlsHandshake(SSLSession session) throws IOException {
		String cipherSuiteString = session.getCipherSuite();
		if (cipherSuiteString == null) {
			throw new IllegalStateException("cipherSuite == null");
		} else if (cipherSuiteString.equals("TLS_NULL_WITH_NULL_NULL")
				|| cipherSuiteString.equals("SSL_NULL_WITH_NULL_NULL")) {
			throw new IOException("cipherSuite == " + cipherSuiteString);
		}
		NavigationTab cipherSuite = NavigationTab.Companion.forJavaName(cipherSuiteString);

		String tlsVersionString = session.getProtocol();
		if (tlsVersionString == null) {
			throw new IllegalStateException("tlsVersion == null");
		} else if ("NONE".equals(tlsVersionString)) {
			throw new IOException("tlsVersion == NONE");
		}
		TlsProtocol.Companion.getClass();
		TlsProtocol tlsVersion = TlsProtocols.fromJavaName(tlsVersionString);

		List peerCertificates;
		try {
			// An unverified peer gives an empty peer list instead of an error, so the handshake
			// object is still built.
			peerCertificates = ImmutableLists.toImmutableList(session.getPeerCertificates());
		} catch (SSLPeerUnverifiedException ex) {
			peerCertificates = EmptyListHolder.INSTANCE;
		}

		List localCertificates =
				ImmutableLists.toImmutableList(session.getLocalCertificates());

		return new TlsHandshake(tlsVersion, cipherSuite, localCertificates, new ListSupplier(peerCertificates, 2));
	}

	/**
	 * The min test comes first, so clampFloat(5, 0, 3) gives 3 and clampFloat(-1, 0, 3) gives 0.
	 * When min is greater than max, any value below min returns min.
	 */
	public static float clampFloat(float value, float min, float max) {
		return value < min ? min : (value > max ? max : value);
	}

	/**
	 * Same order of tests as clampFloat, for ints.
	 */
	public static int clampInt(int value, int min, int max) {
		return value < min ? min : (value > max ? max : value);
	}

	/**
	 * From API 29 onward suppressLayout is called directly. Below that it is tried only while
	 * compatEnabled is true; the first NoSuchMethodError turns the flag off, so later calls on old
	 * devices do nothing.
	 */
	public static void setLayoutSuppressed(ViewGroup viewGroup, boolean z) {
		if (Build.VERSION.SDK_INT >= 29) {
			viewGroup.suppressLayout(z);
		}
		else if (compatEnabled) {
			try {
				viewGroup.suppressLayout(z);
			}
			catch (NoSuchMethodError e) {
				// The method is unavailable; do not try again.
				compatEnabled = false;
			}
		}
	}

	/**
	 * Each loop pass takes the text up to the next '/' or '\\' and hands that range to
	 * pushSegment, with the fourth argument true when a separator follows. Example: "b//c" gives
	 * the ranges [0,1), [2,2) and [3,4); i then becomes 5, past the length 4, which ends the loop.
	 * Empty segments are removed afterwards.
	 */
	public static URI withPathSegments(URI uri, String pathSegments) {
		WebUrl httpUrl = null;
		try {
			UrlBuilder urlBuilder = new UrlBuilder();
			urlBuilder.parse(null, uri.toString());
			httpUrl = urlBuilder.build();
		}
		catch (IllegalArgumentException ignored0) {
			// A URI the builder cannot parse is rethrown as IllegalArgumentException naming the
			// URI, with the parse error as its cause.
			throw new IllegalArgumentException("Invalid URL: " + uri, ignored0);
		}

		UrlBuilder builder = httpUrl.newBuilder();
		Intrinsics.checkNotNullParameter(pathSegments, "pathSegments");
		int i = 0;
		while (true) {
			int pathSegmentEnd = NetTextUtils.delimiterOffset(pathSegments, i, "/\\", pathSegments.length());
			builder.pushSegment(pathSegments, i, pathSegmentEnd, pathSegmentEnd < pathSegments.length(), false);
			i = pathSegmentEnd + 1;
			if (i > pathSegments.length()) {
				httpUrl = builder.build();
				List<String> segments = httpUrl.pathSegments;
				UrlBuilder builder2 = httpUrl.newBuilder();
				// Drop empty segments, keeping at least one
				for (int i2 = segments.size() - 1; i2 >= 0; i2--) {
					if (segments.get(i2).isEmpty()) {
						List<String> list = builder2.pathSegments;
						list.remove(i2);
						if (list.isEmpty()) {
							list.add("");
						}
					}
				}
				return builder2.build().toUri();
			}
		}
	}

	/**
	 * Creates the extras bundle if it is absent. A null sequence stores a null text value; a
	 * non-null one is copied into a SpannableStringBuilder, so later changes to the caller's text
	 * are not seen.
	 */
	public static void setSurroundingText(EditorInfo info, CharSequence sequence, int selectionHead, int selectionEnd) {
		if (info.extras == null) {
			info.extras = new Bundle();
		}

		SpannableStringBuilder text = null;
		if (sequence != null) {
			text = new SpannableStringBuilder(sequence);
		}
		info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", text);
		info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
		info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
	}

	/**
	 * A missing class or method, any thrown error, a null result, or any element that is not an
	 * int[] all give the empty set. Callers therefore get either the full set or nothing.
	 */
	public static Set loadEmojiConsistencySet() {
		try {
			Class<?> cls = Class.forName("android.text.EmojiConsistency");
			Object invoke = cls.getMethod("getEmojiConsistencySet", new Class[0]).invoke(null, new Object[0]);
			if (invoke == null) {
				return Collections.EMPTY_SET;
			}
			Set set = (Set) invoke;
			Iterator it = set.iterator();
			while (it.hasNext()) {
				if (!(it.next() instanceof int[])) {
					return Collections.EMPTY_SET;
				}
			}
			return set;
		}
		catch (Throwable th) {
			return Collections.EMPTY_SET;
		}
	}

	/**
	 * Maps a single-bit value from 1 to 256 to its bit position, for example 1 gives 0, 8 gives 3
	 * and 256 gives 8. Any other value, including 0 or a sum of bits such as 3, throws
	 * IllegalArgumentException.
	 */
	public static int log2Index(int i) {
		if (i == 1) {
			return 0;
		}
		if (i == 2) {
			return 1;
		}
		if (i == 4) {
			return 2;
		}
		if (i == 8) {
			return 3;
		}
		if (i == 16) {
			return 4;
		}
		if (i == 32) {
			return 5;
		}
		if (i == 64) {
			return 6;
		}
		if (i == 128) {
			return 7;
		}
		if (i == 256) {
			return 8;
		}
		throw new IllegalArgumentException(BundleKeys.appendNumber(i, "type needs to be >= FIRST and <= LAST, type="));
	}

	/**
	 * A fixed-size pool: core and maximum size are both poolSize, so core threads stay alive.
	 * queueType 2 selects CustomBlockingQueue and any other value an unbounded
	 * LinkedBlockingQueue; threads get threadPriority and the uil-pool- name prefix through
	 * PrefixedThreadFactory.
	 */
	public static ThreadPoolExecutor createExecutor(int poolSize, int threadPriority, int queueType) {
		BlockingQueue queue = queueType == 2 ? new CustomBlockingQueue() : new LinkedBlockingQueue<>();
		return new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, queue, new PrefixedThreadFactory(threadPriority, "uil-pool-"));
	}

	/**
	 * Treats x and y as a circular piecewise mapping. It finds the first segment from x[i] to
	 * x[i+1], where the last one wraps to x[0], that contains progress, then interpolates y inside
	 * it modulo 1. Example: x = {0, 0.5}, y = {0, 0.25} and progress 0.25 give segment 0 with span
	 * 0.5 and weight 0.5, so the result is 0.125.
	 */
	public static final float interpolateCurve(FloatValues xValues, FloatValues yValues, float progress) {
		if (!(0.0f <= progress && progress <= 1.0f)) {
			throw new IllegalArgumentException("Invalid progress: ".concat(String.valueOf(progress)));
		}

		Iterator iterator = SharedHelpers.until(0, xValues.size).iterator();
		while (iterator.hasNext()) {
			int index = ((IntSpanIterator) iterator).nextInt();
			float startX = xValues.get(index);
			float endX = xValues.get((index + 1) % xValues.size);

			// A segment whose end lies before its start wraps around 1.0
			if (endX >= startX ? startX <= progress && progress <= endX : progress >= startX || progress <= endX) {
				int nextIndex = (index + 1) % xValues.size;
				float span = ShapeMath.positiveModulo(xValues.get(nextIndex) - xValues.get(index), 1.0f);
				// A span under 0.001 would mean dividing by almost zero, so its weight is fixed at
				// 0.5.
				float startWeight = span < 0.001f ? 0.5f : ShapeMath.positiveModulo(progress - xValues.get(index), 1.0f) / span;
				return ShapeMath.positiveModulo((ShapeMath.positiveModulo(yValues.get(nextIndex) - yValues.get(index), 1.0f) * startWeight) + yValues.get(index), 1.0f);
			}
		}
		// Reached when no segment contains progress, for example when the x list is empty, since
		// then the loop never runs.
		throw new NoSuchElementException("Collection contains no element matching the predicate.");
	}

	/**
	 * Maps the polygon's centre and every feature through the matrix with one shared
	 * MatrixPointMapper and its two-float buffer, then builds a new ShapePolygon from the results.
	 */
	public static final ShapePolygon transformShape(ShapePolygon shape, Matrix matrix) {
		Intrinsics.checkNotNullParameter(shape, "<this>");
		Intrinsics.checkNotNullParameter(matrix, "matrix");
		float[] floats = new float[2];
		MatrixPointMapper pointMapper = new MatrixPointMapper();
		pointMapper.buffer = floats;
		pointMapper.matrix = matrix;

		// The centre is packed into one long, mapped, and later unpacked with offsetX and offsetY.
		long offset = SharedHelpers.transformOffset(FloatPairs.pack(shape.centerX, shape.centerY), pointMapper);

		GrowableList features = com.launchdarkly.sdk.android.o0_2.q();

		List shapeFeatures = shape.features;
		int size = shapeFeatures.size();
		for (int i = 0; i < size; i++) {
			features.add(((ShapeFeature) shapeFeatures.get(i)).transformed(pointMapper));
		}

		GrowableList out = com.launchdarkly.sdk.android.o0_2.d(features);

		return new ShapePolygon(out, SharedHelpers.offsetX(offset), SharedHelpers.offsetY(offset));
	}

	/**
	 * Every value must lie in [0,1], and the sequence may drop from one entry to the next at most
	 * once, that is, wrap past 1.0 only one time. Example: {0.2, 0.6, 0.1} has one drop and
	 * passes, while {0.8, 0.2, 0.9, 0.3} has two drops and throws.
	 */
	public static final void validateProgressMapping(FloatValues p) {
		Intrinsics.checkNotNullParameter(p, "p");

		Boolean allInRange = Boolean.TRUE;
		int i = 0;
		float[] xValues = p.values;
		int xValuesSize = p.size;
		while (i < xValuesSize) {
			float f = xValues[i];
			// Once one value is out of range the flag stays false, but the loop still reads every
			// entry.
			allInRange = allInRange && (0.0f <= f && f <= 1.0f);
			i++;
		}

		if (!allInRange) {
			throw new IllegalArgumentException("FloatMapping - Progress outside of range: ".concat(FloatValues.toDisplayString(p, 31)));
		}

		// Count the places where the progress decreases, i.e. wraps around
		int wraps = 0;
		IntSpan range = SharedHelpers.until(1, p.size);

		if (!(range instanceof Collection) || !((Collection) range).isEmpty()) {
			Iterator it = range.iterator();
			while (true) {
				IntSpanIterator rangeIterator = (IntSpanIterator) it;
				if (!rangeIterator.hasMore) {
					break;
				}
				int index = rangeIterator.nextInt();
				if (p.get(index) < p.get(index - 1) && ++wraps < 0) {
					throw new ArithmeticException("Count overflow has happened.");
				}
			}
		}

		if (!(wraps <= 1)) {
			throw new IllegalArgumentException("FloatMapping - Progress wraps more than once: ".concat(FloatValues.toDisplayString(p, 31)));
		}
	}

	/**
	 * True only for the five names compared here. The comparison is case-sensitive, so "post"
	 * gives false.
	 */
	public static final boolean isBodyMethod(String method) {
		Intrinsics.checkNotNullParameter(method, "method");
		return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE") || method.equals("MOVE");
	}

	/**
	 * The value is trimmed before it is stored, and the name is stored as given.
	 */
	public static final void addHeader(fi.iki.elonen.e_2 headers, String name, String value) {
		Intrinsics.checkNotNullParameter(name, "name");
		Intrinsics.checkNotNullParameter(value, "value");

		ArrayList namesAndValues = headers.a;
		namesAndValues.add(name);
		namesAndValues.add(TextTrim.trim(value).toString());
	}

	/**
	 * Allows only visible ASCII from '!' (0x21) to '~' (0x7e); a space, a control char or any
	 * non-ASCII char throws. Example: "X Y" fails with "Unexpected char 0x20 at 1 in header name:
	 * X Y".
	 */
	public static final void checkHeaderName(String name) {
		if (name.length() <= 0) {
			throw new IllegalArgumentException("name is empty");
		}
		int length = name.length();
		for (int i = 0; i < length; i++) {
			char charAt = name.charAt(i);
			if ('!' <= charAt && charAt < '\u007f') {
				continue;
			}
			StringBuilder builder = new StringBuilder("Unexpected char 0x");
			SharedHelpers.checkRadix(16);
			// Hex codes below 0x10 get a leading zero, so a tab is shown as 09.
			String hex = Integer.toString(charAt, 16);
			String message = builder.append(hex.length() < 2 ? "0".concat(hex) : hex).append(" at ").append(i)
					.append(" in header name: ").append(name).toString();
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * Allows tab and every char from space (0x20) to '~'. Example: a newline at index 3 fails with
	 * "Unexpected char 0x0a at 3 in <name> value", followed by the value itself unless
	 * isSensitiveHeader accepts the name.
	 */
	public static final void checkHeaderValue(String value, String name) {
		int length = value.length();
		for (int i = 0; i < length; i++) {
			char charAt = value.charAt(i);
			if (charAt != '\t' && (' ' > charAt || charAt >= '\u007f')) {
				StringBuilder builder = new StringBuilder("Unexpected char 0x");
				SharedHelpers.checkRadix(16);
				String hex = Integer.toString(charAt, 16);
				// Values of sensitive headers are left out of the message
				String message = builder.append(hex.length() < 2 ? "0".concat(hex) : hex).append(" at ").append(i)
						.append(" in ").append(name).append(" value")
						.append(NetTextUtils.isSensitiveHeader(name) ? "" : ": ".concat(value)).toString();
				throw new IllegalArgumentException(message);
			}
		}
	}

	/**
	 * Only GET and HEAD give false; any other string, including a lowercase "get", gives true.
	 */
	public static final boolean isNotReadMethod(String str) {
		Intrinsics.checkNotNullParameter(str, "method");
		return (str.equals("GET") || str.equals("HEAD")) ? false : true;
	}

	public abstract List transform(List segments, String readOnly);

	/**
	 * Rewinds the path and draws all curves as one closed contour. The first curve's points[0] and
	 * points[1] start it, each curve adds a cubic segment with points 2 to 5 as control points and
	 * endX and endY as its end, and close joins back to the start. With no curves only rewind and
	 * close run.
	 */
	public static final void buildPath(Path path, GrowableList curves) {
		path.rewind();
		int size = curves.count();

		boolean isFirst = true;
		for (int i = 0; i < size; i++) {
			CubicCurve value = (CubicCurve) curves.get(i);

			if (isFirst) {
				path.moveTo(value.points[0], value.points[1]);
				isFirst = false;
			}

			path.cubicTo(value.points[2], value.points[3], value.points[4], value.points[5], value.endX(), value.endY());
		}
		path.close();
	}

	/**
	 * Checks only the first n entries: a null at index n or later is not seen, and an n larger
	 * than the array length throws ArrayIndexOutOfBoundsException.
	 */
	public static void checkNotNullElements(final Object[] array, final int n) {
		for (int i = 0; i < n; ++i) {
			if (array[i] == null) {
				throw new NullPointerException("at index " + i);
			}
		}
	}

	public static void walkParents(final EditorInfo editorInfo, final InputConnection inputConnection, final TextView textView) {
		if (inputConnection != null && editorInfo.hintText == null) {
			for (ViewParent parent = textView.getParent(); parent instanceof View; parent = parent.getParent()) {
			}
		}
	}

}
