package com.evrinex.lmv.model;

import java.util.ArrayList;

/**
 * The properties of one part, in the order they were read; stored as JSON in the parts table.
 */
public class PartPropertiesData extends ArrayList<PartPropertyData> {
}
