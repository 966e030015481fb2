/*
 * LiteOrm entity for the "flowers" table: each row stores a flower's flowerId, name, type, chance
 * and description, plus raw byte arrays for color and medalThumbnail, keyed by an auto-incremented
 * key. Name, description and color are declared NOT NULL.
 */
package com.baidu.eyeprotection.config;

import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("flowers") //for db table
public class FlowerModel {

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public
    @Default("0")
    int key;

    public
    @Default("0")
    int flowerId;

    @NotNull
    public String name;

    public
    @Default("0")
    int type;
    public
    @Default("0")
    int chance;

    @NotNull
    public String description;
    public
    @NotNull
    byte[] color;
    public
    @Default("0")
    byte[] medalThumbnail;
}
