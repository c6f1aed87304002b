/*
 * Lazily creates one shared n_2 from an application context, built on the first call and returned
 * on every later one; locking on INSTANCE makes concurrent first calls share a single object.
 */
package app.util4;

import android.content.Context;

import androidx.emoji2.text.n_2;

/**
 * Lazily creates and holds a single shared instance.
 */
public final class EmojiCompatHolder {
    public static final EmojiCompatHolder INSTANCE = new EmojiCompatHolder();


    public n_2 emojiCompat;

    public EmojiCompatHolder() {
        emojiCompat = null;
    }

    public static n_2 getEmojiCompat(Context applicationContext) {
        synchronized (INSTANCE) {
            if (INSTANCE.emojiCompat == null) {
                // Falls back to the given context when it has no application context.
                Context context =
                        applicationContext.getApplicationContext() != null ? applicationContext.getApplicationContext() : applicationContext;
                INSTANCE.emojiCompat = new n_2(context, 1);
            }
            return INSTANCE.emojiCompat;
        }
    }
}
