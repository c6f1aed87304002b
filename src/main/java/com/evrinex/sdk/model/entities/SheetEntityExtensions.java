/*
 * Holds the sheet extension flags fusion360_animation and cam360, each false when missing from the
 * JSON.
 */
package com.evrinex.sdk.model.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SheetEntityExtensions implements Serializable {
    private static final long serialVersionUID = -5497324027982245831L;

    @JsonProperty("fusion360_animation")
    public boolean isFusion360Animation;

    @JsonProperty("cam360")
    public boolean isCam360;
}
