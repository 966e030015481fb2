/*
 * Hosts one training session and swaps its step fragments into R.id.train_root. The intent extra
 * train_type picks the flow: 1 runs the fast-blink step alone, 4 runs the eye-moving step alone, 2
 * and 3 run a CheckFragment and then GrowView or BlinkView, and 5 runs a CheckFragment followed by
 * four steps in order. Each step reports back through advanceStep and setScore. advanceStep then
 * swaps in the next fragment, shows the next-step dialog, or shows a finish dialog and sets
 * finished. Looped background sound plays during steps and is stopped on pause, on the quit prompt
 * and at the finish; needsRestore tells onResume whether to start it again. While finished is
 * false, back and onStop open the quit dialog, which pauses the current fragment until
 * onContinueTrain resumes it.
 */
package com.baidu.eyeprotection.business.train;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.ImmersiveActivity;
import com.baidu.eyeprotection.base.TrainFragment;
import com.baidu.eyeprotection.business.EyesMoving.EyesMovingFragment;
import com.baidu.eyeprotection.business.FastBlink.FastBlinkFragment;
import com.baidu.eyeprotection.business.blink.BlinkView;
import com.baidu.eyeprotection.business.grow.GrowView;
import com.baidu.eyeprotection.business.reward.FlowerPicker;
import com.baidu.eyeprotection.business.reward.TrainingRecorder;
import com.baidu.eyeprotection.common_ui.ArcProgressView;
import com.baidu.eyeprotection.common_ui.CheckImageView;
import com.baidu.eyeprotection.common_ui.SVGDispView;
import com.baidu.eyeprotection.main.CheckFragment;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.core.SoundEffect;
import com.baidu.eyeprotection.core.SoundPlayer;
import com.baidu.eyeprotection.flower.FlowerManager;
import com.baidu.eyeprotection.main.medalwall.MedalDialog;
import com.baidu.eyeprotection.stats.ReportManager;
import com.baidu.eyeprotection.util.DensityUtil;

import java.util.Calendar;

public class TrainView extends ImmersiveActivity implements TrainFinishListener {
    /**
     * Chosen by FlowerPicker in initTrainFragment. It is handed to each step fragment, the medal
     * dialog and the training record.
     */
    private int flowerId;
    /**
     * Holds the last value any step passed to setScore. Only the end of full training records it.
     */
    private int score;
    private SoundProgressView soundProgress;
    private CheckImageView soundSwitch;
    /**
     * Read from the intent. A missing extra gives 0, which matches no case in initTrainFragment,
     * so no fragment is added.
     */
    private int trainType = 0;
    /**
     * Used by full training only. It counts started steps: 0 before the first step and 4 once the
     * eye-moving step runs. stepText shows it as "n/4".
     */
    private int stepIndex = 0;
    private TextView stepText;
    private View nextDialog;
    private View finishDialog;

    TrainFragment currentFragment = null;
    ArcProgressView ringProgress;
    /**
     * Set once a step with background sound has started, so onResume knows to restart the sound.
     */
    private boolean needsRestore = false;
    Dialog quitDialog;
    /**
     * Set when a finish dialog appears. After that, back and onStop no longer prompt to quit.
     */
    private boolean finished = false;
    Handler handler = new Handler(Looper.getMainLooper());

    private Runnable stepTask = new StepTask(this);

    public void initTrainFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Any pending StepTask is dropped before a new one is posted 50 ms later, so only one is
        // ever queued from here.
        handler.removeCallbacks(stepTask);
        handler.postDelayed(stepTask, 50);
        switch (trainType) {
            case 1:
                // Only type 5 uses pickFlower; every other type uses pickAccomplishedFlower.
                flowerId = FlowerPicker.getInstance().pickAccomplishedFlower();
                currentFragment = new FastBlinkFragment();
                currentFragment.setTrainListener(this);
                // Only steps that start at once get the flower id and background sound here.
                // The check fragments of types 2, 3 and 5 get neither until advanceStep swaps in
                // the real step.
                currentFragment.setFlowerId(flowerId);
                fragmentTransaction.replace(R.id.train_root, currentFragment);
                // needsRestore is set together with the sound, so onResume turns the sound back on
                // after a pause.
                enableBackground();
                needsRestore = true;
                break;
            case 5:
                flowerId = FlowerPicker.getInstance().pickFlower();
                currentFragment = new CheckFragment();
                currentFragment.setTrainListener(this);
                fragmentTransaction.replace(R.id.train_root, currentFragment);
                break;
            case 2:
                flowerId = FlowerPicker.getInstance().pickAccomplishedFlower();
                currentFragment = new CheckFragment();
                currentFragment.setTrainListener(this);
                fragmentTransaction.replace(R.id.train_root, currentFragment);
                break;
            case 3:
                flowerId = FlowerPicker.getInstance().pickAccomplishedFlower();
                currentFragment = new CheckFragment();
                currentFragment.setTrainListener(this);
                fragmentTransaction.replace(R.id.train_root, currentFragment);
                break;
            case 4:
                flowerId = FlowerPicker.getInstance().pickAccomplishedFlower();
                currentFragment = new EyesMovingFragment();
                currentFragment.setTrainListener(this);
                currentFragment.setFlowerId(flowerId);
                fragmentTransaction.replace(R.id.train_root, currentFragment);
                enableBackground();
                needsRestore = true;
                break;
        }

