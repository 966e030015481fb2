/*
 * Maps scene keys 1 to 3 to WeightedPickers over raw resource ids and opens the chosen resource as
 * a stream through the stored Context. Each scene's picker returns its rainy-night resource for
 * amount 1, its share background for -10, and one of two defaults at random for any other amount.
 * setContext must be called before a stream is opened.
 */
package com.baidu.eyeprotection.business.reward;

import android.content.Context;

import com.baidu.eyeprotection.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BackgroundResources {
    private static final BackgroundResources instance = new BackgroundResources();
    private static Map<Integer, List<Integer>> moodResources = new HashMap<Integer, List<Integer>>();
    private static Map<Integer,WeightedPicker> sceneResources = new HashMap<Integer,WeightedPicker>();


    private Context context;
    private Random random = new Random();

    static {
        moodResources.put(0, new ArrayList<Integer>());
        moodResources.get(0).add(R.raw.rainning_cloud);
        moodResources.put(1, new ArrayList<Integer>());
        moodResources.get(1).add(R.raw.star_night);
        moodResources.put(2,new ArrayList<Integer>());
        moodResources.get(2).add(R.raw.sunny_moon);
        moodResources.get(2).add(R.raw.sunny_cloud);


        //初始化风景
        sceneResources.put(1,new WeightedPicker()
                .addWeighted(1, R.raw.mountain_rainning_night)
                .addWeighted(-10, R.raw.moutain_share_bk)
                .addDefault(R.raw.mountain_moon_cloudy_night)
                .addDefault(R.raw.mountain_star_night));

        sceneResources.put(2,new WeightedPicker()
                .addWeighted(1, R.raw.river_rainning_night)
                .addWeighted(-10, R.raw.river_share_bk)
                .addDefault(R.raw.river_moon_cloudy_night)
                .addDefault(R.raw.river_star_night));

        sceneResources.put(3,new WeightedPicker()
                .addWeighted(1, R.raw.grassland_rainning_night)
                .addWeighted(-10, R.raw.grassland_share_bk)
                .addDefault(R.raw.grassland_moon_cloudy_night)
                .addDefault(R.raw.grassland_star_night));
    }

    public static BackgroundResources getInstance() {
        return instance;
    }


    /**
     * Passes mood as the scene key with amount -10, so openStream(3) opens grassland_share_bk; a
     * value outside 1 to 3 finds no picker.
     */
    public InputStream openStream(int mood) {
        return openSceneStream(-10,mood);
    }

    /**
     * Example: openSceneStream(1, 2) opens river_rainning_night, while openSceneStream(5, 2) finds
     * no weight-5 list and opens river_moon_cloudy_night or river_star_night at random.
     */
    public InputStream openSceneStream(int amount, int scene)
    {
        WeightedPicker picker = sceneResources.get(scene);
        return context.getResources().openRawResource(picker.pick(amount));
    }


    public void setContext(Context context) {
        this.context = context;
    }
}
