package com.evrinex.lmv.bridge.tools;

import android.webkit.ValueCallback;

import com.evrinex.lmv.bridge.control.Observer;
import com.evrinex.lmv.bridge.model.JsCmd;

/**
 * This class represents the observable for the MeasurementTool information
 * {@link  com.evrinex.lmv.bridge.tools.MeasureTool.MeasureToolListener} We use
 * this to control measurement in LMV such as length, angle, area
 *
 */
public class MeasureTool extends Observer<MeasureTool.MeasureToolListener> {

    /**
     * Both callbacks are single shared instances. Every getUnits() or getPrecision() result is
     * therefore broadcast to all registered listeners, not only to the one that asked.
     */
    private GetUnitsValueCallback getUnitsCallback          = new GetUnitsValueCallback(0);
    private GetPrecisionValueCallback getPrecisionCallback  = new GetPrecisionValueCallback(0);

    public enum Units {
        // US
        DecimalFeet("decimal-ft"), FeetAndFractionInches("ft-and-fractional-in"), FeetAndDecimalInches(
                "ft-and-decimal-in"), DecimalInches("decimal-in"), FractionInches(
                "fractional-in"),
        // Metric
        Meters("m"), Centimeters("cm"), Millimeters("mm"),
        /**
         * toString() yields the string setUnits() passes to JS: FeetAndFractionInches gives
         * "ft-and-fractional-in", METERS_AND_CENTIMETERS gives "m-and-cm", INCHES gives "in".
         */
        INCHES("in"), FEET("ft"), METERS_AND_CENTIMETERS("m-and-cm");

        private String mUnit;

        Units(String unit) {
            this.mUnit = unit;
        }

        public String toString() {
            return mUnit;
        }
    }

    public enum MeasurementType {
        DISTANCE("distance"), ANGLE("angle"), AREA("area");

        private String mType;

        MeasurementType(String type) {
            this.mType = type;
        }

        public String toString() {
            return mType;
        }
    }

    public interface MeasureToolListener {
        /**
         * precision is -1 when the value from JS is not a plain integer.
         */
        public void getPrecisionCallback(int precision);
        public void getUnitsCallback(String unit);
    }

    /**
     * Measurement to activate
     *
     * @param measurementType the kind of measurement to enable
     */
    public void activateMeasure(MeasurementType measurementType) {
        // A null measurementType throws NullPointerException at the switch. Every current constant
        // has a case, so none is ignored.
        switch (measurementType) {
            case ANGLE:
                JsCmd.enableMeasureAngle();
                break;
            case AREA:
                JsCmd.enableMeasureArea();
                break;
            case DISTANCE:
                JsCmd.enableMeasureDistance();
                break;
        }
    }

    public void deleteMeasurement() {
        JsCmd.deleteMeasurement();
    }

    public void deselectAllMeasurements() {
        JsCmd.deselectAllMeasurements();
    }

    /**
     * It disable all measurement
     */
    public void disableMeasure() {
        JsCmd.disableMeasure();
    }

    /**
     * enableMeasure should be called to activate measurement tool
     *
     * @param snap the flag passed to the measure tool
     */
    public void enableMeasure(boolean snap) {
        JsCmd.enableMeasure(snap);
    }

    public void getPrecision() {
        JsCmd.getPrecision(getPrecisionCallback);
    }

    public void getUnits() {
        JsCmd.getUnits(getUnitsCallback);
    }

    /**
     * Set the precision. Precision is number of decimal points to be shown
     *
     * @param precision the number of decimal points
     */
    public void setPrecision(int precision) {
        JsCmd.setPrecision(precision);
    }

    /**
     * Set the unit: "decimal-ft", "decimal-in" "fractional-in" etc
     * {@link com.evrinex.lmv.bridge.tools.MeasureTool.Units}
     *
     * @param units the unit to use
     */
    public void setUnits(Units units) {
        JsCmd.setUnits(units.toString());
    }

    /**
     * GetUnitsValueCallback This will give what kind of units your project is
     * set in
     */
    public class GetUnitsValueCallback implements ValueCallback<String> {

        // the int argument is ignored
        public GetUnitsValueCallback(int i) {
            this();
        }

        private GetUnitsValueCallback() {
        }

        @Override
        public void onReceiveValue(String units) {
            // The units string is passed on unparsed, so it is whatever text JS returned, not
            // necessarily a Units token.
            for (MeasureToolListener observer : getObservers()) {
                observer.getUnitsCallback(units);
            }
        }
    }

    /**
     * GetPrecisionValueCallback This will give how many decimal points your
     * measurement is in terms of.
     */
    public class GetPrecisionValueCallback implements ValueCallback<String> {

        // the int argument is ignored
        public GetPrecisionValueCallback(int i) {
            this();
        }

        private GetPrecisionValueCallback() {
        }

        @Override
        public void onReceiveValue(String precision) {
            // -1 marks an unreadable value: null, "", "2.5" and " 3" all give -1, while "3" gives
            // 3. Listeners are notified in either case.
            int precisionInt = -1;
            try {
                precisionInt = Integer.parseInt(precision);
            } catch (NumberFormatException e) {
                // keep -1 when the value is not a number
            }

            for (MeasureToolListener observer : getObservers()) {
                observer.getPrecisionCallback(precisionInt);
            }
        }
    }
}
