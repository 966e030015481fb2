/*
 * Holds one flower's configuration (ids, group, raw data, name, color) together with its
 * FlowerRecord and exposes them through getters. Instances sort by their records' earliest active
 * time, and getLevel maps the color to a level through a fixed static table.
 */
package com.baidu.eyeprotection.flower;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FlowerInfo implements Comparable {
    private static Map<String, Integer> levelByColor = new HashMap();

    /**
     * Ascending order: a flower whose records start at time 100 sorts before one at 200, and equal
     * times compare as 0.
     */
    public int compareByEarliestActiveTime(FlowerInfo flower2) {
        return this.getRecords().getEarliestActiveTime() < flower2.getRecords().getEarliestActiveTime() ? -1 : (this.getRecords().getEarliestActiveTime() == flower2.getRecords().getEarliestActiveTime() ? 0 : 1);
    }

    int[] ids;
    FlowerRecord records;
    byte[] data;
    int groupId;
    String name;
    int id;
    int index;
    String color;

    public FlowerInfo() {
        this.id = -1;
        this.index = 0;
        this.color = "";
        this.ids = new int[1];
        this.groupId = 0;
        this.data = null;
        this.name = "";
        // The default flower has id -1 and an empty record list whose own id is also -1, so
        // getRecords is non-null right after construction.
        this.records = new FlowerRecord(-1, new ArrayList<FlowerEntry>());
    }

    public FlowerInfo(int id, int index, String color, int[] ids, int groupId, byte[] data, String name, FlowerRecord records) {
        this.id = id;
        this.index = index;
        this.color = color;
        this.ids = ids;
        this.groupId = groupId;
        this.data = data;
        this.name = name;
        this.records = records;
    }

    public int getId() {
        return this.id;
    }

    public int getIndex() {
        return this.index;
    }

    public String getColor() {
        return this.color;
    }

    @Override
    public int compareTo(Object object) {
        // Throws ClassCastException for anything that is not a FlowerInfo.
        return this.compareByEarliestActiveTime((FlowerInfo)object);
    }

    public int getLevel() {
        // A color missing from the table, including the default empty string, gets level 3.
        return levelByColor.get(this.color) == null ? 3 : levelByColor.get(this.color);
    }

    public int[] getIds() {
        return this.ids;
    }


    public byte[] getData() {
        return this.data;
    }

    public String getName() {
        return this.name;
    }

    public FlowerRecord getRecords() {
        return this.records;
    }

    public int getGroupId() {
        return this.groupId;
    }

    static {
        levelByColor.put("\u9999\u69df\u91d1", 1);
        levelByColor.put("\u9edb\u84dd\u96ea", 3);
        levelByColor.put("\u80ed\u8102\u5f64", 2);
        levelByColor.put("\u6d45\u8299\u84c9", 2);
        levelByColor.put("\u7425\u73c0\u6a59", 1);
        levelByColor.put("\u7d20\u51b0\u84dd", 3);
    }
}
