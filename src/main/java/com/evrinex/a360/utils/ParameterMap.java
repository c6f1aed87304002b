/*
 * A HashMap from string keys to string values that adds no members.
 */
package com.evrinex.a360.utils;

import java.util.HashMap;

public final class ParameterMap extends HashMap<String, String> {
}
