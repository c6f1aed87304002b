/*
 * Annotation that limits an int to the seven TOOL_REDLINE_ constants of LmvFragment$MarkupEvent,
 * which the fragment passes to mNwView.setTool on START. With SOURCE retention it exists only for
 * compile-time lint checks, and nothing checks the value at run time.
 */
package com.evrinex.lmv.ui.fragments;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import static com.evrinex.lmv.ui.fragments.LmvFragment$MarkupEvent.TOOL_REDLINE_CLOUD;
import static com.evrinex.lmv.ui.fragments.LmvFragment$MarkupEvent.TOOL_REDLINE_ELLIPSE;
import static com.evrinex.lmv.ui.fragments.LmvFragment$MarkupEvent.TOOL_REDLINE_LINE;
import static com.evrinex.lmv.ui.fragments.LmvFragment$MarkupEvent.TOOL_REDLINE_LINE_ARROW;
import static com.evrinex.lmv.ui.fragments.LmvFragment$MarkupEvent.TOOL_REDLINE_PEN;
import static com.evrinex.lmv.ui.fragments.LmvFragment$MarkupEvent.TOOL_REDLINE_RECTANGLE;
import static com.evrinex.lmv.ui.fragments.LmvFragment$MarkupEvent.TOOL_REDLINE_TEXT;

@IntDef({ TOOL_REDLINE_PEN,
        TOOL_REDLINE_LINE,
        TOOL_REDLINE_ELLIPSE,
        TOOL_REDLINE_CLOUD,
        TOOL_REDLINE_LINE_ARROW,
        TOOL_REDLINE_RECTANGLE,
        TOOL_REDLINE_TEXT })
@Retention(RetentionPolicy.SOURCE)
public @interface LmvFragment$MarkupEvent$MarkupToolTypes {}
