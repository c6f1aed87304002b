/*
 * Base for the app's activities: it sets up edge-to-edge drawing, status and navigation bar colors
 * and icons, the options menu, and a connection-status broadcast subscription. Edge-to-edge mode
 * is switched on before super.onCreate. On Android 15 and later, a view sized to the status bar
 * inset is added to the decor to paint the status bar color. Subclasses supply layout and menu
 * resources and may override the color and light-icon hooks, and applyStatusBarAppearance runs
 * again after window attach and on focus gain. The connection receiver is registered with
 * LocalBroadcastManager only while the activity is resumed, which isResumed tracks. onDestroy
 * walks the view tree to detach children and clear listeners.
 */
package com.evrinex.helpers.view.activities;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evrinex.helpers.model.interfaces.ConnectionStatusInterface;

import app.util3.AppUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public abstract class BaseActivity extends AppCompatActivity
{

    /**
     * Simple name of the runtime subclass rather than BaseActivity, so each concrete screen gets
     * its own tag.
     */
    public final String TAG = this.getClass().getSimpleName();

    protected ActionBar mActionBar;
    protected Application mApp;
    /**
     * Created only on Android 15+ with edge-to-edge enabled and null otherwise, which
     * applyStatusBarAppearance checks before coloring it.
     */
    private View mStatusBarBackgroundView;

    /**
     * Null until registerToConnectionStatusBroadcast runs; each registration replaces it, and
     * unregistering sets it back to null.
     */
    private ConnectionStatusReceiver mConnectionStatusBroadcast;

    /**
     * Lets a receiver set up while paused wait for onResume instead of being registered at once.
     */
    protected boolean isResumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate and setContentView, so the content is laid out edge-to-edge
        // from the start.
        if (shouldUseEdgeToEdge()) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

            // From this level applyStatusBarAppearance no longer sets the window bar colors, so a
            // plain view pinned to the top of the decor paints the color instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                mStatusBarBackgroundView = new View(this);
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, 0);
                params.gravity = Gravity.TOP;

                decorView.addView(mStatusBarBackgroundView, params);
                // Keeps the view drawn above children the decor already had.
                mStatusBarBackgroundView.bringToFront();

                // Size the background view to the status bar height
                ViewCompat.setOnApplyWindowInsetsListener(mStatusBarBackgroundView, (v, windowInsets) -> {
                    int statusBarInsetTop = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    layoutParams.height = statusBarInsetTop;
                    v.setLayoutParams(layoutParams);
                    return windowInsets;
                });
            }
        }

        super.onCreate(savedInstanceState);

        int layoutId = getActivityLayout();
        // A layout id of 0 or less means the subclass sets its content itself.
        if (layoutId > 0) {
            setContentView(layoutId);
        }

        applyStatusBarAppearance();

        mApp = getApplication();
        mActionBar = getSupportActionBar();
    }

    /**
     * Reads the two overridable hooks and applies them through the background view (API 35+), the
     * insets controller, the raw system UI flag, and, below API 35, the window bar colors.
     */
    public void applyStatusBarAppearance() {
        int statusBarColor = getStatusBarColor();
        boolean useLightStatusBar = useLightStatusBar();

        if (mStatusBarBackgroundView != null) {
            mStatusBarBackgroundView.setBackgroundColor(statusBarColor);
        }

        Window window = getWindow();
        View decorView = window.getDecorView();

        // Set status bar icon color using WindowInsetsController
        WindowInsetsControllerCompat windowInsetsController =
                new WindowInsetsControllerCompat(window, decorView);
        windowInsetsController.setAppearanceLightStatusBars(useLightStatusBar);
        // Navigation bar icons follow the same light setting as the status bar icons.
        windowInsetsController.setAppearanceLightNavigationBars(useLightStatusBar);

        // Apply light status bar for backward compatibility
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (useLightStatusBar) {
            // Sets or clears only this one bit, keeping any other visibility flags already on the
            // decor.
            flags |= 0x00002000; // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags &= ~0x00002000;
        }
        decor.setSystemUiVisibility(flags);

        // The navigation bar gets the status bar color too.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setStatusBarColor(statusBarColor);
            getWindow().setNavigationBarColor(statusBarColor);
        }
    }

    /**
     * The cast requires MarginLayoutParams; other layout params throw ClassCastException when
     * insets arrive.
     */
    public void applyStatusBarInsetAsMargin(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.topMargin = statusBarHeight;
            v.setLayoutParams(params);
            return insets;
        });
    }

    /**
     * Same sizing as the background view in onCreate: the view's height becomes the status bar
     * inset, e.g. for a spacer at the top of a layout.
     */
    public void applyStatusBarInsetToView(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            int statusBarInsetTop = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = statusBarInsetTop;
            v.setLayoutParams(layoutParams);
            return windowInsets;
        });
    }

    /**
     * The padding replaces any padding the view had, on all four sides, with the system bar
     * insets.
     */
    public void applyWindowInsetsToView(View view) {
        // Apply window insets to the given view
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            // Get insets for status bar and navigation bar
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            // Apply padding to avoid overlapping with system bars
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);

            // Return insets to allow propagation to child views
            return insets;
        });
    }

    /**
     * Layout resource passed to setContentView; 0 skips it.
     */
    public abstract int getActivityLayout();

    /**
     * Menu resource inflated in onCreateOptionsMenu; 0 means no options menu.
     */
    public abstract int getMenuActions();

    public boolean shouldUseEdgeToEdge() {
        return true; // Default is true; override in subclasses as needed
    }

    public boolean useLightStatusBar() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (getMenuActions() != 0)
        {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(getMenuActions(), menu);
            return true;
        }
        // Returning false shows no menu for this activity.
        return false;
    }

    public boolean isMyServiceRunning(Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            // Compares fully qualified class names, so only the exact service class matches, not
            // subclasses.
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Detach the whole view hierarchy so its views can be released
        LinkedList<View> viewsQueue = new LinkedList<>();
        try
        {
            View root = findViewById(android.R.id.content);
            if (root != null)
            {
                viewsQueue.addLast(root);
            }

            while (!viewsQueue.isEmpty())
            {
                View view = viewsQueue.removeFirst();

                if (view instanceof ViewGroup)
                {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    {
                        View childView = ((ViewGroup) view).getChildAt(i);
                        if (childView != null)
                        {
                            viewsQueue.addLast(childView);
                        }
                    }
                    // A failed removal is ignored so the group's listeners still get cleared
                    // below.
                    try
                    {
                        ((ViewGroup) view).removeAllViews();
                    }
                    catch (Throwable e)
                    { /* ignore errors */ }

                    AppUtils.clearViewListeners((ViewGroup) view);
                }
            }
        }
        catch (Throwable e)
        { /* ignore errors */ }

        System.gc();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mConnectionStatusBroadcast);
        // Cleared after unregistering, so a registration made while paused waits for onResume.
        isResumed = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        isResumed = true;
        // Re-registers the receiver kept across pause; the action string must match the one
        // ConnectionStatusReceiver checks.
        if (mConnectionStatusBroadcast != null)
        {
            LocalBroadcastManager.getInstance(this).registerReceiver(mConnectionStatusBroadcast,
                    new IntentFilter("com.evrinex.helpers.controller.service.BROADCAST_CONNECTION_STATUS"));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Posted to the decor view so it runs on a later main-thread pass, after the current
            // focus or attach handling completes.
            getWindow().getDecorView().post(this::applyStatusBarAppearance);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().getDecorView().post(this::applyStatusBarAppearance);
    }

    //<editor-fold desc="Ui Things">
    public void enableScreenRotations()
    {
        // Unspecified lets the system choose the orientation again, dropping any fixed one.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Override to supply a different status bar color.
     *
     * @return the status bar color
     */
    public int getStatusBarColor()
    {
        // Looks up a color named primary_color in the app package by name. getIdentifier returns 0
        // when no such resource exists, and then the fixed RGB fallback below is used.
        int primaryColor = getResources().getIdentifier("primary_color", "color", getPackageName());
        if(primaryColor != 0) {
            return  ContextCompat.getColor(this,primaryColor);
        }
        return  Color.rgb(0x18, 0x2A, 0x3D);
    }

    // </editor-fold>

    //<editor-fold desc="Broadcasters things">
    public void registerToConnectionStatusBroadcast(ConnectionStatusInterface statusListener)
    {
        // Drops any previous receiver first, so at most one is registered at a time.
        unregisterToConnectionStatusBroadcast();
        mConnectionStatusBroadcast = new ConnectionStatusReceiver(new WeakReference<>(statusListener));
        // While paused, registration is left to onResume, which uses the field set above.
        if (isResumed)
        {
            LocalBroadcastManager.getInstance(this).registerReceiver(mConnectionStatusBroadcast,
                    new IntentFilter("com.evrinex.helpers.controller.service.BROADCAST_CONNECTION_STATUS"));
        }
    }

    public void unregisterToConnectionStatusBroadcast()
    {
        if (mConnectionStatusBroadcast != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mConnectionStatusBroadcast);
            // Nulled so onResume does not register it again.
            mConnectionStatusBroadcast = null;
        }
    }

    //</editor-fold>
}
