/*
 * Builds a lookup array once, when the class loads, that turns the ordinals of ten ErrorEnum
 * constants into the numbers 1 to 10 in a fixed order. Callers can then branch on a compact int
 * instead of the enum itself.
 */
package app.ui.listeners;

import com.evrinex.sdk.model.errors.ErrorEnum;

public abstract class ErrorEnumSwitchMap {
    public static final int[] $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum;

    static {
        // The array is sized from the enum as it exists at run time, so every ordinal is a valid
        // index. Ordinals of constants not listed here keep the default value 0.
        int[] iArr = new int[ErrorEnum.values().length];
        $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum = iArr;
        // Each assignment sits in its own try block. If a listed constant is absent from the enum
        // at run time, the NoSuchFieldError is swallowed, that number is never assigned, and the
        // remaining entries are still filled. For example, MissingCredentials maps to 1 and
        // Unknown maps to 10.
        try {
            iArr[ErrorEnum.MissingCredentials.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum[ErrorEnum.WrongCredentials.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum[ErrorEnum.InvalidPassword.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum[ErrorEnum.RegistrationFailed.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum[ErrorEnum.UnavailableAutodeskId.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum[ErrorEnum.EmailAlreadyRegistered.ordinal()] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum[ErrorEnum.InvalidFirstLastName.ordinal()] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum[ErrorEnum.FailedToCreateFirstHub.ordinal()] = 8;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum[ErrorEnum.ConsumerNotVerified.ordinal()] = 9;
        } catch (NoSuchFieldError unused9) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$errors$ErrorEnum[ErrorEnum.Unknown.ordinal()] = 10;
        } catch (NoSuchFieldError unused10) {
        }
    }
}
