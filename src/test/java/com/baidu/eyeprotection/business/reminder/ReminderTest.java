/*
 * Exercises the reminder notifications posted under id 100. The tests cover the daily reminder,
 * turning it off in the options screen, the screen-on-time reminder, a monitor that is stopped and
 * started again, and the first trigger time of AlarmScheduler. Each test fakes the local time and
 * starts the app, whose alarm broadcast starts ReminderMonitor. The tests then advance the main
 * looper one minute at a time so the monitor runs a check. Instead of waiting an hour, they move
 * the monitor's startTime back.
 */
package com.baidu.eyeprotection.business.reminder;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.config.OptionModel;
import com.baidu.eyeprotection.core.AlarmScheduler;
import com.baidu.eyeprotection.main.AppHost;
import com.baidu.eyeprotection.main.LaunchActivity;
import com.baidu.eyeprotection.main.OptionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Captured at construction and restored in tearDown after each test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;

    @Before
    public void setUp() {
        // The monitor is a process-wide singleton; each test starts with a fresh process.
        ReminderMonitor.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Starts the app at the given local time; its alarm broadcast starts the monitor. */
    private void startAt(int hour, int minute) {
        AppHost.setLocalTime(hour, minute);
        AppHost.startBehindCheck(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void passMinute() {
        // Sixty seconds of looper clock, enough for the monitor to run its next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    private Notification reminder() {
        // Returns null while no notification with id 100 has been posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
    }

    @Test
    public void dailyReminderAtItsTimeOpensLaunchActivityWithReportId() throws Exception {
        startAt(12, 30);
        // Nothing is posted at 12:30, before the check at 12:45.
        assertNull(reminder());

        AppHost.setLocalTime(12, 45);
        passMinute();
        Notification notification = reminder();
        assertNotNull(notification);
        assertEquals(app.getString(R.string.daily_notification_title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.daily_am_notification_message),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), opened.getComponent().getClassName());
        // The extra defaults to 0, so a missing report id fails the check against 1.
        assertEquals(1, opened.getIntExtra("notifyClickReportId", 0));
    }

    @Test
    public void switchingDailyReminderOffStopsIt() {
        startAt(12, 30);
        OptionActivity options = Robolectric.buildActivity(OptionActivity.class).setup().get();
        // Clicking the row turns dailyNotify off, so the check at 12:45 must post nothing.
        options.findViewById(R.id.layout_option_daily).performClick();
        assertFalse(OptionModel.instance().dailyNotify);

        AppHost.setLocalTime(12, 45);
        passMinute();
        assertNull(reminder());
    }

    @Test
    public void screenOnPastAnHourPostsScreenTimeReminder() {
        startAt(15, 0);
        ReminderMonitor monitor = ReminderMonitor.getInstance();
        // The first check with the screen on marks the start of screen-on time.
        assertTrue(monitor.startTime != 0);
        passMinute();
        assertNull(reminder());

        // An hour of screen-on time has passed.
        monitor.startTime -= 3601 * 1000L;
        // startTime is now 3,601,000 ms earlier, one second past an hour, so this check crosses
        // the threshold.
        passMinute();
        Notification notification = reminder();
        assertNotNull(notification);
        assertEquals(app.getString(R.string.smart_notification_title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The report id 4 is read from the intent saved inside the notification's pending intent.
        assertEquals(4, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("notifyClickReportId", 0));
    }

    @Test
    public void monitorStoppedAndStartedAgainChecksOncePerMinute() {
        startAt(15, 0);
        ReminderMonitor monitor = ReminderMonitor.getInstance();
        monitor.stop();
        monitor.start(app);
        // The idle runs whatever start posted before the clock moves.
        shadowOf(Looper.getMainLooper()).idle();

        // Past two thresholds: one check a minute posts the first one only.
        monitor.startTime -= 7201 * 1000L;
        // Moving back 7,201 s passes two hours at once. A single check must still post the
        // reminder with report id 4.
        passMinute();
        assertEquals(4, shadowOf(reminder().contentIntent).getSavedIntent().getIntExtra("notifyClickReportId", 0));
    }

    @Test
    public void repeatingAlarmFirstFiresAfterTheGivenSeconds() {
        startAt(15, 0);
        long before = System.currentTimeMillis();
        // The request code 7 is what identifies this alarm in the scan below.
        AlarmScheduler.getInstance().scheduleRepeating(60, 300, null, 7);

        // Scans every alarm the shadow AlarmManager holds and checks only the one whose pending
        // intent has request code 7. Its trigger must be at least 60,000 ms after the time read
        // before scheduling. If no alarm matches, the test fails.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == 7) {
                assertTrue(alarm.getTriggerAtMs() >= before + 60000);
                return;
            }
        }
        throw new AssertionError("no alarm");
    }
}
