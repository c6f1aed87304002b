/*
 * A single Runnable type that carries one of many small deferred actions. Each constructor stores
 * a kind code and a target object, and run casts the target to the type that kind expects and
 * performs the action once. Callers post instances to views, handlers, choreographers or
 * executors; for example, n_2 posts kind 0, and the animation handler keeps an m_2 as its frame
 * callback. Instances share no state with each other, and each action reads and changes only its
 * target. If the kind and the target do not match, the cast inside run fails with
 * ClassCastException.
 */
package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;
import android.view.ViewGroup;

import androidx.dynamicanimation.animation.g;

import com.evrinex.a360.ui.fragments.markups.BaseMarkupFragment;
import com.evrinex.helpers.view.activities.BaseActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.launchdarkly.sdk.android.o0_2;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.Functions;
import org.apache.commons.lang3.concurrent.TimedSemaphore;
import org.apache.commons.lang3.function.Failable;
import org.apache.commons.lang3.function.FailableRunnable;

/**
 * Runnable whose action is selected by {@code c}; {@code i} holds the object it acts on.
 */
public final class m_2 implements Runnable {
    /**
     * Kinds 0 through 16 select named branches in run, and every other value, negatives included,
     * reaches the default activity-recreate branch.
     */
    public final int c;
    public final Object i;

    /**
     * Fixes the kind at 12, which simply runs the wrapped runnable; the owner argument is not
     * stored.
     */
    public m_2(a6.e_2 owner, Runnable runnable) {
        this.c = 12;
        this.i = runnable;
    }

    /**
     * Fixes the kind at 11 and keeps only the target; the list argument is not stored.
     */
    public m_2(com.launchdarkly.sdk.android.s_2 target, ArrayList list) {
        this.c = 11;
        this.i = target;
    }

    /**
     * General form used for every other kind; the caller must pass a target whose type matches the
     * branch that kind selects in run.
     */
    public m_2(Object target, int kind) {
        this.c = kind;
        this.i = target;
    }

