/*
 * Stand-in for LiteOrm's @PrimaryKey annotation (LiteOrm is not served by any registry); the app's
 * annotated models only declare it.
 */
package com.litesuits.orm.db.annotation;

import com.litesuits.orm.db.enums.AssignType;

public @interface PrimaryKey {
    AssignType value();
}
