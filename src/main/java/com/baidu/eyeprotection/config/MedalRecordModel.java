/*
 * LiteOrm entity for the "medalrecords" table, keyed by an auto-incremented dbKey, recording for a
 * flowerId whether it is finished, its accomplishFlowerCount and its accomplishTime.
 */
package com.baidu.eyeprotection.config;

import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("medalrecords") //for db table
public class MedalRecordModel {

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public
    @Default("0")
    int dbKey;

    public
    @Default("0")
    int flowerId;

    public
    @Default("0")
    boolean finished;

    public
    @Default("0")
    int accomplishFlowerCount;

    public
    @Default("0")
    long accomplishTime;

    /**
     * No no-argument constructor is declared, so every instance supplies all four values; dbKey is
     * not set here and stays 0 on a new object.
     */
    public MedalRecordModel(int flowerId, boolean finished, int accomplishFlowerCount, long accomplishTime) {
        this.flowerId = flowerId;
        this.finished = finished;
        this.accomplishFlowerCount = accomplishFlowerCount;
        this.accomplishTime = accomplishTime;
    }
}
