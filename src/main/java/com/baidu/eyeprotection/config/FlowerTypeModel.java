/*
 * LiteOrm entity for the "flower_type" table, keyed by an auto-incremented dbkey. Each row holds
 * names, type, chance and description, plus three NOT NULL byte-array payloads: seedSvg, svgData
 * and medalData.
 */
package com.baidu.eyeprotection.config;

import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("flower_type") //for db table
public class FlowerTypeModel {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public
    @Default("0")
    int dbkey;

    public String scientificName;
    public String name;
    @NotNull
    public byte[] seedSvg;
    @NotNull
    public byte[] svgData;
    @NotNull
    public byte[] medalData;
    @Default("0")
    public int type;
    @Default("0")
    public int chance;
    public String description;
}
