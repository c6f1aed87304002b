/*
 * Wraps one LDContext so it can act as a map or set key: two keys are equal exactly when their
 * contexts are equal by Objects.equals.
 */
package app.analytics2;

import com.launchdarkly.sdk.LDContext;

import java.util.Objects;

/**
 * A wrapper around an {@link LDContext} whose {@code equals} and {@code hashCode} compare the
 * wrapped context by value.
 */
public final class ContextKey {
    public final LDContext context;

    public ContextKey(LDContext context) {
        this.context = context;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj != null) {
                Class cls = obj.getClass();
                if (ContextKey.class == cls) {
                    ContextKey contextKey = (ContextKey) obj;
                    if (Objects.equals(this.context, contextKey.context)) {
                        return true;
                    }

                    return false;
                }
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the context together with a constant null, so equal contexts, including two null
        // ones, give equal hashes.
        return Objects.hash(this.context, null);
    }
}
