/*
 * DbHelper.createTable reads this annotation and adds a FOREIGN KEY clause from the field's own
 * column to the given table and column.
 */
package com.evrinex.helpers.model.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The column references dbColumnName of table dbTableName. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbForeignKey {
    String dbTableName();

    String dbColumnName();
}
