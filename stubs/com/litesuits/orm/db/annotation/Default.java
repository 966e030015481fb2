/*
 * Stand-in for LiteOrm's @Default annotation (LiteOrm is not served by any registry); the app's
 * annotated models only declare it.
 */
package com.litesuits.orm.db.annotation;

public @interface Default {
    String value();
}
