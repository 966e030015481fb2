/*
 * Schedules repeating wake-up alarms that send an intent, carrying caller-supplied extras, to
 * EPBroadcastReceiver. setContext must be called first, because the intent, the PendingIntent and
 * the AlarmManager lookup all use the static context. A request code comes either from the caller
 * or from an instance counter.
 */
package com.baidu.eyeprotection.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.eyeprotection.main.EPBroadcastReceiver;

import java.util.Calendar;

public class AlarmScheduler {

    private static AlarmScheduler instance = null;

    private AlarmScheduler() {
    }

    public static AlarmScheduler getInstance() {
        if (instance == null) {
            instance = new AlarmScheduler();
        }

        return instance;
    }

    /**
     * Starts at 1000 and is bumped before each read in nextRequestCode, so the first generated
     * request code is 1001.
     */
    private volatile int requestCounter = 1000;

    private static Context appContext;

    /**
     * 设置全局上下文
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * scheduleRepeating: 每隔一段时间触发事件
     *
     * @param seconds   触发时间
     * @param interval  间隔
     * @param keys      额外的key
     * @param requestId requestID
     * @return 当前请求计数
     */
    public int scheduleRepeating(long seconds, int interval, Bundle keys,
                                 Integer requestId) {
        Intent intent = new Intent(appContext, EPBroadcastReceiver.class);
        if (keys != null) {
            intent.putExtras(keys);
        }

        if (requestId == null) {
            requestId = nextRequestCode();
        }

        PendingIntent pendingIntent = getBroadcastIntent(intent, requestId);

        AlarmManager alarmMgr = (AlarmManager) appContext
                .getSystemService(Context.ALARM_SERVICE);
        // The delay is converted to an int millisecond offset from now; for example, seconds = 90
        // gives a first trigger 90000 ms after the current time.
        Calendar calendar = AppUtils.calendarAfterMillis((int) (seconds * 1000));
        // The interval is given in seconds and scaled to milliseconds here. RTC_WAKEUP wakes the
        // device at the wall-clock trigger time.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval * 1000,
                pendingIntent);

        // Returns the counter's current value. It matches the request code used only when one was
        // just generated; a caller-supplied requestId leaves the counter as it was.
        return requestCounter;
    }

    /**
     * getBroadcastIntent
     *
     * @param intent    intent
     * @param requestId request id
     * @return intent
     */
    protected PendingIntent getBroadcastIntent(Intent intent, int requestId) {
        // A PendingIntent with the same requestId and an equal intent resolves to the same system
        // entry. FLAG_IMMUTABLE keeps its extras fixed once it is created.
        return PendingIntent.getBroadcast(appContext, requestId, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * nextRequestCode
     *
     * @return requestCounter
     */
    protected int nextRequestCode() {
        requestCounter++;
        return requestCounter;
    }
}
