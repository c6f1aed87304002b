/*
 * Holds lookup tables that turn enum constants into small case numbers for switch statements. Each
 * table is an int array sized to its enum's value count and indexed by ordinal. Listed constants
 * get 1, 2, 3 and so on in listing order, and every other slot stays 0. All tables are filled
 * once, in the static initializer, when the class is first used.
 */
package com.evrinex.a360.ui.activities.main;

import com.evrinex.a360.ui.fragments.home.HomeBus;
import com.evrinex.sdk.model.launch.LaunchData;

import app.events.PageType;

public abstract class EnumSwitchMaps {

    /**
     * This table is sized from PageType, but it is filled at fixed indexes 0 and 1 rather than by
     * ordinal, so its mapping follows the positions of the first two constants.
     */
    public static final int[] $SwitchMap$y1$PageType = new int[PageType.values().length];
    public static final int[] $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$CreateNewFolderEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$StorageScreenDisplayedEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$ViewStyleEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$InfoPanelEvent$ACTION;
    public static final int[] $SwitchMap$com$autodesk$sdk$model$launch$LaunchData$LaunchType;

    static {
        // Each assignment sits in its own try block. A constant that is missing from the enum at
        // run time raises NoSuchFieldError, which leaves only that slot at 0 while the rest of the
        // table is still filled.
        try {
            $SwitchMap$y1$PageType[0] = 1;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$y1$PageType[1] = 2;
        } catch (final NoSuchFieldError ignored) {
        }
        // CreateNewFolder's slot holds 1 and every other action's slot holds 0.
        $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$CreateNewFolderEvent$ACTION = new int[HomeBus.Event.CreateNewFolderEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$CreateNewFolderEvent$ACTION[HomeBus.Event.CreateNewFolderEvent.ACTION.CreateNewFolder.ordinal()] = 1;
        } catch (final NoSuchFieldError ignored) {
        }
        $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$StorageScreenDisplayedEvent$ACTION = new int[HomeBus.Event.StorageScreenDisplayedEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$StorageScreenDisplayedEvent$ACTION[HomeBus.Event.StorageScreenDisplayedEvent.ACTION.NotifyStorageScreenDisplayed.ordinal()] = 1;
        } catch (final NoSuchFieldError ignored) {
        }
        $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$ViewStyleEvent$ACTION = new int[HomeBus.Event.ViewStyleEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$ViewStyleEvent$ACTION[HomeBus.Event.ViewStyleEvent.ACTION.ChangeToGridView.ordinal()] = 1;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            // The case numbers follow listing order, not the enum's ordinals. For example, if
            // ChangeToListView had ordinal 0, slot 0 would hold 2.
            $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$ViewStyleEvent$ACTION[HomeBus.Event.ViewStyleEvent.ACTION.ChangeToListView.ordinal()] = 2;
        } catch (final NoSuchFieldError ignored) {
        }
        $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$InfoPanelEvent$ACTION = new int[HomeBus.Event.InfoPanelEvent.ACTION.values().length];
        try {
            $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$InfoPanelEvent$ACTION[HomeBus.Event.InfoPanelEvent.ACTION.OpenFileInfo.ordinal()] = 1;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$InfoPanelEvent$ACTION[HomeBus.Event.InfoPanelEvent.ACTION.OpenFolderInfo.ordinal()] = 2;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            // The three info panel actions map to 1 through 3; any further constant of that enum
            // keeps 0.
            $SwitchMap$com$autodesk$a360$ui$fragments$home$HomeBus$Event$InfoPanelEvent$ACTION[HomeBus.Event.InfoPanelEvent.ACTION.CloseInfoPanel.ordinal()] = 3;
        } catch (final NoSuchFieldError ignored) {
        }
        // The launch type table numbers four types from 1 to 4, in this order: opening a file in
        // its folder, opening a file, a specific hub ID and a public link.
        $SwitchMap$com$autodesk$sdk$model$launch$LaunchData$LaunchType = new int[LaunchData.LaunchType.values().length];
        try {
            $SwitchMap$com$autodesk$sdk$model$launch$LaunchData$LaunchType[LaunchData.LaunchType.OPEN_FILE_IN_FOLDER.ordinal()] = 1;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$launch$LaunchData$LaunchType[LaunchData.LaunchType.OPEN_FILE.ordinal()] = 2;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$launch$LaunchData$LaunchType[LaunchData.LaunchType.SPECIFIC_HUB_ID.ordinal()] = 3;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$launch$LaunchData$LaunchType[LaunchData.LaunchType.PUBLIC_LINK.ordinal()] = 4;
        } catch (final NoSuchFieldError ignored) {
        }
    }
}
