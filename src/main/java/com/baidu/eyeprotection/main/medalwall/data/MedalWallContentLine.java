/*
 * Holds one wall row's flowers in slot order, so getFlowerData(i) feeds slot i; the count is
 * whatever the list it wraps holds.
 */
package com.baidu.eyeprotection.main.medalwall.data;

import com.baidu.eyeprotection.flower.FlowerInfo;

import java.util.List;

public class MedalWallContentLine implements MedalWallLine {
    List<FlowerInfo> flowerList;


    public MedalWallContentLine(List<FlowerInfo> flowerList) {
        this.flowerList = flowerList;
    }

    public int getFlowerCount() {
        return flowerList.size();
    }

    public FlowerInfo getFlowerData(int index) {
        return flowerList.get(index);
    }

    @Override
    public Type getType() {
        return Type.ContentLine;
    }
}
