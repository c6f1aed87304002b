/*
 * Routes many unrelated jobs through one class, with `kind` recording which constructor built the
 * instance and `primary`, `secondary` and `tertiary` holding that role's collaborators. The roles
 * include starting an image display request, reusing or creating ViewModels in a store, reading
 * and writing encrypted SharedPreferences values, handling flag-fetch HTTP results and adding
 * environment contexts, posting stream callbacks to an executor, matching emoji code-point
 * sequences against a trie, collecting multipart form parts, and measuring constraint widgets.
 * Each method casts the slots to the types its own role stored, so it only works on an instance
 * built by the matching constructor. Some roles keep mutable state in a slot between calls, such
 * as the lazily created preferences editor, the reused Measurement and the widget result list.
 */
package app.imageloader

import adapters.StreamAdapters

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import androidx.appcompat.view.menu.h_2
import androidx.appcompat.widget.y4_2
import androidx.emoji2.text.p_2
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.TypefaceEmojiRasterizer
import androidx.lifecycle.k0_2
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.q0_2
import androidx.lifecycle.u0_2

import callback.CompletionCallback

import channels.RawInput
import channels.RawOutput

import com.launchdarkly.sdk.LDContext
import com.launchdarkly.sdk.LDValue
import com.launchdarkly.sdk.android.LDFailure
import com.launchdarkly.sdk.android.LDInvalidResponseCodeFailure
import com.launchdarkly.sdk.android.c0_2
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.i0_2
import com.launchdarkly.sdk.android.x_2
import com.launchdarkly.sdk.android.z_2

import encoding.Base64Codec

import events.DispatchTask
import events.StreamHandler
import events.StreamMessage

import extras.EmptyExtras
import extras.ExtrasBase
import extras.MutableExtras

import graphics.GlyphCheck
import graphics.PaintSupport

import http.FormPart
import http.HeaderList
import http.HttpAddress
import http.HttpResponse
import http.MultipartForm
import http.RequestPayload

import image.ViewTarget

import imaging.ImageSource
import imaging.TargetSize

import layout.Widget
import layout.WidgetContainer

import licensing.DecryptionException
import licensing.PrefsCipher

import listener.LoadingListener

import location.LocationState

import logging.LogSink

import measure.Measurement

import sizing.SizeDefaults

import streams.BufferedInputEnd
import streams.BufferedOutputEnd
import streams.ByteData
import streams.DuplexChannel
import streams.InputEnd
import streams.OutputEnd

import support.DefaultCallbacks

import text.MatchGroups

import util.SharedHelper

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.Arrays
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import java.util.regex.Matcher

/**
 * Several interface members are tied to one role each: getRequestManager and getOutputEnd read the
 * kind-15 buffered ends, onTaskDone reads the countdown trio, the on* stream callbacks need an
 * Executor in primary, and h needs an h_2 in tertiary for its log message.
 */
class MultiHandler : z_2, CompletionCallback, StreamHandler, DuplexChannel {

    /**
     * Role tag set by every constructor (1 emoji, 2 ViewModel store, 4 single target, 6 flag
     * fetch, 8 countdown, 10 location, 11 matcher, 12 encrypted prefs, 13 multipart, 15 buffered
     * channel, 20 widget measuring); onTaskDone branches on it.
     */
    @JvmField
    var kind: Int = 0

    /**
     * First role slot, e.g. the Executor for postToExecutor, the ViewModel store, the
     * SharedPreferences, the flag listener, the widget result list, or the LoaderConfig read by
     * displayImage.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second role slot, e.g. the ViewModel factory, the PrefsCipher, the emoji source, the okhttp3
     * request, the shared Measurement, or the LoaderEngine read by displayImage.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Third role slot, e.g. creation extras, the lazily created preferences editor, the glyph
     * checker, the h_2 used for logging, the form part list, or the default LoadingListener used
     * by displayImage.
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Leaves all three slots null; getInstance uses it with kind 0 and fills tertiary itself.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(primary: Any?, secondary: Any?, tertiary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * Wraps the source's raw `k` input and `l` output in buffered ends once, so getRequestManager
     * and getOutputEnd return the same objects on every call.
     */
    constructor(channelSource: androidx.emoji2.text.v_2) {
        this.kind = 15
        this.primary = channelSource
        this.secondary = StreamAdapters.bufferInput(channelSource.k as RawInput)
        this.tertiary = StreamAdapters.bufferOutput(channelSource.l as RawOutput)
    }

    /**
     * tertiary starts null and receives an editor on the first putEncryptedString call.
     */
    constructor(prefs: SharedPreferences, cipher: PrefsCipher) {
        this.kind = 12
        this.primary = prefs
        this.secondary = cipher
        this.tertiary = null
    }

    constructor(store: u0_2, factory: ViewModelProvider.Factory?, defaultCreationExtras: ExtrasBase) {
        this.kind = 2
        this.primary = store
        this.secondary = factory
        this.tertiary = defaultCreationExtras
    }

