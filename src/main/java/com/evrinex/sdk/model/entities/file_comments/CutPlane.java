/*
 * Holds one cut plane as a plain list of numbers, read from a JSON array.
 */
package com.evrinex.sdk.model.entities.file_comments;

import java.io.Serializable;
import java.util.ArrayList;

public class CutPlane extends ArrayList<Double> implements Serializable {

	private static final long serialVersionUID = -8330158525342829165L;

	public CutPlane() {
	}
}
