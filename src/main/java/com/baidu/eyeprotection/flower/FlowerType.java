/*
 * Value holder built from one configure.xml entry. The constructor keeps the id, name,
 * description, chance and the two SVG arrays. Several getters return the same field under
 * different names.
 */
package com.baidu.eyeprotection.flower;

/**
 * One flower_type of configure.xml: its name, description, pick weight and the two SVG documents
 * named by svg_file (the grown flower) and seed_file (the seed).
 */
public class FlowerType {
    int id;
    String name;
    String description;
    int chance;
    byte[] svgData;
    byte[] seedData;

    public FlowerType(int id, String name, String scientificName, String description, int chance,
                      byte[] svgData, byte[] seedData, byte[] medalData) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.chance = chance;
        this.svgData = svgData;
        // Both arrays are stored as given, with no copy.
        this.seedData = seedData;
    }

    public int getId() {
        return id;
    }

    public int getTypeId() {
        // Returns the same value as getId.
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The type's pick weight (chance in configure.xml).
     */
    public int getLevel() {
        return chance;
    }

    /**
     * The flower SVG, as drawn in the medal illustration.
     */
    public byte[] getBytes() {
        // Returns the same array as getFlowerSvg, not a copy, so a change made through one shows
        // through the other.
        return svgData;
    }

    /**
     * The flower SVG the training animates.
     */
    public byte[] getFlowerSvg() {
        return svgData;
    }

    /**
     * The seed SVG.
     */
    public byte[] getSeedSvg() {
        return seedData;
    }
}
