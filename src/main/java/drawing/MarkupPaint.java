package drawing;

import android.graphics.Paint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A Paint that survives serialization (markup shapes are kept in the saved instance state): the
 * settings that the markup tools change are written out and set again when read back.
 */
public class MarkupPaint extends Paint implements Serializable {
    private static final long serialVersionUID = 1L;

    public MarkupPaint() {
    }

    public MarkupPaint(Paint paint) {
        super(paint);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getColor());
        out.writeFloat(getStrokeWidth());
        out.writeFloat(getTextSize());
        out.writeInt(getFlags());
        out.writeInt(getStyle().ordinal());
        out.writeInt(getStrokeJoin().ordinal());
        out.writeInt(getStrokeCap().ordinal());
        out.writeInt(getTextAlign().ordinal());
    }

    private void readObject(ObjectInputStream in) throws IOException {
        setColor(in.readInt());
        setStrokeWidth(in.readFloat());
        setTextSize(in.readFloat());
        setFlags(in.readInt());
        setStyle(Style.values()[in.readInt()]);
        setStrokeJoin(Join.values()[in.readInt()]);
        setStrokeCap(Cap.values()[in.readInt()]);
        setTextAlign(Align.values()[in.readInt()]);
    }
}
