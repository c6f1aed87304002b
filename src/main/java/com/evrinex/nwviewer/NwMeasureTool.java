/*
 * Reads and sets measurement units, display format and decimal precision through native code, and
 * reports whether a 2D file supports measuring and whether the model has topology. Most methods
 * are package-private, so only this package can call them. The nested classes hold int constants
 * for unit and display-format codes.
 */
package com.evrinex.nwviewer;

import android.content.Context;

public class NwMeasureTool {

    public NwMeasureTool(Context ctx, NwView glView) {}

    void clearMeasurement() {
        nativeClearMeasurement();
    }

    int getFileLinearUnitCode() {
        return nativeGetFileLinearUnits();
    }

    /**
     * Returns the unit used for display, which can differ from the file's own unit returned by
     * getFileLinearUnitCode.
     */
    int getLinearDisplayUnits() {
        return nativeGetDisplayLinearUnit();
    }

    int getLinearDisplayFormat() {
        return nativeGetLinearDisplayFormat();
    }

    int getMeasurementPrecision() {
        return nativeGetDecimalPlacesPref();
    }

    /**
     * Measuring in a 2D file is reported as available exactly when the native side has
     * model-to-viewport transforms.
     */
    boolean isMeasureAvailableIn2DFile() {
        return nativeHasModelViewportTransforms();
    }

    /**
     * Sets the display unit and the precision in one native call, while setMeasurementPrecision
     * changes only the decimal places.
     */
    void setLinearUnitsForDisplay(int displayUnits, int precision) {
        nativeSetDisplayUnits(displayUnits,  precision);
    }

    void setMeasurementPrecision(int decimalPlaces) {
        nativeSetDecimalPlacesPref(decimalPlaces);
    }

    public boolean hasTopology() {return nativeHasTopology(); }

    // Public enums
    public class LinearUnits {
        static public final int METERS = 0;
        static public final int CENTIMETRES = 1;
        static public final int MILLIMETRES = 2;
        static public final int FEET = 3;
        static public final int INCHES = 4;
        static public final int YARDS = 5;
        static public final int KILOMETRES = 6;
        static public final int MILES = 7;
        static public final int MICROMETRES = 8;
        static public final int MILS = 9;
        static public final int MICROINCHES = 10;
    }

    /**
     * Codes for how linear values are written, from plain decimal to mixed units with fractions.
     */
    public class LinearDisplayFormat {
        static public final int FORMAT_LINEAR_DECIMAL = 0;
        static public final int FORMAT_FEET_INCHES = 1;
        static public final int FORMAT_FEET_INCHES_FRACTIONS = 2;
        static public final int FORMAT_INCHES_FRACTIONS = 3;
        static public final int FORMAT_YARDS_FEET_INCHES_FRACTIONS = 4;
        static public final int FORMAT_MILES_YARDS_FEET_INCHES_FRACTIONS = 5;
        static public final int eFORMAT_FEET_INCHES_DECIMAL = 6;
    }

    // Native methods
    protected native void nativeClearMeasurement();

    protected native int nativeGetFileLinearUnits();

    protected native int nativeGetDisplayLinearUnit();

    protected native int nativeGetLinearDisplayFormat();

    protected native int nativeGetDecimalPlacesPref();

    protected native boolean nativeHasModelViewportTransforms();

    protected native void nativeSetDecimalPlacesPref(int decimalPlaces);

    protected native void nativeSetDisplayUnits(int displayUnits, int precision);

    protected native boolean nativeHasTopology();
}
