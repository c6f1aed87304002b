package com.evrinex.helpers.model.entities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The entity is parsed again from its JSON column (the field marked EntityParseThisJsonField) when read from a cursor. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EntityInitFullyFromJsonFieldInCursor {
}
