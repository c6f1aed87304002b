/*
 * Returns a pulse offset rather than a value between from and to: the positive half of one sine
 * period, scaled by (to − from), and zero for the second half.
 */
package app.ui.effects;

import kotlin.jvm.internal.Intrinsics;

import android.animation.TypeEvaluator;

public final class PulseEvaluator
        implements TypeEvaluator {
    @Override
    public final Object evaluate(float fraction, Object object, Object object2) {
        Number number = (Number) object;
        Number number2 = (Number) object2;
        Intrinsics.checkNotNullParameter(number, "from");
        Intrinsics.checkNotNullParameter(number2, "to");
        // With from 0 and to 10, fraction 0.25 gives sin(π/2) = 1, so the result is 10.0. Fraction
        // 0.75 gives −1, which is clamped to 0.
        double wave = Math.sin(3.141592653589793d * 2.0d * (double) fraction);
        double pulse = Math.max(0.0, wave);
        return pulse * (number2.floatValue() - number.floatValue());
    }
}
