/*
 * Orders FlowerInfo entries by ascending id; equal ids compare as 0, and the activity field plays
 * no part in the comparison.
 */
package com.baidu.eyeprotection.main;

import java.util.Comparator;

import com.baidu.eyeprotection.flower.FlowerInfo;

class GodModeItemComparator implements Comparator<FlowerInfo> {
    final GodModeActivity activity;

    GodModeItemComparator(GodModeActivity activity) {
        this.activity = activity;
    }

    public int compare(FlowerInfo lhs, FlowerInfo rhs) {
        return lhs.getId() < rhs.getId() ? -1 : (lhs.getId() == rhs.getId() ? 0 : 1);
    }
}
