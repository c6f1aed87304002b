/*
 * Every drawing call is recorded in steps alongside the real Path operation. Default serialization
 * writes steps and fillType. On reading, readObject takes the restored list and replays it through
 * the same overrides, which rebuilds the native path and records the steps again.
 */
package drawing;

import android.graphics.Path;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A Path that survives serialization: every call that builds it is recorded, and the recording is
 * replayed when it is read back.
 */
public class MarkupPath extends Path implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Each step is {op, x1, y1, x2, y2}; op 0 moveTo, 1 lineTo, 2 quadTo, 3 close. */
    private ArrayList<float[]> steps = new ArrayList<>();
    /**
     * Stored as an ordinal so that it serializes as a plain int.
     */
    private int fillType = FillType.WINDING.ordinal();

    @Override
    public void setFillType(FillType ft) {
        super.setFillType(ft);
        fillType = ft.ordinal();
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        steps.add(new float[]{0, x, y, 0, 0});
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        steps.add(new float[]{1, x, y, 0, 0});
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        super.quadTo(x1, y1, x2, y2);
        steps.add(new float[]{2, x1, y1, x2, y2});
    }

    @Override
    public void close() {
        super.close();
        steps.add(new float[]{3, 0, 0, 0, 0});
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Steps are replayed through the recording overrides, so the list is reset first;
        // otherwise each step would be added twice.
        ArrayList<float[]> recorded = steps;
        steps = new ArrayList<>();
        // The fill type is set before the steps are replayed, and this call records its ordinal
        // again.
        setFillType(FillType.values()[fillType]);
        for (float[] step : recorded) {
            switch ((int) step[0]) {
                case 0: moveTo(step[1], step[2]); break;
                case 1: lineTo(step[1], step[2]); break;
                case 2: quadTo(step[1], step[2], step[3], step[4]); break;
                // Any op other than 0 to 2 is replayed as close.
                default: close(); break;
            }
        }
    }
}
