/*
 * Packs many small, unrelated helpers into one final class whose integer kind is chosen by the
 * constructor and whose two untyped slots, i and j, hold that kind's collaborators. Each
 * constructor fills the slots for one role, and each role's methods cast the slots back to the
 * types that constructor stored. The roles include window-inset merging for a pager, showing and
 * hiding a viewer dock, wrapping an action-mode callback, span building for emoji, SSL server
 * socket creation, choosing an object constructor for a type, processing a license response,
 * caching availability checks and failing pending tasks. toString switches on the kind to pick a
 * rendering.
 */
package androidx.dynamicanimation.animation;

import stream.ByteSink;
import stream.DuplexStream;
import stream.ByteSource;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Choreographer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.emoji2.text.b0_2;
import androidx.emoji2.text.p_2;
import androidx.emoji2.text.TypefaceEmojiRasterizer;
import androidx.emoji2.text.TypefaceEmojiSpan;
import androidx.viewpager.widget.ViewPager;

import com.evrinex.a360.ui.activities.viewer.ViewerActivity;
import com.evrinex.a360.ui.activities.viewer.ViewerActivityCallbacks;
import com.evrinex.fusion.R;
import com.google.android.gms.common.api.Status;
import com.google.gson.internal.ObjectConstructor;

import licensing.LicenseDatabase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ServerSocket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * Implements several callback interfaces at once. Only the methods that match the slots filled by
 * the chosen constructor can run without a cast failure.
 */
