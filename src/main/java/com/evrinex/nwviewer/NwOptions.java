/*
 * Serializable viewer options for horizon visibility, background tone, orbit style and walk mode,
 * with two preset factories.
 */
package com.evrinex.nwviewer;

import java.io.Serializable;

public class NwOptions implements Serializable {

	/**
	 * A fixed serialVersionUID keeps objects serialized before a compatible change to the class
	 * readable afterwards.
	 */
	private static final long serialVersionUID = 5284528742126629L;

	public enum OrbitTypesEnum {
		FREE, CONSTRAINT
	}

	public enum BackgroundTypeEnum {
		LIGHT,
		DARK
	}

	public enum WalkThroughEnum {
		WALKTHROUGH_OFF,
		WALKTHROUGH_WITH_GRAVITY,
		WALKTHROUGH_WITHOUT_GRAVITY
	}

	public boolean isHorizonVisible;
	/**
	 * Stays LIGHT unless the four-argument constructor sets it, so the presets and the
	 * three-argument constructor all give a light background.
	 */
	public BackgroundTypeEnum backgroundType = BackgroundTypeEnum.LIGHT;
	public OrbitTypesEnum orbitType;
	public WalkThroughEnum walkType;

	/**
	 * Leaves orbitType and walkType null and isHorizonVisible false.
	 */
	public NwOptions () {}

	public NwOptions(boolean isHorizonVisible, OrbitTypesEnum orbitType, WalkThroughEnum walkType) {
		this.isHorizonVisible = isHorizonVisible;
		this.orbitType = orbitType;
		this.walkType = walkType;
	}

	public NwOptions(boolean isHorizonVisible, OrbitTypesEnum orbitType, WalkThroughEnum walkType, BackgroundTypeEnum bgType) {
		this(isHorizonVisible, orbitType, walkType);
		this.backgroundType = bgType;
	}

	/**
	 * Preset with the horizon shown, constrained orbit and walkthrough with gravity.
	 */
	public static NwOptions getAecOptions() {
		return new NwOptions(true, OrbitTypesEnum.CONSTRAINT, WalkThroughEnum.WALKTHROUGH_WITH_GRAVITY);
	}

	public static NwOptions getOtherOptions() {
		return new NwOptions(false, OrbitTypesEnum.FREE, WalkThroughEnum.WALKTHROUGH_OFF);
	}
}
