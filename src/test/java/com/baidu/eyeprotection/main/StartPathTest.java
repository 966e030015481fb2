/*
 * Follows LaunchActivity's routing across two launches in one test. The first launch starts
 * GuideActivity; after the licence is agreed on the last page and open_eye is clicked,
 * MainActivity starts with skip_landing_page, and a later launch goes to MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. A second test checks that NotificationGuide calls its dismiss callback
 * at once when it has nothing to show.
 */
package com.baidu.eyeprotection.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import org.robolectric.RuntimeEnvironment;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.main.permission.NotificationGuide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.startBehindCheck(app);
        AppHost.hostBlueFilterService(app);
    }

    /**
     * LaunchActivity must finish itself after routing; the intent it started is returned for the
     * test to check or follow.
     */
    private Intent launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(launch.isFinishing());
        return shadowOf(launch).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsGuideAndLaterRunsShowHome() {
        Intent first = launch();
        assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());

        // The user agrees to the licence on the last guide page and opens the app.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, first).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        ((CheckBox) guide.findViewById(R.id.eye_license_check)).setChecked(true);
        // open_eye must be usable once the last page is shown and the licence is checked.
        assertTrue(guide.findViewById(R.id.open_eye).isEnabled());
        guide.findViewById(R.id.open_eye).performClick();
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("skip_landing_page", false));
        // The home screen is built so the first run completes before the second launch.
        Robolectric.buildActivity(MainActivity.class, home).setup();

        Intent later = launch();
        assertEquals(MainActivity.class.getName(), later.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that this flag is set, whatever other flags
        // are set alongside it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, later.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void notificationGuideWithNothingToShowHandsOnAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // initNotificationGuide runs before showNotificationGuide is called.
        NotificationGuide.initNotificationGuide(app);
        // The one-element array lets the lambda set a flag; checking it straight after the call
        // shows the callback ran before showNotificationGuide returned.
        final boolean[] dismissed = {false};
        new NotificationGuide().showNotificationGuide(activity, () -> dismissed[0] = true);
        assertTrue(dismissed[0]);
    }
}
