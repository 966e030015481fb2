/*
 * LiteOrm entity for the "config" table: each row holds one key/value string pair, both declared
 * NOT NULL, and an auto-incremented integer dbkey.
 */
package com.baidu.eyeprotection.config;

import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("config")
public class ConfigModel {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public
    @Default("0")
    int dbkey;//主键

    @NotNull
    public String key;

    @NotNull
    public String value;
}
