/*
 * Title row holding a flower type together with its owned and total counts; only code inside this
 * package can construct one.
 */
package com.baidu.eyeprotection.main.medalwall.data;

import com.baidu.eyeprotection.flower.FlowerType;

public class MedalWallTitleLine implements MedalWallLine {
    FlowerType flowerType;
    int ownedCount;
    int totalCount;

    MedalWallTitleLine(FlowerType flowerType, int ownedCount, int totalCount) {
        this.flowerType = flowerType;
        this.ownedCount = ownedCount;
        this.totalCount = totalCount;
    }

    /**
     * @return information string for flower count
     */
    public String getCountDescription() {
        // For example, 3 owned of 10 total gives "3/10".
        return ownedCount + "/" + totalCount;
    }

    public String getNameDescription() {
        return flowerType.getName();
    }

    public Type getType() {
        return Type.TitleLine;
    }
}
