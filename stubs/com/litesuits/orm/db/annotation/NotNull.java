/*
 * Stand-in for LiteOrm's @NotNull annotation (LiteOrm is not served by any registry); the app's
 * annotated models only declare it.
 */
package com.litesuits.orm.db.annotation;

public @interface NotNull {
}