    @Override
    public final void run() {
        int kind = this.c;
        // Only kind 13 uses attempt, as a reconnect counter that starts from zero.
        int attempt = 0;
        switch (kind) {
            case 0:
                {
                    // Runs the runnable that n_2 parked for the next draw, then clears it so it
                    // runs at most once; nothing happens if onDraw already consumed it.
                    n_2 listener = (n_2) this.i;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "this$0");
                    Runnable runnable = listener.i;
                    if (runnable != null) {
                        runnable.run();
                        listener.i = null;
                        return;
                    }
                    return;
                }
            case 1:
                t_2.a((t_2) this.i);
                return;
            case 2:
                {
                    // One animation frame: the handler reached through the target's c.i keeps
                    // running animations in list b and delayed start times in map a.
                    androidx.dynamicanimation.animation.e_2 handler = (androidx.dynamicanimation.animation.e_2) ((androidx.dynamicanimation.animation.e_2) this.i).c.i;
                    // The frame time is read once, so every animation stepped in this frame uses
                    // the same timestamp.
                    long frameTime = SystemClock.uptimeMillis();
                    ArrayList callbacks = handler.b;
                    long currentTime = SystemClock.uptimeMillis();
                    // The size is re-read on each pass, and finished animations have their slot
                    // set to null rather than removed, so indexes stay stable while iterating.
                    for (int index = 0; index < callbacks.size(); index++) {
                        androidx.dynamicanimation.animation.DynamicAnimation animation = (androidx.dynamicanimation.animation.DynamicAnimation) callbacks.get(index);
                        if (animation != null) {
                            androidx.collection.SimpleArrayMap delayedStartTimes = handler.a;
                            Long startTime = (Long) delayedStartTimes.get(animation);
                            if (startTime != null) {
                                // An animation whose start time has not passed yet is skipped this
                                // frame; once it passes, the entry is removed so later frames skip
                                // the check. Example: a start of 1050 seen at time 1040 is
                                // skipped, and at 1060 it runs.
                                if (startTime >= currentTime) {
                                    continue;
                                }
                                delayedStartTimes.remove(animation);
                            }
                            long lastFrameTime = animation.g;
                            // A zero last-frame time marks the first frame: only the time is
                            // recorded and the current value is reported, with no physics step.
                            if (lastFrameTime == 0L) {
                                animation.g = frameTime;
                                animation.c(animation.b);
                            } else {
                                animation.g = frameTime;
                                float durationScale = androidx.dynamicanimation.animation.k_2.b().g;
                                // deltaT is the elapsed time divided by the duration scale, and a
                                // zero scale uses Integer.MAX_VALUE instead of dividing by zero.
                                // Example: last frame 1000, now 1016 and scale 0.5 give 32 ms.
                                long deltaT = durationScale == 0.0F ? 2147483647L : (long) ((frameTime - lastFrameTime) / durationScale);
                                boolean finished;
                                // When m is set, any pending target in l is applied first, then
                                // the value snaps to the spring target with zero velocity and the
                                // animation finishes this frame.
                                if (animation.m) {
                                    float pendingPosition = animation.l;
                                    // Float.MAX_VALUE in l is the marker for no pending target.
                                    if (pendingPosition != Float.MAX_VALUE) {
                                        animation.k.i = pendingPosition;
                                        animation.l = Float.MAX_VALUE;
                                    }
                                    animation.b = (float) animation.k.i;
                                    animation.a = 0.0F;
                                    animation.m = false;
                                    finished = true;
                                } else {
                                    if (animation.l != Float.MAX_VALUE) {
                                        androidx.dynamicanimation.animation.SpringForce spring = animation.k;
                                        double value = animation.b;
                                        float velocity = animation.a;
                                        // With a pending target the step is split: half the time
                                        // moves toward the old target, then the spring's target is
                                        // replaced and the second half continues from that
                                        // intermediate state. Example: a deltaT of 32 runs two 16
                                        // ms steps.
                                        long halfDelta = deltaT / 2L;
                                        g intermediate = spring.c(value, velocity, halfDelta);
                                        androidx.dynamicanimation.animation.SpringForce retargetedSpring = animation.k;
                                        retargetedSpring.i = animation.l;
                                        animation.l = Float.MAX_VALUE;
                                        g result = retargetedSpring.c(intermediate.a, intermediate.b, halfDelta);
                                        animation.b = result.a;
                                        animation.a = result.b;
                                    } else {
                                        g result = animation.k.c(animation.b, animation.a, deltaT);
                                        animation.b = result.a;
                                        animation.a = result.b;
                                    }
                                    // The position is clamped to the float range, -Float.MAX_VALUE
                                    // to Float.MAX_VALUE, before the rest test.
                                    float position = animation.b = Math.min(animation.b = Math.max(animation.b, -3.4028235E38F), Float.MAX_VALUE);
                                    float velocity = animation.a;
                                    androidx.dynamicanimation.animation.SpringForce spring = animation.k;
                                    // The animation is at rest only when its speed is below
                                    // spring.e and its distance to the target is below spring.d;
                                    // it then snaps exactly to the target with zero velocity.
                                    if (!(Math.abs(velocity) < spring.e) || !(Math.abs(position - (float) spring.i) < spring.d)) {
                                        finished = false;
                                    } else {
                                        animation.b = (float) animation.k.i;
                                        animation.a = 0.0F;
                                        finished = true;
                                    }
                                }
                                // The value is clamped again because the snap paths set it
                                // straight from the spring target, and the clamped value is what c
                                // receives for this frame.
                                animation.c(animation.b = Math.max(animation.b = Math.min(animation.b, Float.MAX_VALUE), -3.4028235E38F));
                                if (finished) {
                                    ArrayList endListeners = animation.i;
                                    // To end the animation, its delayed-start entry is dropped and
                                    // its callback slot is nulled with f set, so compaction waits
                                    // until after the loop instead of shifting indexes
                                    // mid-iteration.
                                    animation.f = false;
                                    androidx.dynamicanimation.animation.e_2 animationHandler = androidx.dynamicanimation.animation.k_2.b();
                                    animationHandler.a.remove(animation);
                                    ArrayList handlerCallbacks = animationHandler.b;
                                    int indexOf = handlerCallbacks.indexOf(animation);
                                    if (indexOf >= 0) {
                                        handlerCallbacks.set(indexOf, null);
                                        animationHandler.f = true;
                                    }
                                    // Resetting g to zero makes a later restart take the
                                    // first-frame path again.
                                    animation.g = 0L;
                                    animation.c = false;
                                    for (int listenerIndex = 0; listenerIndex < endListeners.size(); listenerIndex++) {
                                        if (endListeners.get(listenerIndex) != null) {
                                            endListeners.get(listenerIndex).getClass();
                                            throw new ClassCastException();
                                        }
                                    }
                                    // Null end-listener entries are removed from back to front, so
                                    // each removal leaves the indexes still to be checked in
                                    // place.
                                    for (int listenerIndex = endListeners.size() - 1; listenerIndex >= 0; listenerIndex--) {
                                        if (endListeners.get(listenerIndex) == null) {
                                            endListeners.remove(listenerIndex);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Drop callbacks that were cleared during this frame.
                    if (handler.f) {
                        // Compacting backwards removes the nulled slots without skipping their
                        // neighbours.
                        for (int index = callbacks.size() - 1; index >= 0; index--) {
                            if (callbacks.get(index) == null) {
                                callbacks.remove(index);
                            }
                        }
                        if (callbacks.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                            handler.h.a();
                        }
                        // Clearing f means the next frame skips compaction unless another
                        // animation finishes.
                        handler.f = false;
                    }
                    // The frame callback is posted again only while animations remain, so the loop
                    // stops by itself once all of them have finished.
                    if (callbacks.size() > 0) {
                        androidx.dynamicanimation.animation.d_2 frameProvider = handler.e;
                        m_2 frameCallback = handler.d;
                        ((Choreographer) frameProvider.i).postFrameCallback(new androidx.dynamicanimation.animation.c_2(frameCallback, 0));
                    }
                    return;
                }
            case 3:
                {
                    // Loads emoji font metadata for loader, and stops early when loader.h is
                    // already null, which is read under lock d.
                    androidx.emoji2.text.s_2 loader = (androidx.emoji2.text.s_2) this.i;
                    synchronized (loader.d) {
                        if (loader.h == null) {
                            return;
                        }
                    }
                    try {
                        androidx.core.provider.FontsContractCompat.FontInfo font = loader.c();
                        int resultCode = font.getResultCode();
                        if (resultCode == 2) {
                            synchronized (loader.d) {}
                        }
                        // Any non-zero result code becomes an exception, which the outer catch
                        // reports to the callback.
                        if (resultCode != 0) {
                            throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                        }
                        androidx.emoji2.text.v_2 metadataRepo;
                        try {
                            // Trace sections are closed in finally blocks, so begin and end calls
                            // stay paired even when building fails.
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            Context context = loader.a;
                            androidx.core.provider.FontsContractCompat.FontInfo[] fonts = {font};
                            Typeface typeface = androidx.core.graphics.TypefaceCompat.createFromFontInfo(context, null, fonts, 0);
                            MappedByteBuffer buffer = o0_2.J(loader.a, font.getUri());
                            // Building the metadata needs both the mapped font file and the
                            // typeface, so either one missing counts as a failure.
                            if (buffer == null || typeface == null) {
                                throw new RuntimeException("Unable to open file.");
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                metadataRepo = new androidx.emoji2.text.v_2(typeface, p5.a_2.z(buffer));
                            } finally {
                                Trace.endSection();
                            }
                        } finally {
                            Trace.endSection();
                        }
                        // The callback is read again under the lock because h can be cleared while
                        // loading; on success it receives the metadata through L.
                        synchronized (loader.d) {
                            o0_2 callback = loader.h;
                            if (callback != null) {
                                callback.L(metadataRepo);
                            }
                        }
                        // loader.b runs after success and after failure alike.
                        loader.b();
                    } catch (Throwable e) {
                        // Any Throwable, including the result-code and file errors above, is
                        // passed to K if a callback is still set.
                        synchronized (loader.d) {
                            o0_2 callback = loader.h;
                            if (callback != null) {
                                callback.K(e);
                            }
                        }
                        loader.b();
                    }
                    return;
                }
            case 4:
                {
                    // ON_PAUSE is dispatched when i is zero and is recorded in j; ON_STOP follows
                    // only when c is zero and a pause has been recorded, so stop never comes
                    // before pause, and k marks that stop was sent.
                    androidx.lifecycle.ProcessLifecycleOwner processOwner = (androidx.lifecycle.ProcessLifecycleOwner) this.i;
                    androidx.lifecycle.LifecycleRegistry registry = processOwner.m;
                    if (processOwner.i == 0) {
                        processOwner.j = true;
                        registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE);
                    }
                    if (processOwner.c == 0 && processOwner.j) {
                        registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
                        processOwner.k = true;
                        return;
                    }
                    return;
                }
            case 5:
                // Kinds 5 to 9 each forward to a single method on the target.
                BaseMarkupFragment.applyToolbarPadding((ViewGroup) this.i);
                return;
            case 6:
                ((BaseActivity) this.i).applyStatusBarAppearance();
                return;
            case 7:
                MaterialButton.a((MaterialButton) this.i);
                return;
            case 8:
                CarouselLayoutManager.d((CarouselLayoutManager) this.i);
                return;
            case 9:
                ((MaterialBackOrchestrator) this.i).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            case 10:
                // Walks each map entry and skips any entry whose set is empty.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.i).entrySet()) {
                    Iterator iterator = ((Set) entry.getValue()).iterator();
                    if (!iterator.hasNext()) {
                        continue;
                    }
                    if (iterator.next() == null) {
                        String key = (String) entry.getKey();
                        throw null;
                    }
                    throw new ClassCastException();
                }
                return;
            case 11:
                {
                    Iterator iterator = ((com.launchdarkly.sdk.android.s_2) this.i).e.iterator();
                    if (iterator.hasNext()) {
                        iterator.next().getClass();
                        throw new ClassCastException();
                    }
                    return;
                }
            case 12:
                ((Runnable) this.i).run();
                return;
            case 13:
                {
                    // The event source's connection loop, which runs until the thread is
                    // interrupted or the state becomes SHUTDOWN.
                    com.launchdarkly.eventsource.EventSource source = (com.launchdarkly.eventsource.EventSource) this.i;
                    AtomicLong delay = new AtomicLong();
                    try {
                        while (!Thread.currentThread().isInterrupted() && source.x.get() != com.launchdarkly.eventsource.ReadyState.SHUTDOWN) {
                            // The first pass only sets attempt to 1 before calling r; later passes
                            // first call q with the attempt count and the delay that r stored, and
                            // take the next attempt number from its result.
                            if (attempt == 0) {
                                attempt++;
                            } else {
                                attempt = source.q(attempt, delay.get());
                            }
                            source.r(delay);
                        }
                        return;
                    } catch (RejectedExecutionException e) {
                        source.z = null;
                        source.c.i(e, "Rejected execution exception ignored: {}");
                        return;
                    }
                }
            case 14:
                // Kinds 14 to 16 each forward the target to a single call.
                Functions.f((Functions.FailableRunnable) this.i);
                return;
            case 15:
                ((TimedSemaphore) this.i).endOfPeriod();
                return;
            case 16:
                Failable.a((FailableRunnable) this.i);
                return;
            default:
                {
                    // The default kind recreates the activity and does nothing if the activity is
                    // already finishing.
                    Activity activity = (Activity) this.i;
                    if (activity.isFinishing()) {
                        return;
                    }
                    Handler handler = androidx.core.app.ActivityRecreator.mainHandler;
                    Method method = androidx.core.app.ActivityRecreator.requestRelaunchActivityMethod;
                    int sdk = Build.VERSION.SDK_INT;
                    // From API 28 on, the platform recreate is called directly.
                    if (sdk >= 28) {
                        activity.recreate();
                        return;
                    }
                    // On API 26 and 27 the relaunch goes through the reflected relaunch method, so
                    // that method must have been found; other older levels call recreate inside
                    // the prepared block instead.
                    boolean invokeDirectly = sdk == 26 || sdk == 27;
                    // Relaunch through reflection when the needed members were found; otherwise recreate directly.
                    if ((!invokeDirectly || method != null) && (androidx.core.app.ActivityRecreator.performStopActivity2ParamsMethod != null || androidx.core.app.ActivityRecreator.performStopActivity3ParamsMethod != null)) {
                        try {
                            // The token and the main thread are read reflectively, and if either
                            // is null control drops to the plain recreate below.
                            Object token = androidx.core.app.ActivityRecreator.tokenField.get(activity);
                            Object activityThread;
                            if (token != null && (activityThread = androidx.core.app.ActivityRecreator.mainThreadField.get(activity)) != null) {
                                Application application = activity.getApplication();
                                androidx.core.app.ActivityRecreator.LifecycleCheckCallbacks lifecycleCallbacks = new androidx.core.app.ActivityRecreator.LifecycleCheckCallbacks(activity);
                                // The lifecycle callbacks are registered before the relaunch, and
                                // a task carrying them and the token is posted to the main handler
                                // first.
                                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                                handler.post(new a6.i_2(lifecycleCallbacks, token, 14, false));
                                try {
                                    if (invokeDirectly) {
                                        // Passes the token followed by nulls, a zero and false
                                        // flags to the reflected method.
                                        method.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                    } else {
                                        activity.recreate();
                                    }
                                    return;
                                } finally {
                                    // The finally posts a second task with the application and the
                                    // callbacks, whether the relaunch returned or threw.
                                    handler.post(new a6.i_2(application, lifecycleCallbacks, 15, false));
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    // Reached when reflective members were missing, a read returned null or any
                    // step threw.
                    activity.recreate();
                    return;
                }
        }
    }
}
