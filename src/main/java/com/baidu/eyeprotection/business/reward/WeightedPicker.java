/*
 * Builds lists of resource ids keyed by an exact integer weight, plus a default list, through
 * chained add calls. pick returns a uniformly random id from the list for that exact key and falls
 * back to the defaults when the key has none.
 */
package com.baidu.eyeprotection.business.reward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class WeightedPicker {
    protected Random random = new Random();
    protected Map<Integer,List<Integer>> weightedMap = new HashMap<Integer, List<Integer>>();

    protected List<Integer> defaultList = new ArrayList<Integer>();

    protected int pickRandom(List<Integer> ressourceIds)
    {
        // Returns 0 for an empty list, so a picker without defaults yields id 0 for unmatched
        // weights.
        return ressourceIds.size() == 0 ? 0 : ressourceIds.get(random.nextInt(ressourceIds.size()));
    }

    public WeightedPicker addDefault(int resId)
    {
        defaultList.add(resId);
        return this;
    }

    /**
     * Repeated weights append to the same list, which widens the random choice for that key.
     */
    public WeightedPicker addWeighted(int weight,int resId)
    {
        if(!weightedMap.containsKey(weight)) {
            weightedMap.put(weight, new ArrayList<Integer>());
        }
        weightedMap.get(weight).add(resId);
        return this;
    }

    public final int pick(int weight)
    {
        List<Integer> list = weightedMap.get(weight);
        if(list == null || list.size() == 0) {
            return pickRandom(defaultList);
        }
        return pickRandom(list);
    }
}