    /**
     * Supplies EmptyExtras.instance as the default creation extras; the delegate has already set
     * kind to 2, so the reassignment changes nothing.
     */
    constructor(store: u0_2, factory: ViewModelProvider.Factory?) : this(store, factory, EmptyExtras.instance) {
        this.kind = 2
    }

    /**
     * Each instance gets its own fresh LocationState in tertiary.
     */
    constructor(context: Context, locationManager: LocationManager) {
        this.kind = 10
        this.tertiary = LocationState()
        this.primary = context
        this.secondary = locationManager
    }

    /**
     * The result list is refilled by collectMatchingChildren and the Measurement is overwritten on
     * every measureWidget call.
     */
    constructor(container: WidgetContainer) {
        this.kind = 20
        this.primary = ArrayList<Widget>()
        this.secondary = Measurement()
        this.tertiary = container
    }

    /**
     * Slot layout read by onFetchFailure and onFetchResponse: tertiary is the client whose `l` and
     * `k` they use, primary the listener that receives the result, secondary the request whose url
     * appears in failure messages.
     */
    constructor(
        client: com.launchdarkly.sdk.android.y_2,
        listener: com.launchdarkly.sdk.android.q_2,
        req: okhttp3.Request
    ) {
        this.kind = 6
        this.tertiary = client
        this.primary = listener
        this.secondary = req
    }

    constructor(target: Any?) {
        this.kind = 4
        this.primary = target
    }

    /**
     * secondary must be assigned before the loop because processEmojiSequence takes its trie root
     * from secondary's `k`. Each set entry is treated as an IntArray of code points, turned into a
     * String and matched with a limit of one emoji and replaceAll true, so the collector built for
     * that string receives at most one match; an empty set skips the loop.
     */
    constructor(
        emojiSource: androidx.emoji2.text.v_2,
        helper: SharedHelper,
        glyphChecker: androidx.emoji2.text.DefaultGlyphChecker,
        emojiSet: Set<*>
    ) {
        this.kind = 1
        this.primary = helper
        this.secondary = emojiSource
        this.tertiary = glyphChecker
        if (!emojiSet.isEmpty()) {
            for (codePoints in emojiSet as Set<IntArray>) {
                val text = String(codePoints, 0, codePoints.size)
                val collector = androidx.emoji2.text.q_2()
                collector.c = text
                processEmojiSequence(text, 0, text.length, 1, true, collector)
            }
        }
    }

    /**
     * Builds a multipart role: the boundary is a random UUID string in UTF-8 bytes, the type is
     * MultipartForm.mixedType, and parts start as an empty list that addPart appends to.
     */
    constructor() {
        this.kind = 13
        val boundary = UUID.randomUUID().toString()
        ByteData.shared
        this.primary = SharedHelper.toUtf8Bytes(boundary)
        this.secondary = MultipartForm.mixedType
        this.tertiary = ArrayList<FormPart>()
    }

    /**
     * The input argument is not stored; MatchGroups receives this instance, whose primary already
     * holds the matcher.
     */
    constructor(matcher: Matcher, input: CharSequence) {
        this.kind = 11
        this.primary = matcher
        this.secondary = MatchGroups(this)
    }

    /**
     * The stopped flag is not stored. onTaskDone's default branch decrements counter and, once it
     * reaches zero, calls the event processor and then the completion.
     */
    constructor(counter: AtomicInteger, eventProcessor: x_2, completion: c0_2, stopped: AtomicBoolean) {
        this.kind = 8
        this.primary = counter
        this.secondary = eventProcessor
        this.tertiary = completion
    }

    override fun getRequestManager(): InputEnd {
        return secondary as BufferedInputEnd
    }

    override fun getOutputEnd(): OutputEnd {
        return tertiary as BufferedOutputEnd
    }

    /**
     * Does no work on the calling thread: an r_2 built from selector 6, this and the comment goes
     * to postToExecutor, as the other stream callbacks below do with their own selectors.
     */
    override fun onComment(comment: String?) {
        postToExecutor(androidx.activity.r_2(6, this, comment))
    }

    override fun onClosed() {
        postToExecutor(DispatchTask(this, 1))
    }

    /**
     * The result argument is ignored. Both branches use decrementAndGet, so the completion fires
     * only on the call that takes the counter from 1 to 0; with a counter of 3, the third call
     * fires it and a fourth call sees -1 and does nothing.
     */
    override fun onTaskDone(result: Any?) {
        when (kind) {
            7 -> {
                val remaining = primary as AtomicInteger
                // In this branch the completion receives tertiary as an LDClient.
                if (remaining.decrementAndGet() == 0) {
                    (secondary as c0_2).a(tertiary as LDClient)
                }
            }
            else -> {
                val remaining = primary as AtomicInteger
                if (remaining.decrementAndGet() == 0) {
                    // The event processor's a() runs before the completion is told, which receives
                    // null.
                    val eventProcessor = secondary as x_2
                    eventProcessor.a()
                    val completion = tertiary as c0_2
                    completion.a(null)
                }
            }
        }
    }

    override fun onError(e: Exception?) {
        postToExecutor(androidx.activity.r_2(5, this, e))
    }

