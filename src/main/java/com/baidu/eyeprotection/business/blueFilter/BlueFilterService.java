/*
 * Runs the blue-light filter as a foreground service and hands itself to bound activities as a
 * BlueFilterController through a local binder. onCreate calls initialize, which builds the
 * notification, starts foreground, restores the overlay from the saved state, starts the schedule
 * if enabled, loads the whitelist and posts the first screen check; a startup runnable is posted
 * afterwards. Each setter writes the shared config object and saves it before touching the overlay
 * or the notification. Scheduling uses two handlers: a start runnable is delayed by
 * millisUntilStart, an end runnable by millisUntilEnd, and stopSchedule cancels whichever is
 * pending.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.reward.ConfigManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class BlueFilterService extends Service implements BlueFilterController {


    BlueFilterView filterView;
    List<String> whiteList = new ArrayList<String>();
    /**
     * Delay in milliseconds before the PowerCheckRunnable posted by scheduleScreenCheck runs.
     */
    int checkIntervalMs = 3000;
    BlueFilterState config = new BlueFilterState();
    /**
     * Start and end runnables sit on separate handlers and fields, so stopSchedule can remove each
     * by its own reference.
     */
    private Handler enableHandler = new Handler();
    Handler disableHandler = new Handler();
    /**
     * Runs the StartupRunnable posted at the end of onCreate.
     */
    Handler handler = new Handler();
    private Runnable enableRunnable;
    Runnable disableRunnable;
    private LocalBinder binder = new LocalBinder();
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Static, so it can be read without a binding. It is set in onCreate and cleared in onDestroy;
     * BlueFilterSwitchActivity reads it to decide whether to start the service.
     */
    public static boolean running = false;
    boolean hiddenForWhiteList = false;
    /**
     * Callbacks run by notifyListeners when startSchedule turns the filter on. addListener keeps
     * the list free of duplicates by reference.
     */
    private List<TimeSettingCallback> listeners = new ArrayList<TimeSettingCallback>();

    boolean foregroundStarted = false;

    public class LocalBinder extends Binder {
        /**
         * Returns the live service object, so bound clients in this process call the controller
         * methods directly.
         */
        public BlueFilterController getService() {
            return BlueFilterService.this;
        }
    }

    /**
     * Joins lines with '\n' and adds no trailing newline. The first line is appended before the
     * loop, so the separator only goes between lines.
     */
    static String readFile(String path) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        String line = reader.readLine();
        stringBuilder.append(line);
        line = reader.readLine();
        while (line != null) {
            stringBuilder.append('\n').append(line);
            line = reader.readLine();
        }
        reader.close();
        return stringBuilder.toString();
    }

    /**
     * Parses the configured value as a JSON array of strings and appends each entry to whiteList.
     * A null config string leaves the list untouched. A JSONException ends parsing, keeping the
     * entries added so far.
     */
    public void loadWhiteList() {
        String whiteListJson = ConfigManager.getInstance().getString(ConfigManager.ConfigKey.BlueFilterWhiteList);
        if (whiteListJson != null) {

            try {
                JSONTokener token = new JSONTokener(whiteListJson);
                JSONArray jsonArray = (JSONArray) token.nextValue();
                for (int i = 0; i < jsonArray.length(); i++) {
                    whiteList.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void setFilterStrength(int value) {
        // Strength is kept as 0–100 and handed to the view as a fraction, so 40 becomes 0.4f.
        config.strength = value;
        config.save();
        filterView.setFilterStrength((float) value / 100);
    }

    @Override
    public void setSchedule(int startHour, int startMinute, int endHour, int endMinute) {
        config.scheduleEndHour = endHour;
        config.scheduleEndMinute = endMinute;
        config.scheduleStartHour = startHour;
        config.scheduleStartMinute = startMinute;
        config.save();
        // Only a running schedule is restarted. stopSchedule removes the pending runnables, which
        // were timed for the old times, and clears scheduleEnabled; startSchedule sets it again
        // and posts new delays.
        if (config.scheduleEnabled) {
            stopSchedule();
            startSchedule();
        }
    }

    @Override
    public void addListener(TimeSettingCallback listener) {
        // The check is by reference, so the same callback object is added at most once.
        for (TimeSettingCallback l : listeners) {
            if (l == listener)
                return;
        }
        listeners.add(listener);
    }

    public void initialize() {
        // The manager and notification are created before startForeground and
        // updateNotificationText, because updateNotificationText returns early while either is
        // null.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = createNotification();
        filterView = new BlueFilterView(getApplicationContext());
        // Id 11 is also used by updateNotificationText and showResidentNotification, so they all
        // replace this same notification.
        startForeground(11, notification);
        updateNotificationText();
        if (config.filterOn) {
            // On MIUI the overlay needs the overlay permission. Without it the saved filterOn is
            // turned off and saved, so the state matches what is shown.
            if (BlueFilterHelper.isMiui()) {
                if (!BlueFilterHelper.hasOverlayPermission(this)) {
                    config.filterOn = false;
                    config.save();
                } else {
                    filterView.show();
                    updateNotificationText();
                    filterView.setFilterStrength((float) (config.strength) / 100);
                }
            } else {
                filterView.show();
                updateNotificationText();
                filterView.setFilterStrength((float) (config.strength) / 100);
            }
        }
        // The resident flag is off, so RemoveNotificationService is started right after
        // startForeground.
        if (!config.residentEnabled) {
            startService(new Intent(this, RemoveNotificationService.class));
        }
        if (config.scheduleEnabled) {
            startSchedule();
        }
        loadWhiteList();
        scheduleScreenCheck();
    }

    @Override
    public void removeListener(TimeSettingCallback listener) {
        for (TimeSettingCallback l : listeners) {
            if (l == listener) {
                listeners.remove(l);
                // The loop stops right after removal, so iteration does not continue over the
                // modified list, which would throw ConcurrentModificationException.
                break;
            }
        }
    }

    protected void scheduleScreenCheck() {
        // Each call makes a fresh Handler and posts one PowerCheckRunnable after checkIntervalMs
        // (3000 ms by default), passing it that handler and the PowerManager.
        Handler mHandler = new Handler();
        PowerManager power = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        mHandler.postDelayed(new PowerCheckRunnable(this, mHandler, power), checkIntervalMs);
    }
    
    protected RemoteViews createNotificationViews() {
        Intent intent = new Intent(BlueFilterService.this, BlueFilterSettingActivity.class);
        // BlueFilterSettingActivity checks for this extra to report that it was opened from the
        // notification's settings button.
        intent.putExtra("bfSetting", true);
        PendingIntent pendinigIntent = PendingIntent.getActivity(BlueFilterService.this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_bluefilter);
        remoteViews.setOnClickPendingIntent(R.id.notification_setting, pendinigIntent);
        return remoteViews;
    }
    
    protected PendingIntent createClickIntent() {
        // Registers a new NotificationClickReceiver for this action on each call and returns a
        // broadcast PendingIntent that fires it. From API 33 an export flag is required, and the
        // receiver is registered as not exported.
        NotificationClickReceiver notificationClickReceiver = new NotificationClickReceiver(BlueFilterService.this);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("NOTIFICATION_CLICK_ACTION");
        if (Build.VERSION.SDK_INT >= 33) {
            BlueFilterService.this.registerReceiver(notificationClickReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            BlueFilterService.this.registerReceiver(notificationClickReceiver, iFilter);
        }
        Intent intent = new Intent("NOTIFICATION_CLICK_ACTION");
        PendingIntent pi = PendingIntent.getBroadcast(BlueFilterService.this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pi;
    }

    protected Notification createNotification() {
        // Builds a standard notification first. It is then given the custom layout as its content
        // view, with colors copied from the system's default layout so the custom text matches the
        // current notification theme.
        Notification backNoti = new NotificationCompat.Builder(getApplicationContext(), createNotificationChannel(this))
                .setTicker(getText(R.string.app_name))
                .setContentTitle(getText(R.string.app_name)).setContentText(getText(R.string.filter_blue_notification_on))
                .setSmallIcon(R.mipmap.logo_eyecare)
                .setContentIntent(createClickIntent()).build();
        RemoteViews remoteViews = createNotificationViews();
        // Inflate the default layout to pick up the system notification text colors. From API 24
        // build() leaves contentView empty, so the default layout is made from the builder.
        RemoteViews defaultViews = Build.VERSION.SDK_INT >= 24
                ? Notification.Builder.recoverBuilder(this, backNoti).createContentView() : backNoti.contentView;
        // Applying the default RemoteViews into a throwaway LinearLayout inflates real TextViews,
        // whose current colors can then be read.
        ViewGroup root = (ViewGroup) defaultViews.apply(this, new LinearLayout(this));
        if (root != null) {
            TextView titleView = (TextView) root.findViewById(android.R.id.title);
            if (titleView != null) {
                int titleColor = titleView.getCurrentTextColor();
                remoteViews.setTextColor(R.id.notification_title, titleColor);
                // The settings icon is tinted with the title color through setColorFilter.
                remoteViews.setInt(R.id.notification_setting, "setColorFilter", titleColor);
            }
            TextView textView = (TextView) root.findViewById(android.R.id.text2);
            if (textView != null) {
                int textColor = textView.getCurrentTextColor();
                remoteViews.setTextColor(R.id.notification_text, textColor);
            }
        }
        backNoti.contentView = remoteViews;
        return backNoti;
    }

    /**
     * Returns the id of the channel the filter notification is posted on, creating the channel on
     * API 26 and later.
     */
    static String createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("blue_filter",
                    context.getText(R.string.filter_blue), NotificationManager.IMPORTANCE_LOW));
        }
        return "blue_filter";
    }

    public void updateNotificationText() {
        // Nothing happens until the resident notification is enabled and the notification with its
        // custom view exists. Otherwise the text and play/pause icon are set from filterOn and the
        // notification is reposted under id 11.
        if (!config.residentEnabled || (notificationManager == null) || (notification == null)
                || (notification.contentView == null))
            return;
        if (this.config.filterOn) {
            notification.contentView.setTextViewText(R.id.notification_text,
                    getText(R.string.filter_blue_notification_on));
            notification.contentView.setImageViewResource(R.id.notification_play, R.drawable.icon_pause);
        } else {
            notification.contentView.setTextViewText(R.id.notification_text,
                    getText(R.string.filter_blue_notification_off));
            notification.contentView.setImageViewResource(R.id.notification_play, R.drawable.icon_play);
        }
        notificationManager.notify(11, notification);
    }

    /**
     * Example with start 22:00 and end 07:00. At 23:30 the end moves to tomorrow 07:00, and the
     * result is true. At 03:00 the start moves to yesterday 22:00, and the result is true. At
     * 12:00 neither bound moves, 12:00 is before the 22:00 start, and the result is false.
     */
    public boolean isInScheduleTime() {

        Calendar now = Calendar.getInstance();
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, config.scheduleStartHour);
        startTime.set(Calendar.MINUTE, config.scheduleStartMinute);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        endTime.set(Calendar.HOUR_OF_DAY, config.scheduleEndHour);
        endTime.set(Calendar.MINUTE, config.scheduleEndMinute);
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MILLISECOND, 0);

        // Equal start and end means the whole day; an end before the start wraps past midnight
        if (startTime.getTimeInMillis() != endTime.getTimeInMillis()) {
            if (endTime.getTimeInMillis() < startTime.getTimeInMillis()) {
                if (now.getTimeInMillis() > startTime.getTimeInMillis()) {
                    endTime.add(Calendar.DATE, 1);
                } else if (now.getTimeInMillis() < endTime.getTimeInMillis()) {
                    startTime.add(Calendar.DATE, -1);
                }
            } else if (now.getTimeInMillis() > endTime.getTimeInMillis()) {
                startTime.add(Calendar.DATE, 1);
                endTime.add(Calendar.DATE, 1);
            }
            // Both bounds are exclusive, so the exact start or end instant counts as outside.
            if (now.getTimeInMillis() <= startTime.getTimeInMillis()
                    || now.getTimeInMillis() >= endTime.getTimeInMillis()) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Returns the time to the next start. If today's start has already passed, tomorrow's is used:
     * a start of 08:00 seen at 09:00 gives 23 hours.
     */
    public long millisUntilStart() {
        long until = 0;
        Calendar now = Calendar.getInstance();
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, config.scheduleStartHour);
        startTime.set(Calendar.MINUTE, config.scheduleStartMinute);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        if (startTime.getTimeInMillis() < now.getTimeInMillis()) {
            startTime.add(Calendar.DATE, 1);
            until = startTime.getTimeInMillis() - now.getTimeInMillis();
        } else {
            until = startTime.getTimeInMillis() - now.getTimeInMillis();
        }
        return until;
    }

    /**
     * Same rule as millisUntilStart, applied to the end time: an end of 07:00 seen at 23:00 gives
     * 8 hours.
     */
    public long millisUntilEnd() {
        long until = 0;
        Calendar now = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        endTime.set(Calendar.HOUR_OF_DAY, config.scheduleEndHour);
        endTime.set(Calendar.MINUTE, config.scheduleEndMinute);
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MILLISECOND, 0);
        if (endTime.getTimeInMillis() < now.getTimeInMillis()) {
            endTime.add(Calendar.DATE, 1);
            until = endTime.getTimeInMillis() - now.getTimeInMillis();
        } else {
            until = endTime.getTimeInMillis() - now.getTimeInMillis();
        }
        return until;
    }

    public void notifyListeners() {
        // Runs onTimeSelected on each registered callback. startSchedule calls it after turning
        // the filter on inside the window.
        for (TimeSettingCallback l : listeners) {
            l.onTimeSelected();
        }
    }

    @Override
    public void showResidentNotification() {
        // The flag is saved before updateNotificationText, which returns early while
        // residentEnabled is false. startForeground then reattaches notification 11.
        config.residentEnabled = true;
        config.save();
        startForeground(11, notification);
        updateNotificationText();
    }

    @Override
    public void hideResidentNotification() {
        config.residentEnabled = false;
        config.save();
        // The flag is saved first; RemoveNotificationService is then started, as initialize does
        // when the flag is off.
        startService(new Intent(this, RemoveNotificationService.class));
    }

    @Override
    public boolean isResidentEnabled() {
        return config.residentEnabled;
    }

    @Override
    public boolean isFilterOn() {
        return config.filterOn;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initialize runs.
        running = true;

        initialize();
        Runnable startup = new StartupRunnable(BlueFilterService.this);
        handler.post(startup);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        filterView.hide();
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // runs initialize again.
        return START_STICKY;
    }

    @Override
    public void startFilter() {
        // filterOn is saved before the view is shown, so updateNotificationText reads the new
        // state.
        config.filterOn = true;
        config.save();
        filterView.show();
        updateNotificationText();
    }

    @Override
    public void stopFilter() {
        config.filterOn = false;
        config.save();
        filterView.hide();
        updateNotificationText();
    }

    @Override
    public int getStrength() {
        return config.strength;
    }

    @Override
    public void startSchedule() {
        config.scheduleEnabled = true;
        config.save();
        if (isInScheduleTime()) {
            startFilter();
            notifyListeners();
            disableRunnable = new ScheduleEndRunnable(BlueFilterService.this);
            disableHandler.postDelayed(disableRunnable, millisUntilEnd());
        } else {
            enableRunnable = new ScheduleStartRunnable(BlueFilterService.this);
            enableHandler.postDelayed(enableRunnable, millisUntilStart());
        }
    }

    @Override
    public void stopSchedule() {
        config.scheduleEnabled = false;
        config.save();
        // Fields are nulled after removal, so a repeated stop skips the removals.
        if (enableRunnable != null) {
            enableHandler.removeCallbacks(enableRunnable);
            enableRunnable = null;
        }
        if (disableRunnable != null) {
            disableHandler.removeCallbacks(disableRunnable);
            disableRunnable = null;
        }
    }

    @Override
    public boolean isScheduleEnabled() {
        return config.scheduleEnabled;
    }

    @Override
    public int[] getSchedule() {
        // Order is start hour, start minute, end hour, end minute, matching setSchedule's
        // arguments and the indices BlueFilterSettingActivity formats.
        int[] schedule = new int[4];
        schedule[0] = config.scheduleStartHour;
        schedule[1] = config.scheduleStartMinute;
        schedule[2] = config.scheduleEndHour;
        schedule[3] = config.scheduleEndMinute;
        return schedule;
    }

    /**
     * Same literal as the action registered and broadcast in createClickIntent.
     */
    public final String notificationClickAction = "NOTIFICATION_CLICK_ACTION";

}
