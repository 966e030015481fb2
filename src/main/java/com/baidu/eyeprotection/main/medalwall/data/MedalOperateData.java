/*
 * Picks one text pair (title and description) for the medal view from JSON strings held in
 * ConfigManager. Operate and festival entries come first: they are matched to today's date and
 * handed out one per call, with the next position saved under date and index keys. If neither
 * yields an entry, weekly items for today's weekday, daily items for today's date and plain
 * "others" descriptions are merged, and one of them is chosen at random. Every source returns null
 * when its key is absent or nothing matches, and getOperateData returns null only when all of them
 * do.
 */
package com.baidu.eyeprotection.main.medalwall.data;

import com.baidu.eyeprotection.business.reward.ConfigManager;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.core.TagLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MedalOperateData {
    static TagLogger logger = new TagLogger(MedalOperateData.class.getSimpleName());
    Data data;

    MedalOperateData(Data data) {
        this.data = data;
    }

    public String getTitle() {
        return data.title;
    }

    public String getDescription() {
        return data.description;
    }

    /**
     * Title and description; entries from the others list carry a null title.
     */
    static class Data {
        String title;
        String description;

        public Data() {
        }

        public Data(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }

    /**
     * Gson target for date-tagged entries, where activeDate is a yyyy/MM/dd string.
     */
    class OperateData {
        Data[] datum;
        String activeDate;
    }

    /**
     * Parses the key's JSON list and returns the entries of the first item whose activeDate is
     * today, or null when the key is absent or no item matches.
     */
    static List<Data> getDateAssociatedDatum(Key key) {
        ConfigManager configManager = ConfigManager.getInstance();
        String operateString = configManager.getString(key.keyString);
        if (operateString != null) {
            Gson gson = new GsonBuilder().create();
            List<OperateData> operateDatum = gson.fromJson(operateString,
                    new TypeToken<List<OperateData>>() {
                    }.getType());
            Calendar today = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.SIMPLIFIED_CHINESE);
            OperateData todayData = null;
            for (OperateData operateData : operateDatum) {
                try {
                    logger.error(operateData.activeDate);
                    Date date = dateFormat.parse(operateData.activeDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    if (AppUtils.isSameDay(calendar, today)) {
                        todayData = operateData;
                        break;
                    }
                } catch (ParseException e) {
                    // An unparseable date only skips that item; the loop keeps searching.
                    logger.error(e.toString());
                }
            }
            if (todayData == null) {
                return null;
            }
            List<Data> result = new ArrayList<Data>();
            Collections.addAll(result, todayData.datum);
            return result;
        } else {
            return null;
        }
    }

    /**
     * Hands out today's entries one per call. With two entries, today's first call returns entry 0
     * and stores index 1, the second returns entry 1, and the third returns null until the date
     * changes.
     */
    static Data getDateAssociatedData(Key key) {
        List<Data> datumList = getDateAssociatedDatum(key);

        if (datumList == null) {
            return null;
        }

        ConfigManager configManager = ConfigManager.getInstance();

        int index = 0;
        Calendar calendar = Calendar.getInstance();
        // With no stored date, 0 gives the epoch, which is not today, so the index starts at 0.
        calendar.setTimeInMillis(configManager.getLong(key.dateKey, 0));
        if (AppUtils.isSameDay(calendar, Calendar.getInstance())) {
            index = configManager.getInt(key.indexKey, 0);
        }

        // The date and the next index are saved only when an entry is returned.
        if (index < datumList.size()) {
            configManager.putLong(key.dateKey, Calendar.getInstance().getTimeInMillis());
            configManager.putInt(key.indexKey, index + 1);
            configManager.commit();
            return datumList.get(index);
        } else {
            return null;
        }
    }

    static Data getOperate() {
        return getDateAssociatedData(Key.Operate);
    }

    static Data getFestival() {
        return getDateAssociatedData(Key.Festival);
    }

    /**
     * Matches dayOfWeek against Calendar.DAY_OF_WEEK, so the JSON must use 1 for Sunday through 7
     * for Saturday; the first match wins.
     */
    static List<Data> getWeekly() {
        ConfigManager configManager = ConfigManager.getInstance();

        String weeklyString = configManager.getString(Key.Weekly.keyString);
        if (weeklyString != null) {
            Gson gson = new GsonBuilder().create();
            List<WeeklyData> weeklyData = gson.fromJson(weeklyString,
                    new TypeToken<List<WeeklyData>>() {
                    }.getType());
            WeeklyData todayData = null;
            Calendar calendar = Calendar.getInstance();
            for (WeeklyData wd : weeklyData) {
                if (calendar.get(Calendar.DAY_OF_WEEK) == wd.dayOfWeek) {
                    todayData = wd;
                    break;
                }
            }
            if (todayData == null) {
                return null;
            }
            List<Data> result = new ArrayList<Data>();
            Collections.addAll(result, todayData.datum);
            return result;
        }
        return null;
    }

    static List<Data> getDaily() {
        return getDateAssociatedDatum(Key.Daily);
    }

    /**
     * The others list is plain JSON strings, each wrapped as a description with a null title.
     */
    static List<Data> getOthers() {
        ConfigManager configManager = ConfigManager.getInstance();
        String othersString = configManager.getString(Key.Others.keyString);
        if (othersString == null) {
            return null;
        } else {
            Gson gson = new GsonBuilder().create();
            List<String> othersDesc = gson.fromJson(othersString,
                    new TypeToken<List<String>>() {
                    }.getType());
            List<Data> result = new ArrayList<Data>();
            for (String desc : othersDesc) {
                result.add(new Data(null, desc));
            }
            return result;
        }
    }

    /**
     * A non-null operate result wins even over festival, and either one skips the random pool
     * entirely.
     */
    public static MedalOperateData getOperateData() {
        Data data = getOperate();
        if (data != null) {
            return new MedalOperateData(data);
        }
        data = getFestival();
        if (data != null) {
            return new MedalOperateData(data);
        }
        List<Data> all = new ArrayList<Data>();
        List<Data> weekly = getWeekly();
        if (weekly != null) {
            all.addAll(weekly);
        }
        List<Data> daily = getDaily();
        if (daily != null) {
            all.addAll(daily);
        }
        List<Data> others = getOthers();
        if (others != null) {
            all.addAll(others);
        }
        if (all.isEmpty()) {
            return null;
        }
        // Math.random() is below 1, so the index stays within range; with 5 items and 0.73 it
        // picks 3.
        data = all.get((int) (Math.random() * all.size()));
        return new MedalOperateData(data);
    }

    /**
     * Gson target for weekday-keyed entries.
     */
    class WeeklyData {
        Data[] datum;
        int dayOfWeek;
    }

    enum Key {
        Operate("operate"),
        Festival("festival"),
        Weekly("weekly"),
        Daily("daily"),
        Others("others");

        public String keyString;
        public String dateKey;
        public String indexKey;

        /**
         * Builds three config keys per source; Operate gives medal_view_desc_operate plus the same
         * name with _date and _index appended.
         */
        Key(String string) {
            this.keyString = "medal_view_desc_" + string;
            dateKey =  this.keyString + "_date";
            indexKey = this.keyString + "_index";
        }
    }
}
