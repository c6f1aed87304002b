package com.evrinex.a360.utils;

import com.evrinex.fusion.R;

/** The kinds of file the storage lists tell apart by their thumbnail, in the grid and in the list. */
public enum FileType {
    IMAGES(R.drawable.data_filetype_images, R.drawable.data_filetype_images),
    VIDEO(R.drawable.data_filetype_video, R.drawable.data_filetype_video),
    AUDIO(R.drawable.data_filetype_audio, R.drawable.data_filetype_audio),
    DOCS(R.drawable.data_filetype_docs, R.drawable.data_filetype_docs),
    SPREADSHEETS(R.drawable.data_filetype_spreadsheets, R.drawable.data_filetype_spreadsheets),
    EXTERNAL3D(R.drawable.data_filetype_external3d, R.drawable.data_filetype_external3d),
    EXTERNAL2D(R.drawable.data_filetype_external2d, R.drawable.data_filetype_external2d),
    PRES(R.drawable.data_filetype_pres, R.drawable.data_filetype_pres),
    PDF(R.drawable.data_filetype_pdf, R.drawable.data_filetype_pdf),
    AUTOCAD(R.drawable.data_filetype_autocad, R.drawable.data_filetype_autocad),
    DWG(R.drawable.data_filetype_dwg, R.drawable.data_filetype_dwg),
    REVIT(R.drawable.data_filetype_revit, R.drawable.data_filetype_revit),
    FORCEEFFECT(R.drawable.data_filetype_forceeffect, R.drawable.data_filetype_forceeffect),
    DWF(R.drawable.data_filetype_dwf, R.drawable.data_filetype_dwf),
    SIM360(R.drawable.data_filetype_sim360, R.drawable.data_filetype_sim360),
    SOLIDWORKSASM(R.drawable.data_filetype_solidworksasm, R.drawable.data_filetype_solidworksasm),
    SOLIDWORKSPRT(R.drawable.data_filetype_solidworksprt, R.drawable.data_filetype_solidworksprt),
    LAGOA(R.drawable.data_filetype_lagoa, R.drawable.data_filetype_lagoa),
    RECAP(R.drawable.data_filetype_recap, R.drawable.data_filetype_recap),
    THREEDS(R.drawable.data_filetype_threeds, R.drawable.data_filetype_threeds),
    FUSION3D(R.drawable.data_filetype_fusion3d, R.drawable.data_filetype_fusion3d),
    FUSION2D(R.drawable.data_filetype_fusion2d, R.drawable.data_filetype_fusion2d),
    FUSION2T(R.drawable.data_filetype_fusion2t, R.drawable.data_filetype_fusion2t),
    FUSION(R.drawable.data_filetype_fusion, R.drawable.data_filetype_fusion),
    INVENTOR(R.drawable.data_filetype_inventor, R.drawable.data_filetype_inventor),
    NAVISWORKS(R.drawable.data_filetype_navisworks, R.drawable.data_filetype_navisworks),
    ARCHIVE(R.drawable.data_filetype_archive, R.drawable.data_filetype_archive),
    OTHERS(R.drawable.data_grid_filetype_others, R.drawable.data_list_filetype_others);

    public final int gridThumbnail;
    public final int listThumbnail;

    FileType(int gridThumbnail, int listThumbnail) {
        this.gridThumbnail = gridThumbnail;
        this.listThumbnail = listThumbnail;
    }

    /**
     * The list thumbnail in the list view, the grid one otherwise; flagged when the extension is to be written over
     * it, as on every plain placeholder.
     */
    public IndexedFlag getThumbnail(ViewMode viewMode) {
        return new IndexedFlag(viewMode == ViewMode.LIST ? listThumbnail : gridThumbnail, this != OTHERS);
    }
}
