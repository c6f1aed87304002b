/*
 * Maps each EntitySource ordinal to a case number: Nitrogen gets 1, Qontext 2, Fusion 3 and
 * Buzzsaw 4, and any other source keeps 0.
 */
package com.evrinex.a360.utils;

import com.evrinex.sdk.model.entities.StorageEntity;

public abstract class StorageEntitySourceSwitchMap {

    // Maps each entity source ordinal to its case label in switch statements
    public static final int[] $SwitchMap$com$autodesk$sdk$model$entities$StorageEntity$EntitySource =
            new int[StorageEntity.EntitySource.values().length];

    static {
        // Each assignment has its own try block, so if a constant is absent from the loaded enum
        // its NoSuchFieldError is swallowed, the other entries are still set, and the class still
        // loads.
        try {
            $SwitchMap$com$autodesk$sdk$model$entities$StorageEntity$EntitySource[StorageEntity.EntitySource.Nitrogen.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$entities$StorageEntity$EntitySource[StorageEntity.EntitySource.Qontext.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$entities$StorageEntity$EntitySource[StorageEntity.EntitySource.Fusion.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$autodesk$sdk$model$entities$StorageEntity$EntitySource[StorageEntity.EntitySource.Buzzsaw.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
