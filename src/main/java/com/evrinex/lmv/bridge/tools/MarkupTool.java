package com.evrinex.lmv.bridge.tools;

import com.evrinex.lmv.bridge.control.Observer;
import com.evrinex.lmv.bridge.model.JsCmd;
import com.evrinex.lmv.bridge.utils.Utils;

/**
 * This class represents the observable for the Markup information
 * {@link com.evrinex.lmv.bridge.tools.MarkupTool.MarkupListener} We use this
 * to control markup mode LMV Viewer.
 */
public class MarkupTool extends Observer<MarkupTool.MarkupListener> {

    // Font size the tools support
    public enum FontSize {
        /**
         * toString() yields the token handed on, not the constant name: SMALL gives "THIN", MEDIUM
         * gives "NORMAL", LARGE gives "THICK".
         */
        SMALL("THIN"), MEDIUM("NORMAL"), LARGE("THICK");

        private String mFontSize;

        FontSize(String fontSize) {
            this.mFontSize = fontSize;
        }

        public String toString() {
            return mFontSize;
        }
    }

    /**
     * toString() returns the same text as name(), for example PEN gives "PEN". changeMarkupTool
     * sends that text.
     */
    public enum MarkupToolType {
        ARROW("ARROW"),
        RECTANGLE("RECTANGLE"),
        ELLIPSE("ELLIPSE"),
        CLOUD("CLOUD"),
        PEN("PEN"),
        TEXT("TEXT");

        private String mToolName;

        MarkupToolType(String toolName) {
            this.mToolName = toolName;
        }

        public String toString() {
            return mToolName;
        }
    }

    /**
     * toString() matches the constant name, for example BIG gives "BIG". Renaming a constant does
     * not change the token, because the token comes from the constructor argument.
     */
    public enum StrokeWidth {
        THIN("THIN"),
        NORMAL("NORMAL"),
        THICK("THICK"),
        BIG("BIG"),
        LARGE("LARGE");

        private String mStrokeWidth;

        StrokeWidth(String strokeWidth) {
            this.mStrokeWidth = strokeWidth;
        }

        public String toString() {
            return mStrokeWidth;
        }
    }

    public interface MarkupListener {
        public void onMarkupHistoryChanged(boolean hasUndo, boolean hasRedo);

        public void onLoadedMarkup(String jsonMarkups);

        public void onMarkupCreated(String jsonMarkup);
    }

    /**
     * Begin creating markup. Starts the Markup extensions.
     */
    public void beginCreatingMarkup() {
        JsCmd.beginCreatingMarkup();
    }

    /**
     * Change font size
     *
     * @param fontSize The size of the font
     */
    public void changeFontSize(FontSize fontSize) {
        JsCmd.setMarkupFontSize(fontSize);
    }

    /**
     * Change the markup tool used for creating asset
     *
     * @param type The tool type we are changing to
     */
    public void changeMarkupTool(MarkupToolType type) {
        JsCmd.changeMarkupTool(type.toString());
    }

    /**
     * Change the color in the tool
     *
     * @param color The color as an int
     */
    public void changeStrokeColor(int color) {
       // Utils.getHexColor turns the int color into the string form passed to JsCmd.
       JsCmd.setMarkupStrokeColor(Utils.getHexColor(color));
    }

    /**
     * Change the width in the tool
     *
     * @param width The width (size) of the stroke
     */
    public void changeStrokeWidth(StrokeWidth width) {
        JsCmd.setMarkupStrokeWidth(width);
    }

    /**
     * Clear undo. Sends the redo action to the viewer.
     */
    public void clearUndo() {
        JsCmd.redoAction();
    }

    public void discardMarkup() {
        JsCmd.discardMarkup();
    }

    /**
     *
     * @param version The version of the markup
     * @param data The data of the load markup
     */
    public void loadMarkup(String version, String data) {
        JsCmd.loadMarkup(version, data);
    }

    // When markup are loaded or changed, this method will be called.
    public void onLoadedMarkup(String jsonMarkups) {
        // Listeners are notified in getObservers() order. When the call comes through
        // LmvJsCallbacks it is already on the UI thread.
        for (MarkupListener observer : getObservers()) {
            observer.onLoadedMarkup(jsonMarkups);
        }
    }

    // We'll be calling this method from JS when a markup is created.
    public void onMarkupCreated(String jsonMarkup) {
        for (MarkupListener observer : getObservers()) {
            observer.onMarkupCreated(jsonMarkup);
        }
    }

    // We'll be calling this method from JS when markup history changes. (undo /
    // redo is pressed)
    public void onMarkupHistoryChanged(boolean canUndo, boolean canRedo) {
        // canUndo and canRedo arrive already converted from the "true"/"false" strings JS sends.
        for (MarkupListener observer : getObservers()) {
            observer.onMarkupHistoryChanged(canUndo, canRedo);
        }
    }

    /**
     * Redo the last undone markup action.
     */
    public void redoAction() {
        JsCmd.redoAction();
    }

    /**
     * Save the current markup creation and saves the markup file
     */
    public void saveMarkup() {
        JsCmd.saveMarkup();
    }

    /**
     * Undo the last markup action.
     */
    public void undoAction() {
        JsCmd.undoAction();
    }

    /**
     * Unload all markups from the viewer
     */
    public void unloadAllMarkups() {
        JsCmd.unloadAllMarkups();
    }

    /**
     * Unload the appropriate markup associated with the given markupId
     *
     * @param markupId The Markup Identifier
     */
    public void unloadMarkup(String markupId) {
        JsCmd.unloadMarkup(markupId);
    }
}
