package com.evrinex.lmv.bridge.model;

import java.util.Set;

/**
 * This class represents the object for the sheet information Used in
 * {@link com.evrinex.lmv.bridge.control.SheetsController}
 */
public class Sheet {

    public enum Types {
        MODEL_2D, MODEL_3D
    }

    public enum Extensions {
        ANIMATION
    }

    /**
     * Only guid and title are set here. type and extensionsSet stay null until assigned.
     */
    public Sheet(String guid, String title) {
        this.guid = guid;
        this.title = title;
    }

    public Set<Extensions> extensionsSet;

    public String          guid;
    public Types           type;
    public String          title;
}
