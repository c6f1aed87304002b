package app.fragment;

import androidx.fragment.app.Fragment;

import app.checks.ParameterChecks;

public abstract class FragmentException extends RuntimeException {
   public final Fragment fragment;

   public FragmentException(Fragment fragment, String message) {
      super(message);
      // Checked after super(), so every instance holds a non-null fragment.
      ParameterChecks.checkNotNull(fragment, "fragment");
      this.fragment = fragment;
   }
}