        // The transaction is committed even when no case matched.
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.train_lay);
        // Camera permission is requested with request code 1, but setup continues at once without
        // waiting for the answer. onRequestPermissionsResult only forwards the answer to the
        // superclass.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    1);
        }

        nextDialog = findViewById(R.id.all_train_next_dlg);
        finishDialog = findViewById(R.id.parttrain_back_dlg);
        soundProgress = new SoundProgressView(findViewById(R.id.sound_prgress_doker), this);
        soundSwitch = (CheckImageView) findViewById(R.id.sound_btn);
        soundSwitch.setOnCheckedChangeListener(new SoundCheckListener(this));
        // Keeps the screen on during training; onPause clears the flag and onResume sets it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        trainType = this.getIntent().getExtras().getInt("train_type");
        // stepText and ringProgress are still null while initTrainFragment runs, because they are
        // looked up after it.
        initTrainFragment();
        stepText = (TextView) findViewById(R.id.train_step);
        ringProgress = (ArcProgressView) findViewById(R.id.ring_progress);
        SVGDispView svgDispView = (SVGDispView) findViewById(R.id.train_bg);
        // The background picture follows the hour of the day, 0 to 23, at the moment the activity
        // is created.
        if (DensityUtil.isNight(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))) {
            svgDispView.setSVG(getResources().openRawResource(R.raw.bg_night));
        } else {
            svgDispView.setSVG(getResources().openRawResource(R.raw.bg_day));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key asks before leaving an unfinished training
        if (KeyEvent.KEYCODE_BACK == keyCode && !this.finished) {
            // Skipping super.onKeyDown keeps the default back handling from running, so the quit
            // dialog decides what happens.
            showQuitDialog(false);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Sound stops whenever the activity leaves the foreground. needsRestore is kept, so
        // onResume can restart the sound.
        this.disableBackground();
    }

    public void onQuit(View v) {
        // With currentFragment cleared, any later showQuitDialog call while finishing, such as
        // from onStop, skips pausing a fragment.
        currentFragment = null;
        if (quitDialog != null) {
            // The dialog is dismissed before finish() so it does not outlive the activity window.
            quitDialog.dismiss();
            quitDialog = null;
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A visible quit dialog means training is on hold, so the sound waits for onContinueTrain.
        // Before any step with sound has started, needsRestore is false and nothing plays.
        if ((quitDialog == null || !quitDialog.isShowing()) && needsRestore) {
            enableBackground();
        }
    }

    @Override
    protected void onStop() {
        if (!this.finished) {
            // Leaving the app mid-training opens the quit dialog with the stop wording, so the
            // user comes back to a paused training.
            showQuitDialog(true);
        }
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that the views do not consume brings up the sound progress control.
        soundProgress.show();
        return super.onTouchEvent(event);
    }

    public void OnBack(View v) {
        finishDialog.setVisibility(View.INVISIBLE);
        finish();
    }

    public void OnBackHome(View v) {
        findViewById(R.id.all_train_finish_dlg).setVisibility(View.GONE);
        finish();
    }

    /**
     * Moves full training from the next-step dialog to the next part. stepIndex 1 starts GrowView,
     * 2 starts BlinkView and 3 starts EyesMovingFragment, and then stepIndex goes up by one. For
     * example, after the fast-blink step stepIndex is 1, so GrowView starts and the label reads
     * "2/4".
     */
    public void OnNext(View v) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (stepIndex) {
            case 1: {
                currentFragment = new GrowView();
                currentFragment.setFlowerId(flowerId);
                currentFragment.setTrainListener(this);
                fragmentTransaction.replace(R.id.train_root, currentFragment);
                break;
            }
            case 2: {
                currentFragment = new BlinkView();
                currentFragment.setFlowerId(flowerId);
                currentFragment.setTrainListener(this);
                fragmentTransaction.replace(R.id.train_root, currentFragment);
                break;
            }
            case 3: {
                currentFragment = new EyesMovingFragment();
                currentFragment.setFlowerId(flowerId);
                currentFragment.setTrainListener(this);
                fragmentTransaction.replace(R.id.train_root, currentFragment);
                break;
            }
        }
        fragmentTransaction.commit();
        ++stepIndex;
        stepText.setText(stepIndex + "/4");
        nextDialog.setVisibility(View.GONE);
    }

    public void OnShare(View v) {
        // Opens the medal dialog for the current flower, with the same true flag used at the end
        // of full training.
        new MedalDialog(this, flowerId, true).show();
    }

    @Override
    public void advanceStep() {
        // Called by the current step when it ends. Types 1 and 4 have one step and finish at once.
        // Types 2 and 3 get two calls: the first, from the CheckFragment, swaps in the real step
        // and starts the sound; the second, from that step, finishes. Type 5 passes every call on
        // to nextStep.
        switch (trainType) {
            case 1:
                showFastFinish();
                // The report carries the training type, 1 to 4, as its value.
                ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.PartTrainEnd, 1);
                break;
            case 2:
                if (currentFragment instanceof CheckFragment) {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    currentFragment = new GrowView();
                    currentFragment.setFlowerId(flowerId);
                    currentFragment.setTrainListener(this);
                    fragmentTransaction.replace(R.id.train_root, currentFragment);
                    fragmentTransaction.commit();
                    enableBackground();
                    needsRestore = true;
                } else {
                    this.showCloseFinish();
                    ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.PartTrainEnd, 2);
                }
                break;
            case 3:
                if (currentFragment instanceof CheckFragment) {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    currentFragment = new BlinkView();
                    currentFragment.setFlowerId(flowerId);
                    currentFragment.setTrainListener(this);
                    fragmentTransaction.replace(R.id.train_root, currentFragment);
                    fragmentTransaction.commit();
                    enableBackground();
                    needsRestore = true;
                } else {
                    this.showSlowFinish();
                    ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.PartTrainEnd, 3);
                }
                break;
            case 4:
                showSportFinish();
                ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.PartTrainEnd, 4);
                break;
            case 5:
                nextStep();
                break;
        }
    }

    @Override
    public void setScore(int score) {
        // Overwritten on each call, so only the latest step's value is kept.
        this.score = score;
    }

    protected void showFastFinish() {
        // finished is set first, so back and onStop stop offering the quit dialog from here on;
        // the other finish methods do the same with their own texts.
        finished = true;
        finishDialog.setVisibility(View.VISIBLE);
        animateNextDialog();
        ((TextView) findViewById(R.id.parttrain_back_dlg_title)).setText(R.string.fast_train_finish_title);
        ((TextView) findViewById(R.id.parttrain_back_dlg_wording)).setText(R.string.fast_train_finish_wording);
        this.disableBackground();
    }

    protected void showCloseFinish() {
        finished = true;
        finishDialog.setVisibility(View.VISIBLE);
        animateNextDialog();
        ((TextView) findViewById(R.id.parttrain_back_dlg_title)).setText(R.string.close_train_finish_title);
        ((TextView) findViewById(R.id.parttrain_back_dlg_wording)).setText(R.string.close_train_finish_wording);
        this.disableBackground();
    }

    protected void showSlowFinish() {
        finished = true;
        finishDialog.setVisibility(View.VISIBLE);
        animateNextDialog();
        ((TextView) findViewById(R.id.parttrain_back_dlg_title)).setText(R.string.slow_train_finish_title);
        ((TextView) findViewById(R.id.parttrain_back_dlg_wording)).setText(R.string.slow_train_finish_wording);
        this.disableBackground();
    }

    protected void showSportFinish() {
        finished = true;
        finishDialog.setVisibility(View.VISIBLE);
        animateNextDialog();
        ((TextView) findViewById(R.id.parttrain_back_dlg_title)).setText(R.string.sport_train_finish_title);
        ((TextView) findViewById(R.id.parttrain_back_dlg_wording)).setText(R.string.sport_train_finish_wording);
        this.disableBackground();
    }

    /**
     * Slides nextDialog down from 30 dp above its place while fading it in, over 500 ms with no
     * delay. Every finish dialog and every next-step dialog calls this method.
     */
    public void animateNextDialog() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator o1 = ObjectAnimator.ofFloat(nextDialog, "TranslationY", -AppUtils.dpToPx(30.0f), 0);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(nextDialog, "Alpha", 0.0f, 1.0f);
        set.playTogether(o1, o2);
        set.setDuration(500);
        set.start();
    }

    protected void enableBackground() {
        // Shows the sound progress control and loops the background sound. The switch is checked
        // only when SoundPlayer is not muted, so it matches the actual state.
        soundProgress.show();
        SoundPlayer.playLooped(SoundEffect.Background, true);
        soundSwitch.setChecked(!SoundPlayer.isMuted());
    }

    protected void disableBackground() {
        SoundPlayer.stopSound(SoundEffect.Background);
    }

    // full training: runs the parts one after another, stepIndex counts the finished ones
    protected void nextStep() {
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        // Each call either starts a part or shows the dialog between parts. The CheckFragment's
        // call arrives with stepIndex 0 and starts FastBlinkFragment, making stepIndex 1. Calls
        // with 1, 2 or 3 only show the next-step dialog with that part's finish texts, and OnNext
        // starts the following part. The eye-moving step's call arrives with 4 and ends the
        // training.
        switch (stepIndex) {
            case 0: {
                fragmentManager = getFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                currentFragment = new FastBlinkFragment();
                currentFragment.setFlowerId(flowerId);
                currentFragment.setTrainListener(this);
                fragmentTransaction.replace(R.id.train_root, currentFragment);
                fragmentTransaction.commit();
                stepIndex++;
                stepText.setText(stepIndex + "/4");
                enableBackground();
                needsRestore = true;
                return;
            }
            case 1: {
                nextDialog.setVisibility(View.VISIBLE);
                animateNextDialog();
                ((TextView) findViewById(R.id.next_title)).setText(R.string.fast_train_finish_title);
                ((TextView) findViewById(R.id.next_wording)).setText(R.string.fast_train_finish_wording);
                return;
            }
            case 2: {
                nextDialog.setVisibility(View.VISIBLE);
                animateNextDialog();
                ((TextView) findViewById(R.id.next_title)).setText(R.string.close_train_finish_title);
                ((TextView) findViewById(R.id.next_wording)).setText(R.string.close_train_finish_wording);
                return;
            }
            case 3: {
                nextDialog.setVisibility(View.VISIBLE);
                animateNextDialog();
                ((TextView) findViewById(R.id.next_title)).setText(R.string.slow_train_finish_title);
                ((TextView) findViewById(R.id.next_wording)).setText(R.string.slow_train_finish_wording);
                return;
            }
            case 4: {
                finished = true;
                ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.FullTrainEnd, 0);
                // hasActiveSession is read before onFlowerAccomplished records the result, so the
                // medal dialog shows only when the flower had no active session beforehand.
                boolean uloked = FlowerManager.getInstance().findFlower(flowerId).getRecords().hasActiveSession();
                TrainingRecorder.getInstance().onFlowerAccomplished(flowerId, this.score);
                if(!uloked) {
                    new MedalDialog(this, flowerId, true).show();
                }
                this.disableBackground();
                // Unlike the single-part trainings, full training ends with all_train_finish_dlg,
                // which OnBackHome closes.
                findViewById(R.id.all_train_finish_dlg).setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Pauses the current fragment and stops the sound on every call, even when the dialog is
     * already showing; only the dialog itself is kept from being shown twice. stop picks the
     * wording used when the activity is stopped.
     */
    public void showQuitDialog(boolean stop) {
        if (currentFragment != null) {
            currentFragment.pause();
        }
        disableBackground();
        if (quitDialog != null && quitDialog.isShowing()) {
            return;
        }

        disableBackground();
        View dlgView = getLayoutInflater().inflate(R.layout.quit_train_dialog, null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        if (stop) {
            TextView textView = (TextView) dlgView.findViewById(R.id.title_content);
            textView.setText(R.string.exit_train_stopwording);
        }

        alertDialog.setView(dlgView);
        quitDialog = alertDialog.show();
        // Touches outside the dialog do not close it. Other cancels go to DialogCancelListener.
        quitDialog.setCanceledOnTouchOutside(false);
        quitDialog.setOnCancelListener(new DialogCancelListener(this));
    }

    /**
     * Counterpart of showQuitDialog: it dismisses the dialog, resumes the fragment, and restarts
     * the sound except during a CheckFragment, matching initTrainFragment, which starts no sound
     * for that fragment.
     */
    public void onContinueTrain(View v) {
        if (quitDialog != null) {
            quitDialog.dismiss();
            quitDialog = null;
        }
        if (currentFragment != null) {
            currentFragment.resume();
            if (!(currentFragment instanceof CheckFragment)) {
                enableBackground();
            }
        }
    }
}
