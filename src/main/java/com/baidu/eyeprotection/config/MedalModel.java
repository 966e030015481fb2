/*
 * LiteOrm entity for the "medals" table: a row per flowerId and type, with an owned flag,
 * firstFindTime and findCount, keyed by an auto-incremented dbkey.
 */
package com.baidu.eyeprotection.config;

import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("medals")
public class MedalModel {

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public
    @Default("0")
    int dbkey;

    public
    @Default("0")
    int flowerId;

    public
    @Default("0")
    int type;

    public
    @Default("false")
    boolean owned;

    public
    @Default("0")
    int firstFindTime;

    public
    @Default("0")
    int findCount;

    public MedalModel() {
    }

    /**
     * Sets the identifying fields and the owned flag, starts firstFindTime and findCount at 0, and
     * leaves dbkey unset.
     */
    public MedalModel(int in_flowerId, int in_type, boolean in_owned) {
        flowerId = in_flowerId;
        type = in_type;
        owned = in_owned;
        firstFindTime = 0;
        findCount = 0;
    }
}
