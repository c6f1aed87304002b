/*
 * Holds a part's name and its properties grouped by category.
 */
package com.evrinex.a360.ui.fragments.viewer.parts;

import java.util.LinkedHashMap;

public class PartInfo {

    public String partName;
    public LinkedHashMap<String, LinkedHashMap<String, String>> categorisedProperties;

}
