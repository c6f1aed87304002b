/*
 * Annotation kept at runtime and placed on fields, carrying a view resource id that is 0 when not
 * given.
 */
package com.evrinex.helpers.view.helpers.adapterViews;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewHolderBinder {
    /**
     *  Set the resource id of the View
     */
    public int resId() default 0;
}
