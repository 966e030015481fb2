/*
 * Shows training history as a scrollable day calendar, with a header for the selected day and an
 * overall total. onCreate builds the day list from every flower's records through getRecordDays
 * and hands it to TrainCalendar, then wires the action bar, the appraisal button and the date
 * listener. Those listeners call updateViews and updateBuoy again whenever the selection changes.
 * onResume rebuilds the list only when the TrainFinishOrComplete flag is set.
 */
package com.baidu.eyeprotection.main.record;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.EPActivity;
import com.baidu.eyeprotection.common_ui.ActionBar;
import com.baidu.eyeprotection.common_ui.TrainCalendar;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.core.TagLogger;
import com.baidu.eyeprotection.business.reward.ConfigManager;
import com.baidu.eyeprotection.flower.FlowerEntry;
import com.baidu.eyeprotection.flower.FlowerInfo;
import com.baidu.eyeprotection.flower.FlowerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RecordActivity extends EPActivity {
    private TextView dateTitle = null;
    private TextView trainTimeBig = null;
    private TextView totalTimeNum = null;
    /**
     * Package-visible, like buoy and appraiseDialog, because the listener classes read them.
     */
    TrainCalendar calendar = null;
    private Calendar today = null;
    View buoy = null;
    private TextView buoyText = null;
    AppraiseDialog appraiseDialog = null;

    /**
     * Reads the selected entry, so the calendar must already hold entries.
     */
    final void updateViews() {
        Date date = calendar.getCurData().date;
        int trainMinutes = calendar.getCurData().duration;
        Calendar pickedDate = Calendar.getInstance();
        pickedDate.setTime(date);

        dateTitle.setText(AppUtils.formatDate(date, "M.dd"));

        // Minutes above 99 show as 99 in the smaller overflow size with the plus flag, so 120
        // minutes displays as 99+.
        if (trainMinutes > 99) {
            trainTimeBig.setText("99");
            trainTimeBig.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.record_num_big_overflow));
            findViewById(R.id.train_time_plus_flag).setVisibility(View.VISIBLE);
        } else {
            trainTimeBig.setText(String.valueOf(trainMinutes));
            trainTimeBig.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.record_num_big));
            findViewById(R.id.train_time_plus_flag).setVisibility(View.GONE);
        }

        int totalTrainTime = calendar.getTotalTime();
        String showStr = null;
        // For example, 12000 total minutes reads 9999+.
        if (totalTrainTime > 9999) {
            showStr = "9999+";
        } else {
            showStr = totalTrainTime + "";
        }
        totalTimeNum.setText(showStr);
    }

    /**
     * Returns one entry per day, from the earliest of install day, first record day and today,
     * through today. Record durations are summed per day in milliseconds in a TreeMap keyed by
     * DateKey, so records on the same day merge into one value.
     */
    public List<TrainCalendar.CalendarEntry> getRecordDays(Context context) {
        Map<DateKey, Long> datas = new TreeMap<DateKey, Long>();
        List<FlowerInfo> flowers = FlowerManager.getInstance().getFlowers();

        // Starts at now, so with no records the first day cannot fall before today.
        long firstDay = Calendar.getInstance().getTimeInMillis();
        for (FlowerInfo info : flowers) {
            for (FlowerEntry entry : info.getRecords().getEntries()) {
                Calendar date = Calendar.getInstance();
                // Entries with a time of zero or less are skipped: they add no minutes and cannot
                // move the first day earlier.
                if (entry.getTime() > 0) {
                    date.setTimeInMillis(entry.getTime());
                    if (firstDay > date.getTimeInMillis()) {
                        firstDay = date.getTimeInMillis();
                    }
                    DateKey dateKey = new DateKey(date);
                    if (datas.containsKey(dateKey)) {
                        long current = datas.get(dateKey);
                        datas.put(dateKey, current + entry.getDuration());
                    } else {
                        datas.put(dateKey, entry.getDuration());
                    }
                }
            }
        }
        List<TrainCalendar.CalendarEntry> result = new ArrayList<TrainCalendar.CalendarEntry>();
        Calendar pivot = Calendar.getInstance();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            pivot.setTimeInMillis(info.firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            new TagLogger(getClass().getSimpleName()).error(e.toString());
        }
        // A future install time is clamped to now, and a record older than the install moves the
        // start back to that record.
        if (pivot.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
            pivot = Calendar.getInstance();
        }
        if (pivot.getTimeInMillis() > firstDay) {
            pivot.setTimeInMillis(firstDay);
        }
        //The loop ensures today was added.
        Calendar endDay = Calendar.getInstance();
        endDay.add(Calendar.DAY_OF_YEAR, 1);
        // The pivot keeps its time of day, but the loop compares whole days and stops at tomorrow,
        // so today is the last entry.
        while (!AppUtils.isSameDay(pivot, endDay)) {
            TrainCalendar.CalendarEntry entry = new TrainCalendar.CalendarEntry();
            entry.date = pivot.getTime();
            DateKey key = new DateKey(pivot);
            if (datas.containsKey(key)) {
                Long trainTime = datas.get(key);
                // Days without records keep a new CalendarEntry's duration. Milliseconds become
                // minutes by integer division; for example, 90000 ms gives 1 minute with a 30000
                // ms remainder, which rounds up to 2.
                entry.duration = (int) trainTime.longValue() / (1000 * 60);
                // Round a partial minute up.
                Long remainder = trainTime % (1000 * 60);
                if (remainder > 0) {
                    entry.duration++;
                }
            }

            pivot.add(Calendar.DAY_OF_YEAR, 1);
            result.add(entry);
        }

        if (result.isEmpty()) {
            result.add(new TrainCalendar.CalendarEntry(0, Calendar.getInstance().getTime()));
        }
        return result;
    }

    /**
     * Places the buoy so its bottom sits at the top of the selected day's branch, which needs the
     * buoy's measured height, and labels it with the minutes, capped at 99+min.
     */
    void updateBuoy() {
        float buoyY = calendar.getCurBranchTop() - buoy.getHeight();
        buoy.setTranslationY(buoyY);
        int trainMinutes = calendar.getCurData().duration;
        String buoyString = null;
        if (trainMinutes > 99) {
            buoyString = "99+min";
        } else {
            buoyString = trainMinutes + "min";
        }
        buoyText.setText(buoyString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity);

        dateTitle = (TextView) findViewById(R.id.date_title);
        trainTimeBig = (TextView) findViewById(R.id.train_time_big);
        totalTimeNum = (TextView) findViewById(R.id.total_time_num);
        calendar = (TrainCalendar) findViewById(R.id.calendar);
        buoy = findViewById(R.id.buoy);
        buoyText = (TextView) findViewById(R.id.buoy_text);


        today = Calendar.getInstance();
        // Built and set before updateViews, which reads the selected entry from the calendar.
        List<TrainCalendar.CalendarEntry> records = getRecordDays(this);
        calendar.setEntries(records);

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setOnClickListener(new ActionBarClickListener(this));
        findViewById(R.id.appraise_btn).setOnClickListener(new AppraiseClickListener(this));

        calendar.setOnDateChangeListener(new CalendarListener(this));
        updateViews();
        // Posted so the buoy placement and scroll reset run after onCreate returns, once layout
        // has had a chance to give the buoy a height.
        calendar.post(new ScrollTopRunnable(this));
        // Clear the record guide and refresh flags.
        ConfigManager.getInstance().putBoolean(ConfigManager.ConfigKey.RecordGuideFlag, false).commit();
        // Clearing this flag here keeps the first onResume from rebuilding the list that was just
        // built.
        ConfigManager.getInstance().putBoolean(ConfigManager.ConfigKey.TrainFinishOrComplete, false).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isRecordRefresh = ConfigManager.getInstance().getBoolean(
                ConfigManager.ConfigKey.TrainFinishOrComplete, false);
        // The list is rebuilt with setDatas and the header refreshed, then the flag is cleared so
        // later resumes skip this work.
        if (isRecordRefresh) {
            List<TrainCalendar.CalendarEntry> records = getRecordDays(this);
            calendar.setDatas(records);
            updateViews();
            ConfigManager.getInstance().putBoolean(ConfigManager.ConfigKey.TrainFinishOrComplete, false)
                    .commit();
        }
    }

    /**
     * Private class provides day level operations of Calendar.
     */
    private static class DateKey implements Comparable {
        Calendar calendar;

        public DateKey(Calendar calendar) {
            this.calendar = calendar;
        }

        /**
         * Two keys are equal when isSameDay holds and otherwise ordered by millisecond time, so
         * the TreeMap keeps one value per day in day order.
         */
        public int compareDate(DateKey rhs) {
            return AppUtils.isSameDay(calendar, rhs.calendar) ? 0 :
                    (calendar.getTimeInMillis() <
                            rhs.calendar.getTimeInMillis() ? -1 : 1);
        }

        @Override
        public int compareTo(Object o) {
            return compareDate((DateKey) o);
        }
    }
}
