/*
 * Runs TrainActivity end to end on synthetic frames from FrameFeed. It covers the eye check, the
 * finish and failure screens of the exercises, pausing, muting, the quit dialogs, sound playback,
 * two views and the flower records stored through FlowerManager. setUp grants the camera
 * permission and installs the front camera. It also gives every media source a 600,000 ms length.
 * The helpers chain: start builds the activity for a train_type extra, passEyeCheck feeds 4 s of
 * open eyes, startExercise taps the guide and finishExercise checks the finish title and
 * continues. Every click also feeds 300 ms of frames, so posted work and the detector keep
 * running.
 */
package com.baidu.eyeprotection.business.train;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.common_ui.ArcProgressView;
import com.baidu.eyeprotection.common_ui.FlowerView;
import com.baidu.eyeprotection.core.SoundEffect;
import com.baidu.eyeprotection.core.SoundPlayer;
import com.baidu.eyeprotection.flower.FlowerInfo;
import com.baidu.eyeprotection.flower.FlowerManager;
import com.baidu.eyeprotection.main.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.startBehindCheck(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FrameFeed.installFrontCamera();
        // Robolectric's media player needs to be told the sound files play (long enough not to end
        // within a test).
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(org.robolectric.shadows.util.DataSource dataSource) {
                // In this well-known Robolectric API the arguments are the duration in ms and the
                // preparation delay. Zero delay makes prepare finish at once.
                return new ShadowMediaPlayer.MediaInfo(600000, 0);
            }
        });
    }

    private ActivityController<TrainActivity> start(int trainType) {
        Intent intent = new Intent(app, TrainActivity.class);
        intent.putExtra("train_type", trainType);
        // setup drives the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(TrainActivity.class, intent).setup();
    }

    private static String text(TrainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(TrainActivity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        // The 300 ms of open-eye frames after each click run what the click posted and keep the
        // detector fed.
        FrameFeed.run(300, FrameFeed.openEyes());
    }

    /** The eye check, found on a lit face. */
    private void passEyeCheck(TrainActivity activity) {
        assertEquals(app.getString(R.string.check_status_normal), text(activity, R.id.check_status_text));
        click(activity, R.id.check_button);
        assertEquals(app.getString(R.string.check_status_ing), text(activity, R.id.check_status_text));
        // 134 frames of a lit face with open eyes, which the following steps treat as a passed
        // check.
        FrameFeed.run(4000, FrameFeed.openEyes());
    }

    /** Taps the guide of the step on screen, which starts its training. */
    private void startExercise(TrainActivity activity, int titleId) {
        assertEquals(app.getString(titleId), text(activity, R.id.guide_title));
        click(activity, R.id.guide_step);
    }

    private void finishExercise(TrainActivity activity, int finishTitleId) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.train_finish).getVisibility());
        assertEquals(app.getString(finishTitleId), text(activity, R.id.title));
        click(activity, R.id.continue_btn);
    }

    @Test
    public void fullTrainingOnFedFramesRecordsTheFlower() {
        // With train_type 5 the test walks four steps in this order: fast, close, slow and sport.
        TrainActivity activity = start(5).get();
        passEyeCheck(activity);

        startExercise(activity, R.string.fast_train_title);
        // Twenty quick blinks of 3 closed and 3 open frames each, followed by 40 s of open eyes,
        // before the finish screen is expected.
        FrameFeed.blinks(20, 3);
        FrameFeed.run(40000, FrameFeed.openEyes());
        finishExercise(activity, R.string.fast_train_finish_title);

        startExercise(activity, R.string.close_train_title);
        FrameFeed.run(20000, FrameFeed.closedEyes());
        finishExercise(activity, R.string.close_train_finish_title);

        startExercise(activity, R.string.slow_train_title);
        // Three slow blinks with 12 closed frames (360 ms) each, followed by 62 s of open eyes.
        FrameFeed.blinks(3, 12);
        FrameFeed.run(62000, FrameFeed.openEyes());
        finishExercise(activity, R.string.slow_train_finish_title);

        startExercise(activity, R.string.sport_train_title);
        FrameFeed.run(50000, FrameFeed.openEyes());

        // The finish screen: the flower of this training got the three flowers opened by blinking.
        assertNotNull(activity.findViewById(R.id.back_home_btn));
        FlowerInfo earned = null;
        // Exactly one flower may have a positive maxCount; a second one fails the null check on
        // earned.
        for (FlowerInfo flower : FlowerManager.getInstance().getFlowers()) {
            if (flower.getRecords().getMaxCount() > 0) {
                assertEquals(null, earned);
                earned = flower;
            }
        }
        assertNotNull(earned);
        assertEquals(3, earned.getRecords().getMaxCount());
        // It is stored: reloading the flowers from the database finds it again.
        FlowerManager.getInstance().init(app);
        assertEquals(3, FlowerManager.getInstance().findFlower(earned.getId()).getRecords().getMaxCount());

        click(activity, R.id.back_home_btn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singleCloseEyesExerciseRecordsItsTime() {
        TrainActivity activity = start(2).get();
        passEyeCheck(activity);
        startExercise(activity, R.string.close_train_title);
        FrameFeed.run(20000, FrameFeed.closedEyes());

        // After a single exercise the continue button shows the ok_ok text.
        assertEquals(app.getString(R.string.ok_ok), text(activity, R.id.continue_btn));
        // With no flower earned yet a single exercise trains the default flower (0) for 50 s.
        FlowerInfo flower = FlowerManager.getInstance().findFlower(0);
        assertEquals(50000L, flower.getRecords().totalDurationOn(Calendar.getInstance()));
        finishExercise(activity, R.string.close_train_finish_title);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeEyesFailsWithOpenEyesAndRetries() {
        TrainActivity activity = start(2).get();
        passEyeCheck(activity);
        startExercise(activity, R.string.close_train_title);
        // The 62 s of open eyes run past the minute after which the close-eyes step fails.
        FrameFeed.run(62000, FrameFeed.openEyes());

        View failed = activity.findViewById(R.id.train_failed);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(app.getString(R.string.close_faild_title),
                ((TextView) failed.findViewById(R.id.title)).getText().toString());
        // The failed minute is recorded as passive training of the default flower.
        assertEquals(60000L, FlowerManager.getInstance().findFlower(0).getRecords().totalDurationOn(Calendar.getInstance()));

        // Retry hides the failure screen, and 20 s of closed eyes then reaches the finish screen.
        click(activity, R.id.retry_btn);
        assertEquals(View.GONE, activity.findViewById(R.id.train_failed).getVisibility());
        FrameFeed.run(20000, FrameFeed.closedEyes());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.train_finish).getVisibility());
    }

    @Test
    public void exercisePausedAndResumedKeepsItsPace() {
        ActivityController<TrainActivity> controller = start(2);
        TrainActivity activity = controller.get();
        passEyeCheck(activity);
        startExercise(activity, R.string.close_train_title);
        // Pausing and resuming right after the start must keep the minute of open eyes that makes
        // the step fail.
        controller.pause().resume();

        // The exercise fails after a minute of open eyes, not after 40 s.
        FrameFeed.run(40000, FrameFeed.openEyes());
        // At 40 s the failure screen must still be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.train_failed).getVisibility());
    }

    @Test
    public void soundButtonTurnsSoundOffAndOn() {
        TrainActivity activity = start(3).get();
        passEyeCheck(activity);
        startExercise(activity, R.string.slow_train_title);
        assertFalse(SoundPlayer.isMuted());

        click(activity, R.id.sound_btn);
        assertTrue(SoundPlayer.isMuted());
        click(activity, R.id.sound_btn);
        assertFalse(SoundPlayer.isMuted());
    }

    @Test
    public void newSoundStopsThePlayingOneAndASoundPlaysAgainAfterMuting() {
        // Playing a second effect must stop the first player.
        SoundPlayer.play(SoundEffect.RainDrop);
        MediaPlayer rain = SoundPlayer.getPlayer(SoundEffect.RainDrop);
        SoundPlayer.play(SoundEffect.CantDetectEyes);
        assertFalse(rain.isPlaying());

        // As on a device, a stopped player does not start again.
        shadowOf(SoundPlayer.getPlayer(SoundEffect.CantDetectEyes)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The mute is toggled off again before playing. Under the emulated invalid-state
        // behaviour, play must still leave the player running.
        SoundPlayer.setMuted(true);
        SoundPlayer.setMuted(false);
        SoundPlayer.play(SoundEffect.CantDetectEyes);
        assertTrue(SoundPlayer.getPlayer(SoundEffect.CantDetectEyes).isPlaying());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void ringWithoutAnglesSweepsAFullTurn() {
        // A view built from an empty attribute set under the xhdpi qualifier has no angles given,
        // and must report a 360° sweep.
        assertEquals(360, new ArcProgressView(app, Robolectric.buildAttributeSet().build()).getSweepAngle());
    }

    @Test
    public void flowerOfANewAnimationOpensAfterTheLastOneOpenedFully() {
        // The same SVG bytes of flower type 0 are loaded twice. The loop opens flowers until the
        // first animation is fully open. The second load must then start counting from one.
        byte[] svg = FlowerManager.getInstance().findFlowerType(0).getBytes();
        FlowerView view = new FlowerView(app);
        view.loadAnimation(new ByteArrayInputStream(svg), true);
        while (!view.isFullyOpened()) {
            view.openNextFlower();
        }

        view.loadAnimation(new ByteArrayInputStream(svg), true);
        view.openNextFlower();
        assertEquals(1, view.getOpenCount());
        assertFalse(view.isFullyOpened());
    }

    @Test
    public void eyeCheckWithNoFaceOffersRetry() {
        TrainActivity activity = start(1).get();
        click(activity, R.id.check_button);
        // Nine seconds of dark frames (300 frames) must end in the retry state, show the info
        // button and leave no camera open.
        FrameFeed.run(9000, FrameFeed.noFace());

        assertEquals(app.getString(R.string.check_status_retry), text(activity, R.id.check_status_text));
        assertEquals(app.getString(R.string.check_btn_retry_text), text(activity, R.id.check_button));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_button).getVisibility());
        assertEquals(null, FrameFeed.openCamera());

        // Retrying checks again, and a face then passes.
        click(activity, R.id.check_button);
        assertEquals(app.getString(R.string.check_status_ing), text(activity, R.id.check_status_text));
        // After the retry, 4 s of a lit face passes the check and shows the fast training guide.
        FrameFeed.run(4000, FrameFeed.openEyes());
        assertEquals(app.getString(R.string.fast_train_title), text(activity, R.id.guide_title));
    }

    /**
     * Depth-first search over the view tree that returns the first TextView whose text equals the
     * given string. It returns null when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tapDialogButton(Dialog dialog, int textId) {
        // Locates the button by its displayed text in the dialog's decor view, then clicks it and
        // feeds frames so the click's work runs.
        View button = findText(dialog.getWindow().getDecorView(), app.getString(textId));
        assertNotNull(button);
        assertTrue(button.performClick());
        FrameFeed.run(300, FrameFeed.openEyes());
    }

    @Test
    public void quitDialogContinuesOrEndsTheTraining() {
        ActivityController<TrainActivity> controller = start(3);
        TrainActivity activity = controller.get();

        // Back asks first; continuing goes on with the training.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key, sent straight to onKeyDown, must raise the quit dialog with the
        // quit_train_content text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.quit_train_content),
                ((TextView) dialog.findViewById(R.id.title_content)).getText().toString());
        tapDialogButton(dialog, R.string.quit_train_continue);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Leaving the screen pauses the training behind the stop wording; quitting ends it.
        controller.pause().stop();
        // Leaving the screen must raise a dialog with the stop wording, and quitting from it
        // finishes the activity.
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.exit_train_stopwording),
                ((TextView) dialog.findViewById(R.id.title_content)).getText().toString());
        tapDialogButton(dialog, R.string.quit_train_quit);
        assertTrue(activity.isFinishing());
    }
}
