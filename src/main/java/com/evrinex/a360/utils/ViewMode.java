/*
 * Lists three display modes, in ordinal order GRID, LIST, then INFO.
 */
package com.evrinex.a360.utils;

public enum ViewMode {
    GRID, LIST, INFO
}
