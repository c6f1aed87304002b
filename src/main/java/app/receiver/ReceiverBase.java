/*
 * Abstract broadcast receiver base with a private static int-keyed SparseArray of receivers.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.util.SparseArray;

public abstract class ReceiverBase extends BroadcastReceiver
{
  private static final SparseArray<BroadcastReceiver> receiverRefs = new SparseArray<>();
}
