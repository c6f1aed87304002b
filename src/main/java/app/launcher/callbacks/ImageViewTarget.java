/*
 * Serves unrelated roles depending on what target holds: a weak ImageView reference that receives
 * bitmaps or drawables on the UI thread, a DirectionAlgorithm used to guess text direction from
 * the first strong character, or a ToolbarController whose menu events it forwards to the window
 * callback. The dismissing flag is the fallback direction in isRtlText and a re-entry guard in
 * onCloseMenu. Two static helpers read an ImageView int field by reflection and build a diagnostic
 * payload.
 */
package app.launcher.callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

import com.launchdarkly.sdk.ObjectBuilder;

import appbar.ToolbarController;
import textdirection.DirectionAlgorithm;
import util.AppUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public final class ImageViewTarget implements MenuPresenter.Callback {
    /**
     * Its runtime type must match the methods used: WeakReference for getView and the setters,
     * DirectionAlgorithm for isRtlText, ToolbarController for the menu callbacks. Any other
     * pairing throws ClassCastException.
     */
    public final Object target;
    public boolean dismissing;

    public ImageViewTarget(Object target) {
        this.target = target;
    }

    public ImageViewTarget(boolean dismissing, Object target) {
        this.dismissing = dismissing;
        this.target = target;
    }

    public ImageViewTarget(Object target, boolean b) {
        this.target = target;
        this.dismissing = b;
    }

    /**
     * Holds the image view through a weak reference.
     */
    public ImageViewTarget(ImageView imageView) {
        if (imageView == null) {
            throw new IllegalArgumentException("view must not be null");
        } else {
            this.target = new WeakReference<View>(imageView);
            this.dismissing = true;
        }
    }

    public ImageViewTarget(DirectionAlgorithm algorithm, boolean b) {
        this(algorithm);
        this.dismissing = b;
    }

    /**
     * Returns true if the first strong directional character among the first
     * {@code length} characters is right-to-left, false if it is left-to-right,
     * and the default flag if there is none.
     */
    public boolean isRtlText(CharSequence text, int length) {
        if (text != null && length >= 0 && text.length() - length >= 0) {
            DirectionAlgorithm algorithm = (DirectionAlgorithm) this.target;
            if (algorithm == null) {
                return this.isDismissing();
            } else {
                // State 2 means no strong character yet, 0 means right-to-left and 1 means
                // left-to-right, and the loop stops as soon as state leaves 2. For example, in
                // "abc" the 'a' is LEFT_TO_RIGHT (0), falls through to state = 1, and the result
                // is false; a Hebrew letter is RIGHT_TO_LEFT (1) and gives true; "123" hits the
                // default case each time and returns the flag.
                int state = 2;

                for (int index = 0; index < length && state == 2; ++index) {
                    byte directionality = Character.getDirectionality(text.charAt(index));
                    if (directionality != 0) {
                        if (directionality != 1 && directionality != 2) {
                            switch (directionality) {
                                // Left-to-right embedding and override codes (14, 15) count as
                                // left-to-right, and right-to-left embedding and override codes
                                // (16, 17) count as right-to-left.
                                case 14:
                                case 15:
                                    break;
                                case 16:
                                case 17:
                                    state = 0;
                                    continue;
                                default:
                                    state = 2;
                                    continue;
                            }
                        } else {
                            state = 0;
                            continue;
                        }
                    }

                    state = 1;
                }

                if (state != 0) {
                    if (state != 1) {
                        return this.isDismissing();
                    }
                    return false;
                }
                return true;
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    public boolean isDismissing() {
        return this.dismissing;
    }

    /**
     * Returns the wrapped image view, or null once it has been collected.
     */
    public ImageView getView(){
        return (ImageView) ((WeakReference) this.target).get();
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        ((ToolbarController) this.target).windowCallback.onMenuOpened(108, menu);
        return true;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        ToolbarController controller = (ToolbarController) this.target;
        // The flag is raised around the close, so any onCloseMenu call made while it runs returns
        // at once and each outer close reports onPanelClosed only once.
        if (!this.dismissing) {
            this.dismissing = true;
            controller.toolbarWrapper.toolbar.dismissPopupMenus();
            controller.windowCallback.onPanelClosed(108, menu);
            this.dismissing = false;
        }
    }

    public static int readIntField(ImageView view, String fieldName) {
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int value = (Integer)field.get(view);
            // Zero, negatives and Integer.MAX_VALUE all become 0, as does any reflection or cast
            // failure; for example, a field holding 2147483647 returns 0.
            return value > 0 && value < 2147483647 ? value : 0;
        } catch (Exception e) {
            AppUtils.logException(e);
            return 0;
        }
    }

    public static ObjectBuilder createDiagnosticContext(String kind, long creationDate, androidx.dynamicanimation.animation.d_2 diagnosticId) {
        ObjectBuilder builder;
        (builder = new ObjectBuilder()).put("kind", kind);
        builder.put("creationDate", creationDate);
        ObjectBuilder idBuilder = new ObjectBuilder();
        idBuilder.put("diagnosticId", (String) diagnosticId.i);
        idBuilder.put("sdkKeySuffix", (String) diagnosticId.j);
        builder.put("id", idBuilder.build());
        return builder;
    }

    public boolean setBitmap(Bitmap bitmap) {
        // Only the main thread may touch the view; any other thread gets a logged error and false.
        // False is also returned once the view has been collected, so callers can tell whether the
        // image was applied.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = (View) ((WeakReference) this.target).get();
            if (view != null) {
                ((ImageView) view).setImageBitmap(bitmap);
                return true;
            } else {
                return false;
            }
        } else {
            AppUtils.logError(null, "Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
            return false;
        }
    }

    public boolean setDrawable(Drawable drawable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = (View) ((WeakReference) this.target).get();
            if (view != null) {
                ((ImageView) view).setImageDrawable(drawable);
                // Animated drawables are started here because setting one alone leaves it on its
                // first frame.
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable)drawable).start();
                }

                return true;
            } else {
                return false;
            }
        } else {
            AppUtils.logError(null, "Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
            return false;
        }
    }
}
