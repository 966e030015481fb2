/*
 * Turns the adapter's layout grid into content lines. It sorts the flower list, then maps each
 * 1-based position to that sorted flower, or to a new empty FlowerInfo when the position is past
 * the end.
 */
package com.baidu.eyeprotection.main.medalwall.data;

import com.baidu.eyeprotection.core.TagLogger;
import com.baidu.eyeprotection.flower.FlowerInfo;
import com.baidu.eyeprotection.flower.FlowerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MedalWallData {
    TagLogger logger = new TagLogger(MedalWallData.class.getSimpleName());
    List<MedalWallLine> lines;
    int medalEachLine;

    public MedalWallData(int[][] layout) {
        lines = new ArrayList<MedalWallLine>();
        // Taken from the first row, so layout must have at least one row.
        medalEachLine = layout[0].length;

        List<FlowerInfo> flowerInfos = FlowerManager.getInstance().getFlowers();

        Collections.sort(flowerInfos);

        for (int i = 0; i < layout.length; i++) {
            List<FlowerInfo> flowerList = new ArrayList<FlowerInfo>();
            for (int j = 0; j < layout[i].length; j++) {
                // With 10 flowers, position 10 maps to index 9, while 11 becomes a placeholder.
                if (layout[i][j] - 1 < flowerInfos.size()) {
                    flowerList.add(flowerInfos.get(layout[i][j] - 1));
                } else {
                    flowerList.add(new FlowerInfo());
                }
            }
            lines.add(new MedalWallContentLine(flowerList));
        }
    }

    public List<MedalWallLine> getLines() {
        return lines;
    }
}
