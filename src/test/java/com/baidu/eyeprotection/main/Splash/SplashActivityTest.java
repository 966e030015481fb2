/*
 * Follows FullTrainActivity.onViewSplash into SplashActivity and clicks start_up_button through
 * its pages: the label reads next at first and continue after two clicks, with nothing started and
 * the splash still open, and the third click starts TrainActivity with train_type 5 and finishes
 * both the splash and the intro that opened it.
 */
package com.baidu.eyeprotection.main.Splash;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.train.TrainActivity;
import com.baidu.eyeprotection.main.AppHost;
import com.baidu.eyeprotection.main.FullTrainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.startBehindCheck(app);
    }

    @Test
    public void howToPagesLeadIntoTheFullTraining() {
        FullTrainActivity intro = Robolectric.buildActivity(FullTrainActivity.class).setup().get();
        // The handler is called directly, with no view; the intent it starts is fed to the built
        // splash, so its extras arrive as they would on a device.
        intro.onViewSplash(null);
        Intent splashIntent = shadowOf(intro).getNextStartedActivity();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        Button next = (Button) splash.findViewById(R.id.start_up_button);

        assertEquals(app.getString(R.string.welcome_btn_next), next.getText().toString());
        next.performClick();
        next.performClick();
        assertEquals(app.getString(R.string.welcome_btn_contiune), next.getText().toString());
        // After two clicks no activity has been started yet, so the pages turn within the splash.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        next.performClick();
        Intent train = shadowOf(splash).getNextStartedActivity();
        assertEquals(TrainActivity.class.getName(), train.getComponent().getClassName());
        assertEquals(5, train.getExtras().getInt("train_type"));
        assertTrue(splash.isFinishing());
        // The third click also finishes the intro that started the splash, so the user does not
        // come back to it from training.
        assertTrue(intro.isFinishing());
    }
}
