/*
 * Drives the blue-light filter through its settings activity, its schedule dialog and its
 * foreground notification. The tests check the service's overlay view and the values persisted in
 * BlueFilterState. setUp starts the app and hosts BlueFilterService. A fresh BlueFilterState built
 * after an action reads back what was saved. overlayShown treats the filter view as shown whenever
 * it has a parent. tearDown restores the default time zone captured when the instance was created.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.app.Application;
import android.app.Notification;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;


import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.main.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlueFilterTest {
    /**
     * Captured at construction, before setUp or any test can change the default.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private BlueFilterService service;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.startBehindCheck(app);
        service = AppHost.hostBlueFilterService(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BlueFilterSettingActivity openSettings() {
        // setup runs the activity through create, start, resume and visible. The idle afterwards
        // delivers the service binding, and the assertion ensures later clicks reach the service.
        BlueFilterSettingActivity activity = Robolectric.buildActivity(BlueFilterSettingActivity.class).setup().get();
        idle();
        assertNotNull(activity.filterService);
        return activity;
    }

    private boolean overlayShown() {
        return service.filterView.getParent() != null;
    }

    @Test
    public void switchingOnAddsOverlayAtChosenStrengthAndOffRemovesIt() {
        BlueFilterSettingActivity activity = openSettings();
        assertFalse(overlayShown());

        activity.findViewById(R.id.filter_blue_switch_on).performClick();
        idle();
        assertTrue(overlayShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_blue_switch_off).getVisibility());

        // The user drags the strength bar, which is enabled once the filter is on.
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        assertTrue(seekBar.isEnabled());
        // Calling the listener directly with fromUser true sets progress 60. The filter strength
        // must then be 0.6 within 0.02, and the stored strength must be 60.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60, true);
        assertEquals(0.6f, service.filterView.getFilterStrength(), 0.02f);
        BlueFilterState saved = new BlueFilterState();
        assertTrue(saved.filterOn);
        assertEquals(60, saved.strength);

        activity.findViewById(R.id.filter_blue_switch_off).performClick();
        idle();
        assertFalse(overlayShown());
        assertFalse(new BlueFilterState().filterOn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_blue_switch_on).getVisibility());
    }

    @Test
    public void focusBeforeTheServiceConnectsWaitsForIt() {
        // Only create runs here, so focus arrives before the binding. The idle that follows must
        // still connect the service and show the on switch.
        BlueFilterSettingActivity activity = Robolectric.buildActivity(BlueFilterSettingActivity.class).create().get();
        // The window gains focus while the binding is still on its way.
        activity.onWindowFocusChanged(true);
        idle();
        assertNotNull(activity.filterService);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_blue_switch_on).getVisibility());
    }

    @Test
    public void scheduleSetInDialogIsStoredAndStartsFilterAtItsTime() {
        // Noon: outside the default 21:00-07:00 window, so switching the schedule on posts its start.
        AppHost.setLocalTime(12, 0);
        BlueFilterSettingActivity activity = openSettings();
        activity.findViewById(R.id.schedual_timer_switch_layout).performClick();
        // The schedule switch acts on the service at once, without idling the looper.
        assertTrue(service.isScheduleEnabled());

        // A window that opens at a five-minute mark 5 to 10 minutes ahead and lasts an hour.
        Calendar start = Calendar.getInstance();
        // Moves to a five-minute mark 6 to 10 minutes ahead. For example, 12:00 adds 10 to give
        // 12:10, 12:03 adds 7 to give 12:10, and 12:04 adds 6 to give 12:10.
        start.add(Calendar.MINUTE, 10 - start.get(Calendar.MINUTE) % 5);
        int startHour = start.get(Calendar.HOUR_OF_DAY);
        int startMinute = start.get(Calendar.MINUTE);
        // The modulo wraps the end past midnight, so a start hour of 23 gives an end hour of 0.
        int endHour = (startHour + 1) % 24;

        activity.findViewById(R.id.schedual_timer_setter_layout).performClick();
        TimeSettingDialog dialog = activity.timeSettingDialog;
        assertTrue(dialog.dialog.isShowing());
        dialog.startPicker.setHour(startHour);
        dialog.startPicker.setMinute(startMinute);
        dialog.endPicker.setHour(endHour);
        dialog.endPicker.setMinute(startMinute);
        dialog.dialog.findViewById(R.id.time_setting_ok).performClick();
        assertFalse(dialog.dialog.isShowing());

        BlueFilterState saved = new BlueFilterState();
        assertEquals(startHour, saved.scheduleStartHour);
        assertEquals(startMinute, saved.scheduleStartMinute);
        assertEquals(endHour, saved.scheduleEndHour);
        assertEquals(startMinute, saved.scheduleEndMinute);
        // The label pads every field to two digits; a start of 12:10 shows as "12:10 - 13:10".
        assertEquals(String.format("%02d:%02d - %02d:%02d", startHour, startMinute, endHour, startMinute),
                ((TextView) activity.findViewById(R.id.schedual_timer_setter)).getText().toString());
        // Storing the schedule alone must not switch the filter on.
        assertFalse(service.isFilterOn());

        // The start is set for the chosen time: just before it the filter is still off, then on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(service.millisUntilStart() - 2000));
        // After idling to 2 s before millisUntilStart, the filter is still off.
        assertFalse(service.isFilterOn());
        // Another 4 s moves the looper clock 2 s past the start, so the posted start has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(service.isFilterOn());
        assertTrue(overlayShown());
    }

    @Test
    public void notificationTapTogglesFilter() throws Exception {
        // The service posted this notification when it went into the foreground, and the
        // notification id is asserted as 11.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(11, shadowOf(service).getLastForegroundNotificationId());
        assertFalse(service.isFilterOn());

        // Each send of the same content intent toggles the filter. The notification is reposted
        // with text matching the new state.
        notification.contentIntent.send();
        idle();
        assertTrue(service.isFilterOn());
        assertTrue(overlayShown());
        assertEquals(app.getString(R.string.filter_blue_notification_on), notificationText());

        notification.contentIntent.send();
        idle();
        assertFalse(service.isFilterOn());
        assertFalse(overlayShown());
        assertEquals(app.getString(R.string.filter_blue_notification_off), notificationText());
    }

    private String notificationText() {
        // Reads notification 11 from the shadow notification manager. Its RemoteViews are inflated
        // with apply, and the text of notification_text is read from the result.
        Notification shown = shadowOf((android.app.NotificationManager) app.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE)).getNotification(11);
        View view = shown.contentView.apply(app, null);
        return ((TextView) view.findViewById(R.id.notification_text)).getText().toString();
    }
}
