/*
 * Singleton that keeps every setting as a string. Typed getters parse the result of getString, and
 * typed putters write "" + value through putString. init caches the stable defaults from
 * StableDataLoader and initialises DBConfigManager, so it has to run before reads return those
 * defaults; commit asks DBConfigManager to save. Cloud strategies are held in an in-memory
 * ConcurrentHashMap and are set, removed or cleared through the strategy methods.
 */
package com.baidu.eyeprotection.business.reward;

import android.content.Context;

import com.baidu.eyeprotection.config.DBConfigData;
import com.baidu.eyeprotection.flower.DBConfigManager;
import com.baidu.eyeprotection.flower.StableDataLoader;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads try DBConfigManager first, then cloud strategies, then stable defaults cached by init. Writes, remove and clear
 * touch only the database, so a removed key falls back to its stable default.
 */
public class ConfigManager {
    public enum ConfigKey {
        DefaultTrainFlower("default_train_flower"),
        License("license"),
        OperateURL("operate_url"),
        GuideData("guide_data"),
        MIUI_Notification_GuideData("miui_notify_guide"),
        RecordGuideFlag("record_guide_flag"),
        PreviousVersion("PreviousVersion"),
        AccomplishedTime("accomplished_time"),
        RecommendDailyTrainMinutes("recommend_daily_train_minutes"),
        FlowerChance("flower_chance"),
        MedalIndex("medal_index"),
        TrainFinishOrComplete("train_finish_or_complete"),
        BlueFilterColor("blue_filter_color"),
        BlueFilterWhiteList("blue_filter_white_list"),
        OperateData("operate_data"),
        ;
        public String keyName;

        ConfigKey(String key) {
            keyName = key;
        }
    }

    /**
     * Stable defaults filled by init; nothing else in this class writes to it.
     */
    ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<String, String>();
    /**
     * ConcurrentHashMap rejects null values, so setStrategy(key, null) throws
     * NullPointerException; the literal "null" string is the way to withdraw a strategy.
     */
    ConcurrentHashMap<String, String> strategies = new ConcurrentHashMap<String, String>();
    Context context;

    static ConfigManager instance;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null)
                    instance = new ConfigManager();
            }
        }
        return instance;
    }

    /**
     * A stored value that is not a decimal int makes Integer.parseInt throw NumberFormatException;
     * only a missing key yields the default.
     */
    public int getInt(String key, int defaultvalue) {
        String value = getString(key);
        if (value != null) {
            return Integer.parseInt(value);
        }
        return defaultvalue;
    }

    public long getLong(ConfigKey key, long defaultvalue) {
        return getLong(key.keyName, defaultvalue);
    }

    /**
     * Like getInt, non-numeric text throws NumberFormatException instead of returning the default.
     */
    public long getLong(String key, long defaultvalue) {
        String value = getString(key);
        if (value != null) {
            return Long.parseLong(value);
        }
        return defaultvalue;
    }

    public ConfigManager putString(ConfigKey key, String value) {
        return putString(key.keyName, value);
    }


    public ConfigManager putString(String key, String value) {
        DBConfigManager.getInstance().putValue(key, value);
        return this;
    }

    public String getString(ConfigKey key) {
        return getString(key.keyName);
    }

    public String getString(String key) {
        String value = DBConfigManager.getInstance().getValue(key, null);
        if (value == null) {
            value = strategies.get(key);
        }
        // Example: a key absent from the database and from strategies but shipped in stable data
        // returns that stable value. A key found in none of them returns null, which the typed
        // getters turn into their default.
        if (value == null) {
            if (cache.containsKey(key)) {
                value = cache.get(key);
            } else {
                value = null;
            }
        }
        return value;
    }

    public void init(Context context) {
        this.context = context;
        StableDataLoader loader = new StableDataLoader(context);
        for (DBConfigData itemData : loader.loadConfigItems()) {
            // A stable item with a null key or value would make this put throw
            // NullPointerException.
            cache.put(itemData.key, itemData.value);
        }
        DBConfigManager.getInstance().init(context);
    }


    public boolean getBoolean(ConfigKey key, boolean defaultValue) {
        return getBoolean(key.keyName, defaultValue);
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case; any other stored text reads
     * as false, not as the default.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        if (value != null) {
            return Boolean.parseBoolean(value);
        }
        return defaultValue;
    }

    /**
     * Concatenation yields decimal text that getLong parses back.
     */
    public ConfigManager putLong(ConfigKey key, long value) {
        return putString(key, "" + value);
    }

    public ConfigManager putBoolean(ConfigKey key, boolean value) {
        return putString(key, "" + value);
    }

    public ConfigManager putInt(String key, int value) {
        return putString(key, "" + value);
    }

    public ConfigManager putLong(String key, long value) {
        return putString(key, "" + value);
    }

    public ConfigManager putBoolean(String key, boolean value) {
        return putString(key, "" + value);
    }



    /**
     * Strategies and cached defaults remain, so getString falls back to them after a clear.
     */
    public void clear() {
        DBConfigManager.getInstance().clear();
    }

    public boolean contains(String key) {
        // Strategies are not consulted, so a key set only through setStrategy reports false here
        // although getString returns it.
        return DBConfigManager.getInstance().containsKey(key) || cache.containsKey(key);
    }


    public ConfigManager commit() {
        // putString only hands values to DBConfigManager.putValue; this is the call that invokes
        // save.
        DBConfigManager.getInstance().save();
        return this;
    }



    /**
     * The literal "null" is a withdrawn strategy (CloudCtrl stores it as such), so it removes the key.
     */
    public void setStrategy(String key, String value) {
        if ("null".equals(value)) {
            strategies.remove(key);
            return;
        }
        strategies.put(key, value);
    }

    public void removeStrategy(String key) {
        strategies.remove(key);
    }

    public void clearStrategies() {
        strategies.clear();
    }

    public void remove(String key){
        DBConfigManager.getInstance().remove(key);
    }
}
