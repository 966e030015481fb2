/*
 * Polls the screen state and the clock on a Handler loop to post eye-care reminders. start
 * acquires a partial wake lock and posts the first run. Each run reloads the options, runs the
 * screen-on check when autoNotify is set and the daily check when dailyNotify is set, then
 * re-posts itself after Config.ScreenMonitor_CheckInterval until stop clears the handler.
 * startTime, dimTime, muted and notifiedTimeouts carry one continuous screen-on session across
 * runs, and dailyNotified records which daily reminders already fired inside their window. Both
 * kinds of reminder go through showNotification under a single notification id, so a newer one
 * replaces an older one.
 */
package com.baidu.eyeprotection.business.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.core.AlarmScheduler;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.core.PropertyManager;
import com.baidu.eyeprotection.core.TagLogger;
import com.baidu.eyeprotection.config.Config;
import com.baidu.eyeprotection.config.OptionModel;
import com.baidu.eyeprotection.main.EPBroadcastReceiver;
import com.baidu.eyeprotection.main.LaunchActivity;
import com.baidu.eyeprotection.stats.ReportManager;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 监控亮屏时长并发送护眼提醒
 */
public class ReminderMonitor implements Runnable {
    TagLogger logger = new TagLogger(ReminderMonitor.class.getSimpleName());

    /**
     * Start of the current screen-on session in epoch milliseconds; 0 means no session is recorded
     * yet.
     */
    long startTime = 0;
    /**
     * Time the screen was first seen off since it was last on; it is reset to 0 when the screen is
     * seen on again.
     */
    long dimTime = 0;
    /**
     * Set once the screen has stayed off past Config.ScreenMonitor_OffTimeout, so the off branch
     * stops re-cancelling and re-clearing on every run.
     */
    boolean muted = false;
    /**
     * One flag per entry of Config.ScreenMonitor_OnTimeout, so each threshold notifies at most
     * once per session.
     */
    boolean[] notifiedTimeouts = new boolean[Config.ScreenMonitor_OnTimeout.length];

    Handler handler;
    Context context;
    PowerManager.WakeLock wakeLock;

    static ReminderMonitor instance;

    /**
     * Lazily created singleton; the context arrives later through start.
     */
    public static ReminderMonitor getInstance() {
        if (instance == null) {
            synchronized (ReminderMonitor.class) {
                if (instance == null)
                    instance = new ReminderMonitor();
            }
        }
        return instance;
    }