    override fun onMessage(event: String?, message: StreamMessage?) {
        postToExecutor(androidx.emoji2.text.l_2(this, event, message, 2))
    }

    override fun onOpen() {
        postToExecutor(DispatchTask(this, 0))
    }

    /**
     * Adds an ld_application and an ld_device context to the caller's context, skipping any kind
     * the caller already supplies. For a context holding only a user kind, the result is a
     * multi-context with user, ld_application and ld_device; if the caller already has ld_device,
     * only ld_application is added and one warning is logged. Attribute values are Callables,
     * evaluated only for a kind that is actually added.
     */
    override fun h(context: LDContext): LDContext {
        // The caller's context goes in first, so it is part of the result in every case.
        val builder = LDContext.multiBuilder()
        builder.add(context)
        val applicationKind = com.launchdarkly.sdk.ContextKind.of("ld_application")
        val applicationAttributes = HashMap<String, Callable<LDValue>>()
        applicationAttributes["envAttributesVersion"] = com.launchdarkly.sdk.android.g(0)
        applicationAttributes["id"] = com.launchdarkly.sdk.android.h_2(this, 3)
        applicationAttributes["name"] = com.launchdarkly.sdk.android.h_2(this, 4)
        applicationAttributes["version"] = com.launchdarkly.sdk.android.h_2(this, 5)
        applicationAttributes["versionName"] = com.launchdarkly.sdk.android.h_2(this, 6)
        applicationAttributes["locale"] = com.launchdarkly.sdk.android.h_2(this, 7)
        val deviceKind = com.launchdarkly.sdk.ContextKind.of("ld_device")
        val deviceAttributes = HashMap<String, Callable<LDValue>>()
        deviceAttributes["envAttributesVersion"] = com.launchdarkly.sdk.android.g(1)
        deviceAttributes["manufacturer"] = com.launchdarkly.sdk.android.h_2(this, 8)
        deviceAttributes["model"] = com.launchdarkly.sdk.android.h_2(this, 0)
        deviceAttributes["os"] = com.launchdarkly.sdk.android.h_2(this, 1)
        // Each j_2 bundles a kind, a key Callable and an attribute map, read below through `a`,
        // `b` and `c`.
        val autoContexts = arrayOf(
            com.launchdarkly.sdk.android.j_2(
                applicationKind,
                com.launchdarkly.sdk.android.h_2(this, 2),
                applicationAttributes
            ),
            com.launchdarkly.sdk.android.j_2(
                deviceKind,
                com.launchdarkly.sdk.android.i_2(0, this, deviceKind),
                deviceAttributes
            )
        )

        for (autoContext in Arrays.asList(*autoContexts)) {
            val contextKind = autoContext.a

            // Check if user has specified a context with the same context kind
            if (context.getIndividualContext(contextKind) == null) {
                val kindContext: LDContext
                try {
                    // Any exception from the key or attribute Callables is wrapped in a
                    // RuntimeException, which aborts the whole call rather than just skipping that
                    // kind.
                    val contextBuilder = LDContext.builder(contextKind, autoContext.b.call() as String)
                    for (entry in autoContext.c.entries) {
                        contextBuilder.set(entry.key as String, (entry.value as Callable<*>).call() as LDValue)
                    }
                    kindContext = contextBuilder.build()
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
                // continue skips the warning below, which is reached only when the kind already
                // exists.
                builder.add(kindContext)
                continue
            }
            // Logs at level 3, passing contextKind twice to fill both placeholders.
            val log = (tertiary as h_2).i as LogSink
            log.logFormatted(
                3,
                "Unable to automatically add environment attributes for kind:{}. {} already exists.",
                contextKind,
                contextKind
            )
        }

        return builder.build()
    }

    /**
     * require throws IllegalArgumentException with the shown message when either header is
     * present. Parts are appended in call order to the kind-13 list in tertiary.
     */
    fun addPart(headers: HeaderList, body: RequestPayload) {
        require(headers.get("Content-Type") == null) { "Unexpected header: Content-Type" }
        require(headers.get("Content-Length") == null) { "Unexpected header: Content-Length" }
        val part = FormPart(headers, body)
        val partList = tertiary as ArrayList<FormPart>
        partList.add(part)
    }

    /**
     * Starts loading uri into imageAware. A null or empty uri clears the view and reports a null
     * bitmap, and a memory-cache hit is displayed at once. Otherwise it sets a placeholder and
     * submits a LoadTask to the engine's executor. The target size and cache key come from the
     * view, e.g. on a 1080x1920 screen a view with fixed layout width 300 and wrap-content height
     * and no max height gives key "uri_300x1920".
     */
    fun displayImage(
        uri: String?, imageAware: ViewTarget, options: DisplayOptions?,
        listener: LoadingListener?
    ) {
        var options = options
        var listener = listener
        val viewRef: Reference<*> = imageAware.viewRef as WeakReference<*>
        val configuration = primary as LoaderConfig?

        check(configuration != null) { "ImageLoader must be init with configuration before using" }
        if (listener == null) {
            listener = tertiary as DefaultCallbacks
        }
        if (options == null) {
            options = configuration.defaultOptions
        }
        // TextUtils.isEmpty is true for both null and "", so both take this early path.
        if (TextUtils.isEmpty(uri)) {
            val viewCacheKeys = (secondary as LoaderEngine).viewCacheKeys
            val view = viewRef.get() as View?
            viewCacheKeys.remove(if (view == null) imageAware.hashCode() else view.hashCode())
            listener.onLoadingStarted(uri, imageAware.getWrappedView())
            imageAware.setImageDrawable(null)
            listener.onLoadingComplete(uri, imageAware.getWrappedView(), null)
            return
        }
        val displayMetrics = configuration.resources.displayMetrics
        var widthPixels = displayMetrics.widthPixels
        var heightPixels = displayMetrics.heightPixels
        SizeDefaults.defaultSize
        val checkActualViewSize = imageAware.checkActualViewSize

        val widthView = viewRef.get() as View?
        var width: Int
        if (widthView != null) {
            val layoutParams = widthView.layoutParams
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT; the measured width is used only when the
            // target asks for it and the view does not wrap its content.
            width = if (checkActualViewSize && layoutParams != null && layoutParams.width != -2) {
                widthView.width
            } else {
                0
            }
            // Falls back to the layout width, which is positive only for a fixed size;
            // MATCH_PARENT (-1) and wrap-content stay non-positive.
            if (width <= 0 && layoutParams != null) {
                width = layoutParams.width
            }
        } else {
            width = 0
        }
        // Still unknown, so the ImageView's mMaxWidth field is read next, and the screen width
        // remains if that is not positive either.
        if (width <= 0) {
            val imageView = viewRef.get() as ImageView?
            if (imageView != null) {
                width = ViewTarget.getImageViewFieldValue(imageView, "mMaxWidth")
            }
        }
        if (width > 0) {
            widthPixels = width
        }

        val heightView = viewRef.get() as View?
        var height: Int
        if (heightView != null) {
            val layoutParams = heightView.layoutParams
            // Same four-step chain as the width: measured size, layout size, mMaxHeight, then
            // screen height.
            height = if (checkActualViewSize && layoutParams != null && layoutParams.height != -2) {
                heightView.height
            } else {
                0
            }
            if (height <= 0 && layoutParams != null) {
                height = layoutParams.height
            }
        } else {
            height = 0
        }
        if (height <= 0) {
            val imageView = viewRef.get() as ImageView?
            if (imageView != null) {
                height = ViewTarget.getImageViewFieldValue(imageView, "mMaxHeight")
            }
        }
        if (height > 0) {
            heightPixels = height
        }

        val targetSize = TargetSize(widthPixels, heightPixels)
        // uri!! cannot fail here because the empty check above has already returned for null.
        val memoryCacheKey = StringBuilder(uri!!).append("_").append(widthPixels).append("x")
            .append(heightPixels).toString()
        val engine = secondary as LoaderEngine
        val keyView = viewRef.get() as View?
        engine.viewCacheKeys.put(if (keyView == null) imageAware.hashCode() else keyView.hashCode(), memoryCacheKey)
        listener.onLoadingStarted(uri, imageAware.getWrappedView())

        val bmp: Bitmap? = configuration.memoryCache.get(memoryCacheKey)
        // A recycled bitmap is treated as a miss and loaded again.
        if (bmp != null && !bmp.isRecycled) {
            options.displayer.display(bmp, imageAware, ImageSource.MEMORY_CACHE)
            listener.onLoadingComplete(uri, imageAware.getWrappedView(), bmp)
            return
        }

        val loadingImageResId = options.loadingImageResId
        if (loadingImageResId != 0) {
            val resources = configuration.resources
            // A non-zero placeholder resource wins over resetBeforeLoading; with neither, the view
            // keeps its current image while loading.
            imageAware.setImageDrawable(if (loadingImageResId != 0) resources.getDrawable(loadingImageResId) else null)
        } else if (options.resetBeforeLoading) {
            imageAware.setImageDrawable(null)
        }
        val uriLocks = engine.uriLocks
        // One ReentrantLock per uri string, created on first request and reused by later requests
        // for the same uri, even at other sizes.
        var lock = uriLocks.get(uri) as ReentrantLock?
        if (lock == null) {
            lock = ReentrantLock()
            uriLocks.put(uri, lock)
        }
        val imageLoadingInfo = y4_2()
        imageLoadingInfo.a = uri
        imageLoadingInfo.c = imageAware
        imageLoadingInfo.d = targetSize
        imageLoadingInfo.e = options
        imageLoadingInfo.f = listener
        imageLoadingInfo.g = lock
        imageLoadingInfo.b = memoryCacheKey
        // A Handler on the main looper is created only when called on the main thread; from other
        // threads the task gets null.
        val callbackHandler: Handler? = if (Looper.myLooper() == Looper.getMainLooper()) Handler() else null
        val loadTask = LoadTask(engine, imageLoadingInfo, callbackHandler)
        // The task is wrapped in a SubmitRunnable with selector 0 and runs on taskExecutor, so
        // loading happens off the calling thread.
        engine.taskExecutor.execute(SubmitRunnable(0, engine, loadTask))
    }

    /**
     * primary must hold an Executor; the command runs wrapped in an m_2 together with this.
     */
    fun postToExecutor(command: Runnable) {
        val exec = primary as Executor
        exec.execute(androidx.activity.m_2(this, command))
    }

    /**
     * Returns the model stored under key when it is an instance of modelClass, otherwise creates
     * one with the factory and stores it under key. A null entry fails the isInstance check, so it
     * also leads to creation, and the factory must then be non-null.
     */
    fun getViewModel(key: String, modelClass: Class<*>): ViewModel {
        val factory = secondary as ViewModelProvider.Factory?
        val store = primary as u0_2
        val viewModels = store.a
        val viewModel = viewModels.get(key) as ViewModel?
        if (modelClass.isInstance(viewModel)) {
            // For a SavedStateViewModelFactory with a lifecycle, k0_2.a runs on the reused model before it is
            // returned.
            val requeryFactory: SavedStateViewModelFactory? = if (factory is SavedStateViewModelFactory) factory else null
            if (requeryFactory != null) {
                val lifecycle = requeryFactory.lifecycle
                if (lifecycle != null) {
                    val registry = requeryFactory.savedStateRegistry
                    k0_2.a(viewModel!!, registry, lifecycle)
                }
            }
            // The non-null assertion above is safe because isInstance is false for null.
            return viewModel as ViewModel
        }
        // Copies the default extras from tertiary and adds the key under q0_2.b, so the factory
        // can see which key it is creating for.
        val initialExtras = MutableExtras(tertiary as ExtrasBase)
        initialExtras.map.put(q0_2.b, key)
        val newViewModel: ViewModel = try {
            factory!!.create(modelClass, initialExtras)
        } catch (e: AbstractMethodError) {
            factory!!.create(modelClass)
        }
        // put returns the model it displaced, e.g. one of another class under the same key, and
        // that model's b() is called after the new one is stored.
        val previous = viewModels.put(key, newViewModel) as ViewModel?
        if (previous != null) {
            previous.b()
        }
        return newViewModel
    }

    /**
     * Returns defaultValue when the key is absent or when decryption throws DecryptionException.
     * The key is passed to decrypt along with the stored text, matching putEncryptedString, which
     * puts the key into the encrypted plaintext.
     */
    fun getDecryptedString(key: String?, defaultValue: String?): String? {
        val prefs = primary as SharedPreferences
        val value = prefs.getString(key, null)
        if (value != null) {
            try {
                val cipher = secondary as PrefsCipher
                return cipher.decrypt(value, key)
            } catch (e: DecryptionException) {
                return defaultValue
            }
        }
        return defaultValue
    }

    /**
     * Logs the error message and stack trace, then hands the error on to handleError.
     */
    fun reportError(e: Exception) {
        val logger = tertiary as h_2
        logger.z("Caught unexpected error from EventHandler: " + e.toString())
        logger.i(h_2(e, 23), "Stack trace: {}")
        handleError(e)
    }

    /** The low two bits of the metadata flags cache the glyph check: 1 = no glyph, 2 = has glyph. */
    fun updateEmojiState(
        sequence: CharSequence,
        start: Int,
        end: Int,
        metadata: TypefaceEmojiRasterizer
    ): Boolean {
        // Only the first call for a given metadata runs the glyph test; later calls find 1 or 2 in
        // the low bits and just read the cache.
        if ((metadata.mCache and 3) == 0) {
            val glyphChecker = tertiary as androidx.emoji2.text.EmojiCompat.GlyphChecker
            val metadataItem = metadata.getMetadataItem()
            val offset = metadataItem.a(8)
            if (offset != 0) {
                (metadataItem.d as ByteBuffer).getShort(offset + metadataItem.a)
            }
            val defaultChecker = glyphChecker as androidx.emoji2.text.DefaultGlyphChecker
            // One builder is created on first use and cleared before each check, so text from an
            // earlier call never leaks in.
            val builders = androidx.emoji2.text.DefaultGlyphChecker.sStringBuilder
            if (builders.get() == null) {
                builders.set(StringBuilder())
            }
            val builder = builders.get() as StringBuilder
            builder.setLength(0)
            for (index in start until end) {
                builder.append(sequence[index])
            }
            val paint = defaultChecker.mTextPaint
            val text = builder.toString()
            PaintSupport.apiLevel
            val hasGlyph = GlyphCheck.hasGlyph(paint, text)
            // Bit 4 is kept while the low bits are rewritten; e.g. mCache 4 with a glyph becomes
            // 6, and 6 and 3 is 2, so the method returns true.
            val exclusionFlag = metadata.mCache and 4
            metadata.mCache = if (hasGlyph) exclusionFlag or 2 else exclusionFlag or 1
        }
        return (metadata.mCache and 3) == 2
    }

    /**
     * Copies the widget's behaviors and size into the shared Measurement, lets measurer fill in
     * measured values, and writes them back to the widget. It returns whether the measurer asked
     * for a solver pass. Index 0 is horizontal and index 1 vertical in both arrays.
     */
    fun measureWidget(
        measureStrategy: Int,
        measurer: androidx.constraintlayout.widget.f_2,
        widget: Widget
    ): Boolean {
        val bs = secondary as Measurement
        val dimensionBehaviors = widget.dimensionBehaviors
        val matchConstraintDefaults = widget.matchConstraintDefaults
        bs.horizontalBehavior = dimensionBehaviors[0]
        bs.verticalBehavior = dimensionBehaviors[1]
        bs.horizontalDimension = widget.getWidth()
        bs.verticalDimension = widget.getHeight()
        // The output flag is cleared before measuring so a value from an earlier widget cannot be
        // returned.
        bs.measuredNeedsSolverPass = false
        bs.measureStrategy = measureStrategy
        val horizontalBehavior = bs.horizontalBehavior == 3
        val verticalBehavior = bs.verticalBehavior == 3
        val horizontalDimensionFixed = horizontalBehavior && widget.dimensionRatio > 0.0f
        val verticalDimensionFixed = verticalBehavior && widget.dimensionRatio > 0.0f

        // With a positive ratio, a side in behavior 3 whose match default is 4 is measured as behavior 1
        if (horizontalDimensionFixed && matchConstraintDefaults[0] == 4) {
            bs.horizontalBehavior = 1
        }
        if (verticalDimensionFixed && matchConstraintDefaults[1] == 4) {
            bs.verticalBehavior = 1
        }
        measurer.b(widget, bs)
        widget.setWidth(bs.measuredWidth)
        widget.setHeight(bs.measuredHeight)
        widget.hasBaseline = bs.measuredHasBaseline
        widget.setBaselineDistance(bs.measuredBaseline)
        // measureStrategy is reset after each call because the Measurement in secondary is shared
        // by all calls.
        bs.measureStrategy = 0
        return bs.measuredNeedsSolverPass
    }

    /**
     * Forwards the error to the StreamHandler in secondary. Anything the handler throws is caught
     * and only logged, so it never reaches the caller.
     */
    fun handleError(e: Exception) {
        val logger = tertiary as h_2
        try {
            val handler = secondary as StreamHandler
            handler.onError(e)
        } catch (handlerEx: Throwable) {
            logger.z("Caught unexpected error from EventHandler.onError(): " + handlerEx.toString())
            logger.i(h_2(e, 23), "Stack trace: {}")
        }
    }

    /**
     * Logs through i0_2 with the client's `l`, then reports a NETWORK_FAILURE to the listener in
     * primary.
     */
    fun onFetchFailure(e: IOException) {
        val l = (tertiary as com.launchdarkly.sdk.android.y_2).l
        i0_2.a(l, e, true, "Exception when fetching flags")
        (primary as com.launchdarkly.sdk.android.q_2).a(
            LDFailure("Exception while fetching flags", e, LDFailure.FailureType.NETWORK_FAILURE)
        )
    }

    /**
     * Reads the whole body as a String first, empty when there is none. A success goes to the
     * listener's d(body) after the cache counts are logged. Other codes produce an
     * LDInvalidResponseCodeFailure with that code. An exception from reading or handling becomes
     * an INVALID_RESPONSE_BODY failure. The finally block closes the response on every path,
     * including the early returns.
     */
    fun onFetchResponse(response: HttpResponse) {
        var body = ""
        try {
            val payload = response.body
            if (payload != null) {
                body = payload.string()
            }
            if (response.isSuccessful) {
                (tertiary as com.launchdarkly.sdk.android.y_2).l.h(body)
                val task = tertiary as com.launchdarkly.sdk.android.y_2
                val logger = task.l
                val hitCache = task.k.cache
                // Each count is read while holding the cache's monitor.
                val hitCount = synchronized(hitCache) {
                    hitCache.hitCount
                }
                val networkCache = (tertiary as com.launchdarkly.sdk.android.y_2).k.cache
                val networkCount = synchronized(networkCache) {
                    networkCache.networkCount
                }
                logger.k("Cache hit count: {} Cache network Count: {}", hitCount, networkCount)
                (tertiary as com.launchdarkly.sdk.android.y_2).l.i(response.cacheResponse, "Cache response: {}")
                (tertiary as com.launchdarkly.sdk.android.y_2).l.i(response.networkResponse, "Network response: {}")
                (primary as com.launchdarkly.sdk.android.q_2).d(body)
                return
            }
            // A 400 also logs a level-4 message before the generic failure below is reported.
            if (response.code == 400) {
                val stat = (tertiary as com.launchdarkly.sdk.android.y_2).l.i as LogSink
                stat.logMessage(
                    4,
                    "Received 400 response when fetching flag values. Please check recommended ProGuard settings"
                )
            }
            (primary as com.launchdarkly.sdk.android.q_2).a(
                LDInvalidResponseCodeFailure(
                    "Unexpected response when retrieving Feature Flags: " + response + " using url: " +
                        ((secondary as okhttp3.Request).url as HttpAddress) + " with body: " + body,
                    response.code,
                    true
                )
            )
        } catch (ex: Exception) {
            i0_2.a(
                (tertiary as com.launchdarkly.sdk.android.y_2).l, ex, true,
                "Exception when handling response for url: {} with body: {}",
                (secondary as okhttp3.Request).url as HttpAddress, body
            )
            (primary as com.launchdarkly.sdk.android.q_2).a(
                LDFailure(
                    "Exception while handling flag fetch response", ex,
                    LDFailure.FailureType.INVALID_RESPONSE_BODY
                )
            )
            return
        } finally {
            response.close()
        }
    }

    /**
     * Walks sequence from start to end through the emoji trie one code point at a time and calls
     * callback.g for each complete match, stopping after maxEmojiCount matches or when g returns
     * false. With replaceAll false, a match whose text already has a glyph (updateEmojiState) is
     * skipped. It returns callback.getResult().
     */
    fun processEmojiSequence(
        sequence: CharSequence,
        start: Int,
        end: Int,
        maxEmojiCount: Int,
        replaceAll: Boolean,
        callback: p_2
    ): Any? {
        val emojiMatcher = androidx.emoji2.text.r_2((secondary as androidx.emoji2.text.v_2).k as MetadataRepo.Node)
        var index = start
        // start must be a valid index, since a code point is read before any bounds check.
        var codePoint = Character.codePointAt(sequence, index)
        var addedCount = 0
        var keepProcessing = true
        outer@ while (true) {
            // Each pass of the outer loop starts a new match attempt at the current index.
            val sequenceStart = index
            while (index < end && addedCount < maxEmojiCount && keepProcessing) {
                val children = emojiMatcher.c.a
                val child: MetadataRepo.Node? = if (children == null) {
                    null
                } else {
                    children.get(codePoint) as MetadataRepo.Node?
                }
                // action: 1 = no match here, 2 = keep matching, 3 = a complete emoji was found
                val action: Int
                // A state other than 2 means no match is in progress, so only a direct child of
                // the current node can start one, and `f` is set to 1.
                if (emojiMatcher.a != 2) {
                    if (child == null) {
                        emojiMatcher.a()
                        action = 1
                    } else {
                        emojiMatcher.a = 2
                        emojiMatcher.c = child
                        emojiMatcher.f = 1
                        action = 2
                    }
                } else if (child != null) {
                    emojiMatcher.c = child
                    emojiMatcher.f++
                    action = 2
                } else if (codePoint == 65038) {
                    emojiMatcher.a()
                    action = 1
                } else if (codePoint != 65039) {
                    val current = emojiMatcher.c
                    if (current.b != null) {
                        // A match of a single code point is reported only when b() agrees; longer
                        // matches ending at a node with a non-null `b` are always reported.
                        if (emojiMatcher.f == 1) {
                            if (!emojiMatcher.b()) {
                                emojiMatcher.a()
                                action = 1
                            } else {
                                emojiMatcher.d = emojiMatcher.c
                                emojiMatcher.a()
                                action = 3
                            }
                        } else {
                            emojiMatcher.d = current
                            emojiMatcher.a()
                            action = 3
                        }
                    } else {
                        emojiMatcher.a()
                        action = 1
                    }
                } else {
                    action = 2
                }
                emojiMatcher.e = codePoint
                // Action 2 advances past the current code point. Action 1 restarts one code point
                // after sequenceStart. Action 3 reports the span from sequenceStart up to, but not
                // including, the current code point, which then starts the next attempt.
                if (action != 1) {
                    if (action != 2) {
                        if (action != 3) {
                            continue
                        }
                        if (!replaceAll && updateEmojiState(sequence, sequenceStart, index, emojiMatcher.d.b)) {
                            continue@outer
                        }
                        keepProcessing = callback.g(sequence, sequenceStart, index, emojiMatcher.d.b)
                        // Only reported matches count towards maxEmojiCount; ones skipped for
                        // having a glyph do not.
                        addedCount++
                        continue@outer
                    }
                    index = Character.charCount(codePoint) + index
                    if (index < end) {
                        codePoint = Character.codePointAt(sequence, index)
                    }
                    continue
                }
                // On a failed attempt the scan restarts one code point after where it began; e.g.
                // if no emoji starts at index 0 of "ab", the next attempt begins at 1.
                index = Character.charCount(Character.codePointAt(sequence, sequenceStart)) + sequenceStart
                if (index < end) {
                    codePoint = Character.codePointAt(sequence, index)
                }
                continue@outer
            }
            // When the input ends in the middle of a match, that trailing match is still reported
            // if it ends at a complete node and passes the same single-code-point, count, callback
            // and glyph checks.
            if (emojiMatcher.a == 2 && emojiMatcher.c.b != null && (emojiMatcher.f > 1 || emojiMatcher.b()) &&
                addedCount < maxEmojiCount && keepProcessing &&
                (replaceAll || !updateEmojiState(sequence, sequenceStart, index, emojiMatcher.c.b))
            ) {
                callback.g(sequence, sequenceStart, index, emojiMatcher.c.b)
            }
            return callback.getResult()
        }
    }

    /**
     * Stages the encrypted value in an editor created on first use and kept in tertiary; this
     * method never calls commit or apply. A null value stores null. Otherwise the plaintext is a
     * fixed prefix plus key plus value in UTF-8, encrypted and Base64-encoded, and encoding or
     * cipher errors become RuntimeException.
     */
    fun putEncryptedString(key: String?, value: String?) {
        if ((tertiary as SharedPreferences.Editor?) == null) {
            tertiary = (primary as SharedPreferences).edit()
        }
        val cipher = secondary as PrefsCipher
        val encoded: String? = if (value == null) {
            null
        } else {
            try {
                Base64Codec.encode(
                    cipher.encryptor.doFinal(
                        ("com.android.com.example.expansionlibrary.vending.licensing.AESObfuscator-1|" + key + value)
                            .toByteArray(charset("UTF-8"))
                    )
                )
            } catch (e: UnsupportedEncodingException) {
                throw RuntimeException("Invalid environment", e)
            } catch (e: GeneralSecurityException) {
                throw RuntimeException("Invalid environment", e)
            }
        }
        (tertiary as SharedPreferences.Editor).putString(key, encoded)
    }

    /**
     * Clears the minimums while the new size is set and restores them afterwards, raising negative
     * ones to 0, e.g. a minWidth of -5 comes back as 0. It then runs layout on the container in
     * tertiary with pass set to count.
     */
    fun setWidgetSize(widget: WidgetContainer, count: Int, width: Int, height: Int) {
        val minWidth = widget.minWidth
        val minHeight = widget.minHeight
        widget.minWidth = 0
        widget.minHeight = 0
        widget.setWidth(width)
        widget.setHeight(height)
        widget.minWidth = if (minWidth < 0) 0 else minWidth
        widget.minHeight = if (minHeight < 0) 0 else minHeight
        val container = tertiary as WidgetContainer
        container.pass = count
        container.performLayout()
    }

    /**
     * Refills the shared result list with every child whose horizontal or vertical behavior is 3,
     * keeping child order, and marks the container's dependency graph for rebuilding.
     */
    fun collectMatchingChildren(container: WidgetContainer) {
        val resultList = primary as ArrayList<Widget>
        resultList.clear()
        val size = container.children.size
        for (index in 0 until size) {
            val widget = container.children.get(index) as Widget
            val behaviors = widget.dimensionBehaviors
            if (behaviors[0] == 3 || behaviors[1] == 3) {
                resultList.add(widget)
            }
        }
        container.dependencyGraph.needsRebuild = true
    }

    companion object {
        /**
         * Double-checked locking: the volatile field makes the instance built inside the
         * synchronized block visible to threads that skip the lock.
         */
        @Volatile
        @JvmField
        var sInstance: MultiHandler? = null

        @JvmField
        var current: MultiHandler? = null

        @JvmStatic
        fun getInstance(): MultiHandler {
            if (sInstance == null) {
                synchronized(MultiHandler::class.java) {
                    if (sInstance == null) {
                        val init = MultiHandler(0)
                        // The kind-0 singleton gets only a DefaultCallbacks(8) in tertiary, which
                        // displayImage uses as the default listener; primary stays null here.
                        init.tertiary = DefaultCallbacks(8)
                        sInstance = init
                    }
                }
            }
            return sInstance!!
        }

        /**
         * Deletes a whole emoji span at an empty selection when the key event has no modifiers.
         * [deleteBeforeCursor] selects which span edge has to touch the cursor.
         */
        @JvmStatic
        fun deleteSpanAtCursor(
            content: Editable,
            event: KeyEvent,
            deleteBeforeCursor: Boolean
        ): Boolean {
            if (KeyEvent.metaStateHasNoModifiers(event.metaState)) {
                val selectionStart = Selection.getSelectionStart(content)
                val selectionEnd = Selection.getSelectionEnd(content)
                // -1 means there is no selection, and only a collapsed cursor is handled; a range
                // selection returns false.
                if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                    val emojiSpans: Array<androidx.emoji2.text.EmojiSpan>? = content.getSpans(
                        selectionStart,
                        selectionEnd, androidx.emoji2.text.EmojiSpan::class.java
                    )
                    if (!emojiSpans.isNullOrEmpty()) {
                        for (span in emojiSpans) {
                            val spanStart = content.getSpanStart(span)
                            val spanEnd = content.getSpanEnd(span)
                            // For a span at 4..6, a cursor at 4 deletes it when deleteBeforeCursor
                            // is true, a cursor at 6 deletes it when it is false, and a cursor at
                            // 5 deletes it in either case. Only the first matching span is
                            // removed.
                            if (deleteBeforeCursor && spanStart == selectionStart || !deleteBeforeCursor && spanEnd == selectionStart || selectionStart > spanStart && selectionStart < spanEnd
                            ) {
                                content.delete(spanStart, spanEnd)
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }
    }
}
