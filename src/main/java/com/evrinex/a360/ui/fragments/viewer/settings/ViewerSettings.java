/*
 * Holds the viewer's orbit, walkthrough and background choices as a serializable value so it can
 * travel in a fragment argument bundle; the two factory methods differ only in orbit type, and
 * both leave walkthrough off.
 */
package com.evrinex.a360.ui.fragments.viewer.settings;

import java.io.Serializable;

public class ViewerSettings implements Serializable {
    public static enum WalkThroughEnum {
        WALKTHROUGH_OFF, WALKTHROUGH_WITH_GRAVITY, WALKTHROUGH_WITHOUT_GRAVITY
    }

    public static enum OrbitTypesEnum {
        FREE, CONSTRAINT
    }

    public static enum BackgroundTypeEnum {
        LIGHT, DARK
    }

    public OrbitTypesEnum orbitType;
    public WalkThroughEnum walkType;
    public BackgroundTypeEnum backgroundType;

    public static ViewerSettings getAecOptions() {
        return new ViewerSettings(OrbitTypesEnum.CONSTRAINT, WalkThroughEnum.WALKTHROUGH_OFF);
    }

    public static ViewerSettings getOtherOptions() {
        return new ViewerSettings(OrbitTypesEnum.FREE, WalkThroughEnum.WALKTHROUGH_OFF);
    }

    public ViewerSettings(BackgroundTypeEnum backgroundType, OrbitTypesEnum orbitType, WalkThroughEnum walkType) {
        this(orbitType, walkType);
        this.backgroundType = backgroundType;
    }

    /**
     * Leaves backgroundType null, which the settings dialog displays as a light background.
     */
    public ViewerSettings(OrbitTypesEnum orbitType, WalkThroughEnum walkType) {
        this.orbitType = orbitType;
        this.walkType = walkType;
    }

    /**
     * Only the background gets a default here; orbit and walk types stay null.
     */
    public ViewerSettings() {
        this.backgroundType = BackgroundTypeEnum.LIGHT;
    }
}
