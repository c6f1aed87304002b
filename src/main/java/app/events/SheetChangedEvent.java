/*
 * Bus event whose source must be a SheetEvent value and which carries an immutable sheet name.
 */
package app.events;

public final class SheetChangedEvent extends BusEvent {
    public final String sheetName;

    public SheetChangedEvent(SheetEvent source, String sheetName) {
        super(source);
        this.sheetName = sheetName;
    }
}
