package com.evrinex.a360.ui.components.photo;

/**
 * Where the photo on the upload screen came from; it picks the analytics source value.
 */
public enum PhotoOrigin {
    TakePhoto,
    ChooseExisting
}