    /**
     * Requests a repeating alarm with the isMonitorAlarm extra, then sends the same extras to
     * EPBroadcastReceiver right away, so one start is requested now in addition to the repeating
     * schedule.
     */
    public static void startFromAlarm(Context context) {
        TagLogger logger = new TagLogger(ReminderMonitor.class.getSimpleName());
        logger.warn("try start monitor by AlarmService");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMonitorAlarm", true);
        AlarmScheduler.getInstance().scheduleRepeating(0, Config.ScreenMonitor_TimerInterval_Second, bundle, Config.AlarmId_ScreenMonitor);

        Intent intent = new Intent(context, EPBroadcastReceiver.class);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);

    }


    /**
     * level is passed on as the report id; checkScreenState passes the threshold index plus 4.
     */
    void showTimeoutNotification(int level) {
        String appName = context.getString(R.string.smart_notification_title);
        String content = context.getString(R.string.smart_notification_content);
        showNotification(appName, content, level);
    }

    enum DailyReminder {
        /**
         * Each time is computed once, when the enum is initialised. checkDailyNotify reads only
         * its hour and minute, so the captured date never matters.
         */
        Daily_AM(R.string.daily_am_notification_message, AppUtils.todayAt(12, 45, 0)),
        Daily_PM(R.string.daily_pm_notification_message, AppUtils.todayAt(17, 30, 0)),
        daily_Night(R.string.daily_night_notification_message, AppUtils.todayAt(21, 0, 0));
        int messageRes;
        Calendar time;

        DailyReminder(int messageRes, Calendar time) {
            this.messageRes = messageRes;
            this.time = time;
        }
    }

    /**
     * Reminders already shown within their current five-minute window. An entry is dropped once
     * the clock leaves that window, so the reminder can fire again the next day.
     */
    Set<DailyReminder> dailyNotified = new HashSet<DailyReminder>();

    void showNotification(String title, String content, int level) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, LaunchActivity.class);
        // The level travels as an extra to LaunchActivity.
        intent.putExtra("notifyClickReportId", level);

        // Request code 0 and the same target make every reminder share one PendingIntent.
        // FLAG_UPDATE_CURRENT overwrites its extras, so a tap carries the latest level.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // From API 26 a notification needs a channel; reminders share one.
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists does not add a second one, so repeating this
            // for every notification keeps a single "reminder" channel.
            nm.createNotificationChannel(new NotificationChannel("reminder",
                    context.getString(R.string.daily_notification_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification n = new NotificationCompat.Builder(context, "reminder").setContentTitle(title).setContentText(content)
                .setSmallIcon(R.mipmap.logo_eyecare).setContentIntent(pendingIntent).build();

        // Auto-cancel removes the notification when the user taps it.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        cancelDailyNotifications();
        cancelNotification();
        logger.warn("show notify");
        // The fixed id 100 makes each reminder replace the previous one instead of stacking.
        nm.notify(100, n);
        ReportManager.getInstance().reportKpiAlive(5);
    }

    /**
     * Example: the screen goes off at T and is on again at T + x. If x exceeds
     * Config.ScreenMonitor_OffTimeout, the session restarts at that on check; otherwise the gap is
     * ignored and the old startTime keeps counting.
     */
    void checkScreenState() {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        if (AppUtils.isScreenOn(context)) {
            muted = false;
            logger.warn("light");
            // The screen was off at an earlier run; decide whether that break ends the session.
            if (dimTime != 0) {
                if (nowTime - dimTime > Config.ScreenMonitor_OffTimeout) {
                    logger.warn("recalculate start time");
                    startTime = nowTime;
                } else {
                    logger.warn("pass dim");
                }
                dimTime = 0;
            } else {
                if (startTime != 0) {
                    // Only the first threshold that is exceeded and not yet notified fires, then
                    // the loop breaks, so at most one timeout notification is posted per run. If
                    // two thresholds pass together, the later index fires on the next run.
                    for (int i = 0; i < Config.ScreenMonitor_OnTimeout.length; ++i) {
                        if (nowTime - startTime > Config.ScreenMonitor_OnTimeout[i] && !notifiedTimeouts[i]) {
                            logger.warn("notify at " + i + "th timeout");
                            // Offset by 4, so timeout report ids stay clear of the daily reminder
                            // ids 1 to 3.
                            int notify_report_id = i + 4;
                            showTimeoutNotification(notify_report_id);
                            notifiedTimeouts[i] = true;
                            ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.Notify, notify_report_id);
                            break;
                        }
                    }
                } else {
                    // First on check with no session: start counting from now.
                    logger.warn("catch start");
                    startTime = nowTime;
                } //end else start!=0
            } // end else dim == 0
        } else {
            // While muted nothing changes and dimTime stays set, so the next on check sees a long
            // off period and restarts the session.
            if (!muted) {
                logger.warn("get mute");
                if (dimTime == 0) {
                    dimTime = nowTime;
                } else if (nowTime - dimTime > Config.ScreenMonitor_OffTimeout) {
                    logger.warn("dim timeout");
                    // The off period ended the session. The notification and threshold flags are
                    // cleared so that a new session notifies from the first threshold again.
                    cancelNotification();
                    for (int i = 0; i < notifiedTimeouts.length; ++i) {
                        notifiedTimeouts[i] = false;
                    }
                    muted = true;
                }
            } // end if !muted
        } // end else screen not on
    }

    public void start(Context context) {
        logger.warn("check");
        // The monitor stops only when both reminders are off.
        OptionModel optionModel = OptionModel.instance();
        // This check runs before the context is stored, so a disabled monitor is stopped even when
        // context is null.
        if (!optionModel.autoNotify && !optionModel.dailyNotify) {
            logger.warn("autoNotify set to false,suicide");
            this.stop();
            return;
        }
        if (context == null)
            return;
        this.context = context;
        synchronized (this) {
            // A partial wake lock keeps the CPU running while the screen is off, so the handler
            // loop keeps polling. The lock is created once and acquired again only when not held.
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "EyeProtectMonitor");
            }
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
        // new Handler() binds to the calling thread's Looper, so start must run on a Looper
        // thread. A second start while running posts nothing, because the handler already exists.
        if (handler == null) {
            handler = new Handler();
            handler.post(this);
        }
    }

    void checkDailyNotify() {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // calendar starts at now and only its hour and minute are overwritten, so its seconds and
        // milliseconds stay those of now.
        Calendar calendar = Calendar.getInstance();
        for (DailyReminder reminder : DailyReminder.values()) {
            calendar.set(Calendar.HOUR_OF_DAY, reminder.time.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, reminder.time.get(Calendar.MINUTE));
            // The window is five minutes either side. Example: Daily_PM is at 17:30; a run at
            // 17:27 notifies once, and a later run at 17:36 falls outside and clears the entry.
            if (Math.abs(nowTime - calendar.getTimeInMillis()) < 300000L) {
                if (!dailyNotified.contains(reminder)) {
                    dailyNotified.add(reminder);
                    String appName = context.getString(R.string.daily_notification_title);
                    // ordinal + 1 gives report ids 1 to 3.
                    showNotification(appName, context.getString(reminder.messageRes), reminder.ordinal() + 1);
                    ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.Notify, 1 + reminder.ordinal());
                    // break limits each run to one daily notification; reminders later in the list
                    // are neither checked nor cleared on that run.
                    break;
                }
            } else {
                if (dailyNotified.contains(reminder)) {
                    dailyNotified.remove(reminder);
                }
            }
        }
    }

    void cancelDailyNotifications() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (DailyReminder reminder : DailyReminder.values()) {
            // Cancels ids 0 to 2, one per reminder ordinal.
            nm.cancel(reminder.ordinal());
        }
    }

    public void cancelNotification() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        logger.warn("cancel notification");
        nm.cancel(100);
    }

    void stop() {
        logger.warn("monitor stop");
        synchronized (this) {
            // The queued run is removed, and a null handler stops run from re-posting itself.
            if (handler != null) {
                handler.removeCallbacks(this);
            }
            handler = null;
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            // The wake lock is dropped after release, so a later start creates a new one.
            wakeLock = null;
        }
    }

    @Override
    public void run() {
        // The options are switched in the main process; reload them from its saved file.
        PropertyManager.init(context);
        OptionModel optionModel = OptionModel.instance();
        if (optionModel.autoNotify) {
            checkScreenState();
        }
        if(optionModel.dailyNotify)
        {
            checkDailyNotify();
        }
        // Re-posting under the same lock as stop means that once stop returns, no run schedules
        // another.
        synchronized (this) {
            if (handler != null) {
                handler.postDelayed(this, Config.ScreenMonitor_CheckInterval);
            }
        }
    }
}
