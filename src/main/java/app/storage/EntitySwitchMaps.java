/*
 * Lookup tables that turn the ordinal of each constant of three SDK enums into a small case
 * number, so switch statements can branch on that number. Each table is sized by its enum's
 * values() length and filled once during static initialization. Slots that are not assigned stay
 * 0.
 */
package app.storage;

import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.StorageEntity;

public abstract class EntitySwitchMaps {
    /**
     * Storage entity source ordinals mapped to cases 1 through 4.
     */
    public static final int[] $SwitchMap$com$autodesk$sdk$model$entities$StorageEntity$EntitySource = new int[StorageEntity.EntitySource.values().length];
    /**
     * Request translation type ordinals mapped to cases 1 through 3.
     */
    public static final int[] $SwitchMap$com$autodesk$sdk$model$entities$FileEntity$RequestTranslationType;
    /**
     * Translation status ordinals mapped as Finished 1, Failed 2, InProgress 3.
     */
    public static final int[] $SwitchMap$com$autodesk$sdk$model$entities$FileEntity$TranslationStatus;

    static {
        // Each assignment has its own NoSuchFieldError guard, so if the enum class present at run
        // time lacks a constant, only that slot stays 0 and class initialization still succeeds.
        try {
            $SwitchMap$com$autodesk$sdk$model$entities$StorageEntity$EntitySource[StorageEntity.EntitySource.Qontext.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$sdk$model$entities$StorageEntity$EntitySource[StorageEntity.EntitySource.Nitrogen.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$sdk$model$entities$StorageEntity$EntitySource[StorageEntity.EntitySource.Fusion.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$sdk$model$entities$StorageEntity$EntitySource[StorageEntity.EntitySource.Buzzsaw.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Sized by the constant count of the enum at run time, so the ordinal of any constant
        // present indexes within the table.
        $SwitchMap$com$autodesk$sdk$model$entities$FileEntity$RequestTranslationType = new int[FileEntity.RequestTranslationType.values().length];
        try {
            $SwitchMap$com$autodesk$sdk$model$entities$FileEntity$RequestTranslationType[FileEntity.RequestTranslationType.UploadedFile.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$sdk$model$entities$FileEntity$RequestTranslationType[FileEntity.RequestTranslationType.Requested.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$sdk$model$entities$FileEntity$RequestTranslationType[FileEntity.RequestTranslationType.Automatic.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$autodesk$sdk$model$entities$FileEntity$TranslationStatus = new int[FileEntity.TranslationStatus.values().length];
        try {
            $SwitchMap$com$autodesk$sdk$model$entities$FileEntity$TranslationStatus[FileEntity.TranslationStatus.Finished.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$sdk$model$entities$FileEntity$TranslationStatus[FileEntity.TranslationStatus.Failed.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$autodesk$sdk$model$entities$FileEntity$TranslationStatus[FileEntity.TranslationStatus.InProgress.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
