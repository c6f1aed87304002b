package com.evrinex.a360.utils;

import com.evrinex.fusion.R;

/**
 * The kinds of file FileExtensionUtils maps extensions to. A known kind shows the plain file icon of
 * the view mode with its extension written on top; OTHERS shows the "others" icon alone.
 */
public enum FileType {
    IMAGES, VIDEO, AUDIO, DOCS, SPREADSHEETS, EXTERNAL3D, EXTERNAL2D, PRES, PDF, AUTOCAD, DWG, REVIT,
    FORCEEFFECT, DWF, SIM360, SOLIDWORKSASM, SOLIDWORKSPRT, LAGOA, RECAP, THREEDS, FUSION3D, FUSION2D,
    FUSION2T, FUSION, INVENTOR, NAVISWORKS, ARCHIVE, OTHERS;

    public IndexedFlag getThumbnail(final ViewMode viewMode) {
        final boolean list = viewMode == ViewMode.LIST;
        if (this == OTHERS) {
            return new IndexedFlag(list ? R.drawable.data_list_filetype_others : R.drawable.data_grid_filetype_others, false);
        }
        return new IndexedFlag(list ? R.drawable.data_list_filetype : R.drawable.data_grid_filetype, true);
    }
}
