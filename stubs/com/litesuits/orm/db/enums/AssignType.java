/*
 * Stand-in for LiteOrm's AssignType (LiteOrm is not served by any registry).
 */
package com.litesuits.orm.db.enums;

/**
 * Only AUTO_INCREMENT exists here; LiteOrm's AssignType also has BY_MYSELF.
 */
public enum AssignType {
    AUTO_INCREMENT
}
