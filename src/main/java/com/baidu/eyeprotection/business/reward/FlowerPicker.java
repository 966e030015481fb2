/*
 * Chooses a flower id as a reward through weighted draws. pickFlower splits FlowerManager's
 * flowers into those whose records have an active session and the rest, sums every record's
 * getMaxCount, and uses a threshold table from config, or a built-in one, to set the chance of
 * drawing from the not-yet-obtained group. It then draws a flower index weighted by its type
 * level, and finally a flower of that index weighted by getGroupId. pickAccomplishedFlower instead
 * picks uniformly among obtained flowers and falls back to the configured default from
 * getDefaultFlower.
 */
package com.baidu.eyeprotection.business.reward;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.baidu.eyeprotection.core.TagLogger;
import com.baidu.eyeprotection.flower.FlowerInfo;
import com.baidu.eyeprotection.flower.FlowerManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class FlowerPicker {
    TagLogger logger = new TagLogger(FlowerPicker.class.getSimpleName());

    static FlowerPicker instance;

    public static FlowerPicker getInstance() {
        if (instance == null) {
            synchronized (FlowerPicker.class) {
                if (instance == null) {
                    instance = new FlowerPicker();
                }
            }
        }
        return instance;
    }

    /**
     * weights holds (start, id) pairs with starts rising from 0, and the loop keeps the last id
     * whose start is below rand. Example: (0,A), (2,B), (5,C) with maxWeight 8: rand 0..2 gives A,
     * 3..5 gives B and 6..7 gives C. An empty list throws at get(0).
     */
    int pickWeighted(List<Pair<Integer, Integer>> weights, int maxWeight) {
        int rand = (int) (Math.random() * maxWeight);
        int selectedId = weights.get(0).second;
        for (Pair<Integer, Integer> flowerPair : weights) {
            if (rand <= flowerPair.first) {
                break;
            }
            selectedId = flowerPair.second;
        }
        return selectedId;
    }

    public int pickFlower() {
        //1.拿到所有花
        List<FlowerInfo> allFlowers = FlowerManager.getInstance().getFlowers();
        List<FlowerInfo> pickedQueue; //最终挑选结果的范围
        //统计拿到的花和花瓣数
        List<FlowerInfo> accomplishedList = new ArrayList<FlowerInfo>();
        List<FlowerInfo> pendingList = new ArrayList<FlowerInfo>();
        int count = 0;
        for (FlowerInfo info : allFlowers) {
            if (info.getRecords().hasActiveSession()) {
                //已拿到的项
                accomplishedList.add(info);
            } else {
                //未拿到的项
                pendingList.add(info);
            }
            count += info.getRecords().getMaxCount();
        }
        //2.读取配置表
        if (!accomplishedList.isEmpty()) {
            if (!pendingList.isEmpty()) {
                int[][] chanceTable = loadChanceTable();

                //3.用已拿到的和未拿到的+当前所拿到的花瓣数+配置表决定拿花的概率
                int n0 = 0;
                int m0 = 0;
                // Finds the row whose threshold is the first at or above count. n0 is how many
                // more obtained flowers that row targets, and m0 is how far count still is from
                // its threshold.
                for(int i=0;i<chanceTable.length;++i){
                    if(count > chanceTable[i][0] &&  count <= chanceTable[i+1][0])
                    {
                        n0 = chanceTable[i+1][1] - accomplishedList.size();
                        m0 = chanceTable[i+1][0] - count;
                        break;
                    }
                }
                // Example with the built-in table: count 10 and 3 obtained fall in (6, 21], so n0
                // = 8 − 3 = 5, m0 = 21 − 10 = 11 and percent = 45. When no row matches, as for
                // count 0, both stay 0 and percent is 100. When the obtained count already exceeds
                // the target, n0 is negative and so is percent.
                int percent;
                if(n0 >= m0 || m0 == 0)
                    percent = 100;
                else
                    percent = (int) (n0 *100.0 / m0);

                logger.warn("medalCount:"+count+" accomplished:"+accomplishedList.size());
                logger.warn("new percent:" + percent);
                // rand runs from 0 to 99 and the test is inclusive, so a percent of 45 takes the
                // pending group for 46 of 100 values, and a negative percent never takes it.
                int rand = (int) (Math.random() * 100);
                if (rand <= percent) {
                    logger.warn("decide to get a new flower");
                    pickedQueue = pendingList;
                } else {
                    pickedQueue = accomplishedList;
                }
            } else {
                pickedQueue = accomplishedList;
            }
        } else {
            pickedQueue = pendingList;
        }
        //5.确定花的大类
        int maxWeight = 0;
        // The set collapses flowers that share an index, so each type enters the first draw once,
        // in HashSet order, with its level as its width.
        Set<Integer> indexSet = new HashSet<Integer>();
        for (FlowerInfo info : pickedQueue) {
            indexSet.add(info.getIndex());
        }
        List<Pair<Integer, Integer>> pickedTypeResult = new ArrayList<Pair<Integer, Integer>>();

        for (Integer index : indexSet) {
            int typeLevel = FlowerManager.getInstance().findFlowerType(index).getLevel();
            pickedTypeResult.add(new Pair<Integer, Integer>(maxWeight, index));
            maxWeight += typeLevel;
        }
        //6.确定花的色号
        int pickedFlowerType = pickWeighted(pickedTypeResult, maxWeight);
        List<Pair<Integer, Integer>> pickedFlowerColor = new ArrayList<Pair<Integer, Integer>>();
        maxWeight = 0;
        // Only flowers of the drawn index enter the second draw, each with its getGroupId as its
        // width.
        for (FlowerInfo info : pickedQueue) {
            if (info.getIndex() == pickedFlowerType) {
                pickedFlowerColor.add(new Pair<Integer, Integer>(maxWeight, info.getId()));
                maxWeight += info.getGroupId();
            }
        }
        int finalPickResult = pickWeighted(pickedFlowerColor, maxWeight);
        logger.warn("finally return:" + finalPickResult);
        return finalPickResult;
    }

    /**
     * Parses a JSON array of [threshold, target] pairs. A JSON syntax error is logged and the
     * built-in table is used instead. "[]" yields an empty table, for which pickFlower uses 100
     * percent.
     */
    int[][] loadChanceTable() {
        int[][] chanceTable = null;
        String strTable = ConfigManager.getInstance().getString(ConfigManager.ConfigKey.FlowerChance);
        if (strTable != null) {
            try {
                JSONArray jsonArray = (JSONArray) (new JSONTokener(strTable).nextValue());
                if (jsonArray != null) {
                    chanceTable = new int[jsonArray.length()][2];
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONArray pair = (JSONArray) jsonArray.get(i);
                        chanceTable[i][0] = pair.getInt(0);
                        chanceTable[i][1] = pair.getInt(1);
                    }
                    return chanceTable;
                }
            } catch (JSONException e) {
                logger.error(e.toString());
            }
        }
        // Thresholds rise, and the Integer.MAX_VALUE row caps the last bracket at a target of 21.
        chanceTable = new int[][]{{0,0},{3,2},{6,4},{21,8},{42,12},{63,15},{84,17},{105,19},{126,20},{147,21},{Integer.MAX_VALUE,21}};
        return chanceTable;
    }

    /**
     * Returns 0 when the key is missing or its value is not an integer.
     */
    public int getDefaultFlower() {
        int flowerId = 0;
        String strId = ConfigManager.getInstance().getString(ConfigManager.ConfigKey.DefaultTrainFlower.keyName);
        if (strId != null) {
            try {
                flowerId = Integer.parseInt(strId);
            } catch (NumberFormatException e) {
                logger.error(e.toString());
            }
        }
        return flowerId;
    }


    public int pickAccomplishedFlower()
    {
        List<FlowerInfo> allFlowers = FlowerManager.getInstance().getFlowers();
        List<Integer> accomplishedIds = new ArrayList<Integer>();
        for(FlowerInfo info:allFlowers)
        {
            if(info.getRecords().hasActiveSession())
            {
                accomplishedIds.add(info.getId());
            }
        }
        if(accomplishedIds.isEmpty())
        {
            return getDefaultFlower();
        }
        else
        {
            // The index falls in 0..size-1, because Math.random() is always below 1.
            return accomplishedIds.get((int) (Math.random() * accomplishedIds.size()));
        }
    }
}
