/*
 * A single shared options value with nothing set. Any two UnsetOptions compare equal, and they all
 * get the same fixed hash code.
 */
package values;

import java.util.Arrays;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class UnsetOptions implements Api.ApiOptions.Optional {
  public static final UnsetOptions instance = new UnsetOptions();

  @Override public boolean equals(final Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof UnsetOptions)) {
      return false;
    }
    // Each comparison is null against null, so this is always true once the type check passes.
    return Objects.equal(null, null)
        && Objects.equal(null, null)
        && Objects.equal(null, null)
        && Objects.equal(null, null)
        && Objects.equal(null, null);
  }

  @Override public int hashCode() {
    // The array is constant, so the hash is identical for all instances, consistent with equals.
    return Arrays.hashCode(new Object[] {
        Boolean.FALSE,
        Boolean.FALSE,
        null,
        Boolean.FALSE,
        Boolean.FALSE,
        null,
        null,
        null,
        null
    });
  }
}
