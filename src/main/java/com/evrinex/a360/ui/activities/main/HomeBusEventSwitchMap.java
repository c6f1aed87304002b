/*
 * Holds two int tables, indexed by the ordinal of each HomeBus action enum, that give each known
 * constant a small case number starting at 1, so a switch can branch on a fixed number instead of
 * the ordinal. Both tables are filled once in the static initializer, and any slot left unassigned
 * stays 0, which matches no case.
 */
package com.evrinex.a360.ui.activities.main;

import com.evrinex.a360.ui.fragments.home.HomeBus;

/**
 * Ordinal lookup tables for switches over HomeBus event actions
 */
public abstract class HomeBusEventSwitchMap {
    /**
     * Sized by the ViewStyleEvent action count: ChangeToGridView maps to 1 and ChangeToListView to
     * 2.
     */
    public static final int[] $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$ViewStyleEvent$ACTION = new int[HomeBus.Event.ViewStyleEvent.ACTION.values().length];
    public static final int[] $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$InfoPanelEvent$ACTION;

    static {
        // Each assignment has its own try so that a constant missing at run time makes
        // NoSuchFieldError skip only that slot, leaving it 0 while the other entries still get
        // filled.
        try {
            $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$ViewStyleEvent$ACTION[HomeBus.Event.ViewStyleEvent.ACTION.ChangeToGridView.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$ViewStyleEvent$ACTION[HomeBus.Event.ViewStyleEvent.ACTION.ChangeToListView.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // InfoPanelEvent actions map as OpenFileInfo 1, OpenFolderInfo 2, CloseInfoPanel 3.
        $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$InfoPanelEvent$ACTION = new int[HomeBus.Event.InfoPanelEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$InfoPanelEvent$ACTION[HomeBus.Event.InfoPanelEvent.ACTION.OpenFileInfo.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$InfoPanelEvent$ACTION[HomeBus.Event.InfoPanelEvent.ACTION.OpenFolderInfo.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$InfoPanelEvent$ACTION[HomeBus.Event.InfoPanelEvent.ACTION.CloseInfoPanel.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
