/*
 * Builds a second ordinal lookup over ErrorEnum, once at class load, that covers only five
 * constants numbered 1 to 5 in their own order. The same constant can get a different number than
 * in the ten-entry table: FailedToCreateFirstHub is 3 here but 8 there.
 */
package app.ui.listeners;

import com.evrinex.sdk.model.errors.ErrorEnum;

public abstract class ErrorEnumSwitchMapAlt {
    public static final int[] $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum;

    static {
        // Constants that are not listed stay 0. A constant missing at run time is skipped by its
        // catch block without stopping the rest.
        int[] iArr = new int[ErrorEnum.values().length];
        $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum = iArr;
        try {
            iArr[ErrorEnum.UnavailableAutodeskId.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum[ErrorEnum.InvalidFirstLastName.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum[ErrorEnum.FailedToCreateFirstHub.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum[ErrorEnum.ConsumerNotVerified.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum[ErrorEnum.Unknown.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
    }
}