public final class d_2 implements p_2, OnApplyWindowInsetsListener,
ViewerActivityCallbacks, scope.ScopeFactory, actionmode.ActionModeCallback, fi.iki.elonen.NanoHTTPD.ServerSocketFactory,
DuplexStream
{
    /**
     * Kind tag, set once by each constructor. toString switches on it, and some constructors fix
     * it to one value, such as 3, 12, 17, 18, 23 or 25.
     */
    public final int c;
    /**
     * Primary slot. Its type depends on the kind, and g may fill it lazily.
     */
    public Object i;
    /**
     * Secondary slot. Its type also depends on the kind.
     */
    public Object j;

    /**
     * Stores the kind and both slots as given, with no checks. Later casts depend on the caller
     * passing matching types.
     */
    public d_2(int kind, Object primary, Object secondary) {
        c = kind;
        i = primary;
        j = secondary;
    }

    /**
     * Returns null for a concrete class, so the caller only gets a message for a type that cannot
     * be instantiated directly. For example, Runnable.class is an interface and yields the
     * interface message, which names the type.
     */
    public static String q(Class type) {
        int modifiers = type.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            return
            "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: " +
            type.getName();
        }
        if (Modifier.isAbstract(modifiers)) {
            return
            "Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: " +
            type.getName() + "\nSee " + "https://github.com/google/gson/blob/main/Troubleshooting.md#".concat("r8-abstract-class");
        }
        return null;
    }
    /**
     * Returns the counting source that the exchange constructor stored in j.
     */
    @Override
    public ByteSource getOwner() {
        return (transfer.CountingSource)this.j;
    }
    /**
     * Forwards the click unchanged to the callback held in i.
     */
    @Override
    public boolean onActionItemClicked(actionmode.ActionModeSession session, MenuItem menuItem) {
        return ((actionmode.ActionModeCallback)this.i).onActionItemClicked(session, menuItem);
    }
    /**
     * Hides the dock view in j with a slide-out animation. The GONE (8) check stops repeated calls
     * from restarting the animation. The activity in i serves only as the Context for loading the
     * animation.
     */
    @Override
    public void showLoading() {
        View viewerView = (View)this.j;
        if (viewerView.getVisibility() != 8) {
            viewerView.setAnimation(android.view.animation.AnimationUtils.loadAnimation(((ViewerActivity)this.i), R.anim.viewer_dock_slide_out_to_bottom));
            viewerView.setVisibility(8);
        }
    }
    @Override
    public boolean onCreateActionMode(actionmode.ActionModeSession session, Menu menu) {
        return ((actionmode.ActionModeCallback)this.i).onCreateActionMode(session, menu);
    }
    /**
     * Mirror of showLoading. Visibility 0 (VISIBLE) is checked first, so a dock that is already
     * shown is not animated again.
     */
    @Override
    public void updateToolbar() {
        View viewerView = (View)this.j;
        if (viewerView.getVisibility() != 0) {
            viewerView.setAnimation(android.view.animation.AnimationUtils.loadAnimation(((ViewerActivity)this.i), R.anim.viewer_dock_slide_in_from_bottom));
            viewerView.setVisibility(0);
        }
    }
    /**
     * Builds a child scope that shares the root of the owner in j and takes the given context as
     * its parent.
     */
    @Override
    public Object createChild(scope.Scope context) {
        return new scope.Scope(((scope.ScopeOwner)this.j).root, context, 0);
    }
    /**
     * Returning true lets processing go on to the next emoji. Metadata marked for system rendering
     * gets no span, so the platform draws that emoji.
     */
    @Override
    public boolean g(CharSequence charSequence, int index, int length, TypefaceEmojiRasterizer metadata) {
        if (metadata.isPreferredSystemRender()) {
            return true;
        }
        // The span target is created on the first emoji that needs a span. Spannable input is
        // reused as it is, and any other text is first copied into a SpannableString.
        if (this.i == null) {
            this.i = new b0_2((charSequence instanceof Spannable) ? (Spannable)charSequence :
            new SpannableString(charSequence));
        }
        util.ThreadSupplier threadSupplier = (util.ThreadSupplier)this.j;
        // getClass() here only forces a NullPointerException when j is null.
        threadSupplier.getClass();
        // The span covers index up to, but not including, the value passed as length. That value
        // is used as the end offset. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // out of the span.
        TypefaceEmojiSpan span = new TypefaceEmojiSpan(metadata);
        ((b0_2)this.i).setSpan(span, index, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }
    /**
     * Returns whatever g built. It stays null when no span was added and the slot started empty.
     */
    @Override
    public Object getResult() {
        return (b0_2)this.i;
    }
    @Override
    public void setImmersiveMode(boolean z) {
    }

    /**
     * The SSL factory in i creates the socket. The protocols in j are enabled when present, and
     * every supported protocol is enabled when j is null. Server mode is set, and client
     * certificates are neither requested nor required.
     */
    @Override
    public ServerSocket create() throws IOException {
        SSLServerSocket serverSocket = (SSLServerSocket)((SSLServerSocketFactory)this.i).createServerSocket();
        String[] protocols = (String[])this.j;
        if (protocols != null) {
            serverSocket.setEnabledProtocols(protocols);
        } else {
            serverSocket.setEnabledProtocols(serverSocket.getSupportedProtocols());
        }
        serverSocket.setUseClientMode(false);
        serverSocket.setWantClientAuth(false);
        serverSocket.setNeedClientAuth(false);
        return serverSocket;
    }

    /**
     * Returns the Type held in i.
     */
    @Override
    public Type getGenericType() {
        return (Type)this.i;
    }
    /**
     * The wrapped callback in i is told first, and then the delegate in j tears down its
     * action-mode UI.
     */
    @Override
    public void onDestroyActionMode(actionmode.ActionModeSession session) {
        ((actionmode.ActionModeCallback)this.i).onDestroyActionMode(session);
        delegate.DelegateImpl this0 = (delegate.DelegateImpl)this.j;
        // Drops any pending popup show, so a popup is not shown after the mode has ended.
        if (this0.actionModePopup != null) {
            this0.window.getDecorView().removeCallbacks(this0.showActionModePopup);
        }
        // Any earlier fade is cancelled before a new fade to alpha 0 starts, so two animations
        // never drive the same view. The new fade is kept in fadeAnim so a later call can cancel
        // it.
        if (this0.actionModeView != null) {
            ViewPropertyAnimatorCompat previousFade = this0.fadeAnim;
            if (previousFade != null) {
                previousFade.cancel();
            }
            ViewPropertyAnimatorCompat fade = ViewCompat.animate(this0.actionModeView);
            fade.alpha(0.0f);
            this0.fadeAnim = fade;
            fade.setListener(new delegate.FadeListener(this, 2));
        }
        ((delegate.AppCompatHost)this0.appCompatCallback).onSupportActionModeFinished(this0.actionMode);
        this0.actionMode = null;
        ViewGroup group = this0.subDecor;
        ViewCompat.requestApplyInsets(group);
        this0.updateAfterActionMode();
    }
    /**
     * Returns the counting sink that the exchange constructor stored in i.
     */
    @Override
    public ByteSink getCallback() {
        return (transfer.CountingSink)this.i;
    }
    @Override
    public void dismissPanels() {
    }
    /**
     * Requests a fresh insets pass on the sub-decor before the wrapped callback prepares the menu.
     */
    @Override
    public boolean onPrepareActionMode(actionmode.ActionModeSession session, Menu menu) {
        ViewGroup group = ((delegate.DelegateImpl)this.j).subDecor;
        ViewCompat.requestApplyInsets(group);
        return ((actionmode.ActionModeCallback)this.i).onPrepareActionMode(session, menu);
    }
    /**
     * Adds a "name=value" entry to the list in i. String.valueOf renders null as "null", and the
     * builder is sized to the exact length. For example, o(3, "width") adds "width=3".
     */
    public void o(Object o, String str) {
        String value = String.valueOf(o);
        String entry = new StringBuilder(str.length() + 1 + value.length()).append(str).append("=").append(value).toString();
        ((java.util.ArrayList)i).add(entry);
    }
    /**
     * Consumed insets are returned untouched. Otherwise every child receives the full insets, and
     * each side becomes the smallest value seen across the parent and all children.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat originalInsets) {
        ViewPager viewPager = (ViewPager) j;
        WindowInsetsCompat insets = ViewCompat.onApplyWindowInsets(view, originalInsets);
        if (insets.isConsumed()) {
            return insets;
        }
        // The Rect in i is reused on every pass instead of allocating a new one.
        Rect rect = (Rect)i;
        rect.left = insets.getSystemWindowInsetLeft();
        rect.top = insets.getSystemWindowInsetTop();
        rect.right = insets.getSystemWindowInsetRight();
        rect.bottom = insets.getSystemWindowInsetBottom();
        // Worked example: the top inset is 50, and two children return 0 and 50, so the top
        // becomes min(0, 50, 50) = 0. With no children, the original insets come back unchanged.
        int childCount = viewPager.getChildCount();
        for (int index = 0; index < childCount; index++) {
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(viewPager.getChildAt(index), insets);
            rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
        }
        return insets.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }
    /**
     * Writes back one database record per index of the response, then records the app version and
     * schedules the next check. The finally block clears the checking flag even when an exception
     * escapes.
     */
    public void p() {
        verification.LicenseResponse response = (verification.LicenseResponse)i;
        Vector nonce = response.nonces;
        app.imageloader.DispatchRunnable first = (app.imageloader.DispatchRunnable)j;
        licensing.LicenseChecker licenseChecker = (licensing.LicenseChecker)first.first;
        Context context = (Context)first.second;
        try {
            // The number of nonces bounds the loop. Keys and expirations are read with bounds
            // checks, so a shorter key list gives a null key, which is skipped, and a shorter
            // expiration list gives -1.
            int countSPD = nonce.size();
            LicenseDatabase db = LicenseDatabase.getInstance(context);
            // becomes -1 once any entry has been written back
            int dbState = 0;
            if (countSPD != 0) {
                for (int index = 0; index < countSPD; ++index) {
                    Vector keys = response.keys;
                    String key = index < keys.size() ? (String)keys.elementAt(index) : null;
                    if (key != null) {
                        context.getPackageName();
                        licensing.LicenseEntry entry = new licensing.LicenseEntry(index, key);
                        Vector expirations = response.expirations;
                        long expiration = index < expirations.size() ? (Long)expirations.elementAt(index) : -1L;
                        licensing.LicenseEntry stored = db.find(key);
                        boolean absent;
                        // A stored record whose file name equals the key counts as present without
                        // fetching. A different file name has its old file deleted before a fresh
                        // fetch.
                        if (stored != null && stored.fileName != null) {
                            if (key.equals(stored.fileName)) {
                                absent = false;
                            } else {
                                File file = new File(storage.LicenseFiles.pathFor(licenseChecker, stored.fileName));
                                if (file.exists()) {
                                    file.delete();
                                }
                                absent = !storage.LicenseFiles.fetch(licenseChecker, key, expiration, true);
                            }
                        } else {
                            absent = !storage.LicenseFiles.fetch(licenseChecker, key, expiration, true);
                        }
                        // A failed fetch saves a blank record with status -1, carrying only the
                        // nonce and the expiration.
                        if (absent) {
                            entry.validUntil = 0L;
                            entry.data = "";
                            entry.timestamp = 0L;
                            entry.status = 0;
                            entry.retries = 0;
                            entry.failures = 0;
                            entry.updates = 0;
                            entry.checks = 0;
                            entry.nonce = index < nonce.size() ? (String)nonce.elementAt(index) : null;
                            entry.expiration = expiration;
                            entry.status = -1;
                            db.save(entry);
                        } else {
                            // With no existing record, a new one is saved with status 200 and
                            // validUntil set to the expiration. The continue skips the dbState
                            // update below, so dbState stays 0 in that case.
                            licensing.LicenseEntry value = db.find(entry.fileName);
                            if (value == null) {
                                entry.status = 200;
                                entry.expiration = expiration;
                                entry.validUntil = expiration;
                                entry.nonce = index < nonce.size() ? (String)nonce.elementAt(index) : null;
                                db.save(entry);
                                continue;
                            }
                            // A record that already has status 200 is left alone. Any other status
                            // only gets its nonce refreshed.
                            if (value.status == 200) {
                                continue;
                            }
                            value.nonce = index < nonce.size() ? (String)nonce.elementAt(index) : null;
                            db.save(value);
                        }
                        dbState = -1;
                    }
                }
            }
            try {
                PackageManager packageManager = context.getPackageManager();
                String packageName = context.getPackageName();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                // dbState is -1 only when some iteration reached the end of the loop body, which
                // happens after a blank save or a nonce refresh.
                db.updateVersion(packageInfo.versionCode, dbState);
                Class checkerClass = licenseChecker.getClass();

                // A result of 0 reports 5 to the callback. A result of 1 reports 15 and then
                // throws. Any other value reports nothing.
                int alarmSet = licensing.LicenseChecker.scheduleCheck(context, licenseChecker.checkSettings, checkerClass);
                if (alarmSet != 0) {
                    if (alarmSet == 1) {
                        licenseChecker.callback.onResult(15);
                        throw new RuntimeException("Error with LVL checking and database integrity");
                    }
                } else {
                    licenseChecker.callback.onResult(5);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException("Error with getting information from package name");
            }
        } finally {
            licensing.LicenseChecker.setChecking(false);
        }
    }
    /**
     * Code 291 reports 16 and code 561 reports 15. Any other code only clears the checking flag in
     * the finally block.
     */
    public void r(int responseCode) {
        licensing.LicenseChecker checker = (licensing.LicenseChecker)((app.imageloader.DispatchRunnable)j).first;
        try {
            if (responseCode == 291) {
                checker.callback.onResult(16);
            }

            if (responseCode == 561) {
                checker.callback.onResult(15);
            }
        } finally {
            licensing.LicenseChecker.setChecking(false);
        }

    }
    /**
     * Tries sources in a fixed order and returns the first match: enum collections, an accessible
     * no-args constructor, a default collection or map implementation, a message for types that
     * cannot be instantiated, and finally a fallback chosen by readonlyArray.
     */
    public ObjectConstructor s(types.TypeKey typeToken, boolean readonlyArray) {
        Type type = typeToken.type;
        Class rawType = typeToken.rawType;
        Map map = (Map)this.i;
        if (map.get(type) != null) {
            throw new ClassCastException();
        }

        if (map.get(rawType) != null) {
            throw new ClassCastException();
        }

        com.google.gson.internal.b_2 specialConstructor;
        // Any subtype of EnumSet matches here, but EnumMap must match exactly.
        if (EnumSet.class.isAssignableFrom(rawType)){
            specialConstructor = new com.google.gson.internal.b_2(type, 0);
        } else {
            specialConstructor = rawType == EnumMap.class ? new com.google.gson.internal.b_2(type, 1) : null;
        }

        // Special case collections and maps which GSON creates specific implementations for
        if (specialConstructor != null) {
            return specialConstructor;
        }
        com.google.gson.internal.f_2.e((List)this.j);
        // Next try raw types with no-args constructor
        ObjectConstructor defaultConstructor = null;
        // Abstract classes skip the lookup. A null parameter list asks for the constructor with no
        // parameters, and a missing one is treated as null.
        if (!Modifier.isAbstract(rawType.getModifiers())) {
            Constructor declaredConstructor;
            try {
                declaredConstructor = rawType.getDeclaredConstructor(null);
            } catch (NoSuchMethodException e) {
                declaredConstructor = null;
            }
            if (declaredConstructor != null) {
                String failure;
                try {
                    // setAccessible can throw. The message is then handed to a_2 with code 1
                    // instead of being thrown here, so the error surfaces only if that constructor
                    // is used.
                    declaredConstructor.setAccessible(true);
                    failure = null;
                } catch (Exception e) {
                    failure = "Failed making constructor '" + reflection.ReflectionSupport.describeConstructor(declaredConstructor)
                            + "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: "
                            + e.getMessage() + reflection.ReflectionSupport.hint(e);
                }
                if (failure != null) {
                    defaultConstructor = new com.google.gson.internal.a_2(failure, 1);
                } else {
                    defaultConstructor = new com.google.android.material.bottomsheet.a_2(declaredConstructor, 4);
                }
            }
        }
        if (defaultConstructor != null) {
            return defaultConstructor;
        }
        com.google.android.material.drawable.a_2 defaultImpl = null;
        // Implementations are tried in order, and the first one the raw type can hold wins. For
        // example, List and Collection get ArrayList, Set gets LinkedHashSet, SortedSet gets
        // TreeSet, and Queue falls through to ArrayDeque.
        if (Collection.class.isAssignableFrom(rawType)) {
            if (rawType.isAssignableFrom(ArrayList.class)) {
                defaultImpl = new com.google.android.material.drawable.a_2(8);
            } else if (rawType.isAssignableFrom(LinkedHashSet.class)) {
                defaultImpl = new com.google.android.material.drawable.a_2(9);
            } else if (rawType.isAssignableFrom(TreeSet.class)) {
                defaultImpl = new com.google.android.material.drawable.a_2(10);
            } else if (rawType.isAssignableFrom(ArrayDeque.class)) {
                defaultImpl = new com.google.android.material.drawable.a_2(11);
            }
        } else if (Map.class.isAssignableFrom(rawType)) {
            // A raw Map, or one without type arguments, counts as string-keyed whenever it accepts
            // LinkedTreeMap. A parameterized Map does only when its first type argument resolves to String.
            boolean stringKeys = rawType.isAssignableFrom(com.google.gson.internal.LinkedTreeMap.class);
            // The empty-array test guards the index read. For example, Map<String, Integer> keeps
            // stringKeys set, while Map<Integer, String> moves on to the LinkedHashMap check.
            if (stringKeys && type instanceof ParameterizedType) {
                Type[] typeArguments = ((ParameterizedType)type).getActualTypeArguments();
                if (typeArguments.length == 0 || com.google.gson.internal.$Gson$Types.getRawType(typeArguments[0]) != String.class) {
                    stringKeys = false;
                }
            }

            if (stringKeys) {
                defaultImpl = new com.google.android.material.drawable.a_2(12);
            } else if (rawType.isAssignableFrom(LinkedHashMap.class)) {
                defaultImpl = new com.google.android.material.drawable.a_2(4);
            } else if (rawType.isAssignableFrom(TreeMap.class)) {
                defaultImpl = new com.google.android.material.drawable.a_2(5);
            } else if (rawType.isAssignableFrom(ConcurrentHashMap.class)) {
                defaultImpl = new com.google.android.material.drawable.a_2(6);
            } else if (rawType.isAssignableFrom(ConcurrentSkipListMap.class)) {
                defaultImpl = new com.google.android.material.drawable.a_2(7);
            }
        }
        if (defaultImpl != null) {
            return defaultImpl;
        }
        // Only reached when no constructor or default implementation applies.
        String failure = q(rawType);
        if (failure != null) {
            return new com.google.gson.internal.a_2(failure, 0);
        }
        // Without readonlyArray, the result carries a message asking for a registered creator.
        // With it, rawType goes to the last fallback.
        if (!readonlyArray) {
            String message = "Unable to create instance of " + rawType
                    + "; Register an InstanceCreator or a TypeAdapter for this type.";
            return new com.google.gson.internal.a_2(message, 2);
        }
        return new com.google.android.material.bottomsheet.a_2(rawType, 5);
    }
    /**
     * Parses the markup collected in the StringBuilder in i. With an empty tag list in j, the
     * parsed text is returned as a SpannableString.
     */
    public SpannableString t()
    {
        SpannableString returnStr = new SpannableString(Html.fromHtml(((StringBuilder)i).toString()));

        ArrayList tags = (ArrayList)j;
        if (tags.size() > 0) {
            ((markup.HtmlTag)tags.get(0)).getClass();
            throw null;
        }
        return returnStr;
    }

    @Override
    public String toString()
    {
        // Kinds 19, 6, 18 and 25 have their own renderings. Every other kind uses Object's
        // default.
        switch(c)
        {
        case 19:
            return t().toString();
        case 6:
            return ((Map)this.i).toString();
        case 18:
            {
                // Prints the first nine entries of values between brackets, followed by the
                // variable itself. When i is null the loop is skipped.
                app.solver.SolverVariable variable = (app.solver.SolverVariable)this.i;
                String text = "[ ";
                if (variable != null) {
                    for (int index = 0; index < 9; index++) {
                        text = app.solver.ToolStyleResolver.startWith(text).append(((app.solver.SolverVariable)this.i).values[index]).append(" ").toString();
                    }
                }

                return app.solver.ToolStyleResolver.join(text, "] ").append((app.solver.SolverVariable)this.i).toString();
            }
        // Example: a target of class Foo with entries "a=1" and "b=2" renders as "Foo{a=1, b=2}".
        // The separator goes only between entries, and 100 is only the builder's starting
        // capacity.
        case 25:{
            StringBuilder builder = new StringBuilder(100);
            builder.append(j.getClass().getSimpleName());
            builder.append('{');
            ArrayList params = (ArrayList)this.i;
            int size = params.size();
            for (int index = 0; index < size; index++) {
                builder.append((String)params.get(index));
                if (index < size - 1) {
                    builder.append(", ");
                }
            }
            return builder.append('}').toString();
        }

        default: return super.toString();
        }
    }
    /**
     * Both outcomes are posted to the handler in j, so the callback in i runs on that handler's
     * thread. A result of 0 delivers the typeface, and any other result delivers the code.
     */
    public void v(fonts.TypefaceResult res) {
        Handler handler = (Handler)j;
        androidx.appcompat.view.menu.h_2 callback = (androidx.appcompat.view.menu.h_2)i;
        int result = res.result;
        if (result == 0) {
            Typeface typeface = res.typeface;
            handler.post(new app.imageloader.DispatchRunnable(callback, typeface, 4, false));
            return;
        }
        handler.post(new androidx.emoji2.text.i_2(result, 2, callback));
    }
    /**
     * Results are cached per minimum version in the SparseIntArray in i, with -1 marking a miss.
     * Every read and write holds the array's lock.
     */
    public int w(android.content.Context context, api.ApiClient client){
        util.Checks.checkNotNull(context);
        util.Checks.checkNotNull(client);
        int minVersion = client.minVersion();
        SparseIntArray cache = (SparseIntArray)this.i;
        int cached;
        synchronized(cache) {
            cached = cache.get(minVersion, -1);
        }

        if (cached != -1) {
            return cached;
        }
        SparseIntArray results = (SparseIntArray)this.i;
        synchronized(results) {
            int result = 0;
            int index = 0;

            // a higher version already known to be available implies this one is too
            while(true) {
                if (index >= results.size()) {
                    result = -1;
                    break;
                }

                int key = results.keyAt(index);
                if (key > minVersion && results.get(key) == 0) {
                    break;
                }

                ++index;
            }

            if (result == -1) {
                result = ((availability.AvailabilityChecker)j).check(context, minVersion);
            }

            // The computed result is stored under the requested version whether it came from the
            // scan or from the checker.
            results.put(minVersion, result);
            return result;
        }
    }
    /**
     * Each map is copied under its own lock, and the copies are iterated with no lock held, so the
     * callbacks cannot deadlock against callers that lock these maps.
     */
    public void x(boolean notifyAll, Status status) {
        Map pending = (Map)this.i;
        HashMap pendingCopy;
        synchronized(pending) {
            pendingCopy = new HashMap<>(pending);
        }

        Map tasks = (Map)this.j;
        HashMap tasksCopy;
        synchronized(tasks) {
            tasksCopy = new HashMap<>(tasks);
        }

        for (Map.Entry entry : (Set<Map.Entry>)pendingCopy.entrySet()) {
            if (notifyAll || (Boolean)entry.getValue()) {
                throw new ClassCastException();
            }
        }

        // A task is failed with the given status when notifyAll is set or when its flag is true.
        for (Map.Entry entry : (Set<Map.Entry>)tasksCopy.entrySet()) {
            if (notifyAll || (Boolean)entry.getValue()) {
                ((tasks.TaskSource)entry.getKey()).trySetError(new app.analytics.ApiStatusException(status));
            }
        }

    }
     /**
      * Sets only the kind. Both slots stay null.
      */
     public d_2(int kind,boolean b){
        this.c = kind;
    }


    /**
     * Takes the secondary object first and the primary second, the reverse of the three-argument
     * constructor.
     */
    public d_2(Object secondary, Object primary, int kind, boolean b){
        this.c = kind;
        this.j = secondary;
        this.i = primary;
    }

    /**
     * Kind 23 keeps the task in i and the non-null outer instance in j.
     */
    public d_2(d_2 this0,tasks.TaskSource task){
        c = 23;
        i = task;
        Objects.requireNonNull(this0);
        j = this0;
    }


    /**
     * Kind 25 keeps the target in j and starts an empty entry list in i. o fills the list and
     * toString renders it.
     */
    public d_2(Object target){
        c = 25;
        this.j = target;
        this.i = new ArrayList<>();
    }

    /**
     * Kind 20 keeps the name in j and the callbacks in i.
     */
    public d_2(String name, android.support.v4.media.session.a_2 callbacks, app.network.SocketPlatformAdapter portMgr){
        c = 20;
        this.j = name;
        this.i = callbacks;
    }

    /**
     * Kind 24 keeps a random UUID string in i and at most the last six characters of str in j. For
     * example, "session-abc123" gives "abc123", "ab" stays "ab", and null stays null.
     */
    public d_2(String str){
        c = 24;
        i =  UUID.randomUUID().toString();
        if(str == null){
            j=null;
        } else{
            j=str.substring(Math.max(0, str.length()-6));
        }
    }
    /**
     * Kind 18 keeps the row in j and leaves i null.
     */
    public d_2(solver.GoalRow priorityGoalRow){
        c = 18;
        j = priorityGoalRow;
    }

    /**
     * Kind 12 builds a Messenger whose handler refers back to this instance, and then stores the
     * checker in i.
     */
    public d_2(licensing.LicenseChecker checker){
        c = 12;
        i = null;
        j = new Messenger(new messaging.IncomingHandler(this));
        i = checker;
    }

 /**
  * Kind 17 wraps the sink and source of the exchange's connection in counting wrappers, both
  * created with -1 and true. getCallback and getOwner return them.
  */
 public d_2(exchange.Exchange requestExchange){
        c = 17;
        this.i = new transfer.CountingSink(requestExchange, ((codecs.Codec) requestExchange.codec).connection().sink(), -1L, true);
        this.j = new transfer.CountingSource(requestExchange, ((codecs.Codec) requestExchange.codec).connection().source(), -1L, true);
    }

    /**
     * Kind 3 copies the colors into int[] i and the positions into float[] j. The positions list
     * needs at least as many entries as the colors list, and a null element fails when it is
     * unboxed.
     */
    public d_2(java.util.ArrayList colors, java.util.ArrayList positions){
        c = 3;
        int size = colors.size();
        this.i = new int[size];
        this.j = new float[size];

        for(int index = 0; index < size; ++index) {
            ((int[])this.i)[index] = (Integer)colors.get(index);
            ((float[])this.j)[index] = (Float)positions.get(index);
        }
    }
    /**
     * Two entries, placed at positions 0 and 1.
     */
    public d_2(int start, int end){
        c = 3;
        i = new int[]{start,end};
        j = new float[]{0f, 1f};
    }

    public d_2(int kind){
        this.c = kind;
        // Kind 21 gets two synchronized maps with weak keys, so an entry can go once its key is no
        // longer referenced. Kind 26 gets the cache and checker used by w. Every other kind takes
        // the current thread's Choreographer and Looper. Choreographer.getInstance throws on a
        // thread that has no looper.
        switch(kind)
        {
        case 21:
            this.i = java.util.Collections.synchronizedMap(new WeakHashMap<>());
            this.j = java.util.Collections.synchronizedMap(new WeakHashMap<>());
            break;
        case 26: this.i = new SparseIntArray();
            this.j = availability.AvailabilityChecker.instance;
            break;
        default: this.i = android.view.Choreographer.getInstance();
            this.j = android.os.Looper.myLooper();
            break;
        }
    }
    /**
     * Three entries, placed at positions 0, 0.5 and 1.
     */
    public d_2(int start, int center, int end){
        c = 3;
        i = new int[]{start,center,end};
        j = new float[]{0f, 0.5f, 1f};
    }


    /**
     * Kind 27 attaches a watcher to the field and installs one shared editable factory.
     */
    public d_2(android.widget.EditText editText) {
     c = 27;
     this.i = editText;
     editing.EditTextWatcher watcher = new editing.EditTextWatcher(editText);
     this.j = watcher;
     editText.addTextChangedListener(watcher);
     // Double-checked locking creates the factory only once across threads. If the layout watcher
     // class cannot be loaded, the error is ignored and that field stays unset.
     if (editing.WatcherEditableFactory.instance == null) {
        synchronized(editing.WatcherEditableFactory.lock) {
            if (editing.WatcherEditableFactory.instance == null) {

                editing.WatcherEditableFactory factory = new editing.WatcherEditableFactory();

                try {
                    editing.WatcherEditableFactory.changeWatcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, editing.WatcherEditableFactory.class.getClassLoader());
                } catch (Throwable e) {
                }

                editing.WatcherEditableFactory.instance = factory;
            }
        }
    }

    // Runs on every construction, so each field gets the shared factory even when it already
    // existed.
    editText.setEditableFactory(editing.WatcherEditableFactory.instance);
}

    /**
     * Kind 2 keeps the pager in j and a reusable Rect in i, which onApplyWindowInsets uses.
     */
    public d_2(ViewPager viewPager){
        c = 2;
        this.j = viewPager;
        this.i = new Rect();
    }

}
