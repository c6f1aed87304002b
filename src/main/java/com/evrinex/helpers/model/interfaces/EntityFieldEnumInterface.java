package com.evrinex.helpers.model.interfaces;

/** An entity field stored as an int column: getValue gives the int, toEnum gives the value back. */
public interface EntityFieldEnumInterface {
    Object getValue(Object value);

    Object toEnum(int value);
}
