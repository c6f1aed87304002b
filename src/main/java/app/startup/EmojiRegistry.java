/*
 * Single shared instance carrying one assignable ThreadSupplier callback field.
 */
package app.startup;

import app.common.ThreadSupplier;

public final class EmojiRegistry {

  public static final EmojiRegistry sharedInstance = new EmojiRegistry();

  public ThreadSupplier callback;
}
