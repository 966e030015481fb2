/*
 * Stand-in for LiteOrm's @Table annotation (LiteOrm is not served by any registry); the app's
 * annotated models only declare it.
 */
package com.litesuits.orm.db.annotation;

public @interface Table {
    String value();
}
