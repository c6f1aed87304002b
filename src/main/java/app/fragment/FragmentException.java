/*
 * Abstract unchecked exception that carries the Fragment it concerns; the constructor rejects a
 * null fragment.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public abstract class FragmentException extends RuntimeException {
   public final Fragment fragment;

   public FragmentException(Fragment fragment, String message) {
      super(message);
      Intrinsics.checkNotNullParameter(fragment, "fragment");
      this.fragment = fragment;
   }
}
