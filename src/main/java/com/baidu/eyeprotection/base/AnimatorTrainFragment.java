/*
 * Plays a training exercise as a list of timed steps, each driven by its own ValueAnimator from 0
 * to 1 with that step's duration and interpolator. A subclass fills the list with setSteps and
 * then calls setDuration(getDuration()), so the base timer covers the whole sequence. startTrain
 * starts that timer and the first animator. advance drops the current animator and either starts
 * the next step or, after the last one, clears running and reports to the train listener. pause
 * and resume drop and rebuild the animator for currentStep, so the animation stops and restarts
 * along with the base timer.
 */
package com.baidu.eyeprotection.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;

import com.baidu.eyeprotection.core.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画练眼Fragment的基类，用于支持多次重复执行练眼动画的情况
 */
public abstract class AnimatorTrainFragment extends TrainFragment {
    /**
     * Steps run in list order and currentStep indexes into this list. The list must be non-empty
     * before startTrain, because createAnimator returns null otherwise and startAnimator calls
     * start on that result.
     */
    protected List<Step> steps;
    int offset = 30;
    protected ValueAnimator animator = null;
    protected int currentStep = 0;
    protected long playTime = 0;

    private void startAnimator() {
        animator = createAnimator(currentStep);
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    protected abstract void onStepStart(int currentStep);
    protected abstract void onStepUpdate(int currentStep, float elapsedFraction);

    public class Step {
        public int duration;
        public Interpolator interpolator;

        public Step(int duration, Interpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
        }
    }

    public class DelayedTask {
        public int delay;
        public Runnable action;

        DelayedTask(int d, Runnable a) {
            delay = d;
            action = a;
        }
    }

    protected List<DelayedTask> tasks = new ArrayList<>();


    /**
     * Builds a fresh animator for the given step each time and seeks it to playTime, so a step
     * rebuilt on resume starts there rather than at zero.
     */
    protected ValueAnimator createAnimator(int step) {
        ValueAnimator tempAnimator = null;
        if (steps != null && steps.size() != 0) {
            tempAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            tempAnimator.setInterpolator(steps.get(step).interpolator);
            tempAnimator.setDuration(steps.get(step).duration);
            tempAnimator.setCurrentPlayTime(playTime);
            tempAnimator.addUpdateListener(new AnimatorUpdateListener(this));
        }
        return tempAnimator;
    }

    public void startTrain() {
        // The null check stops a second call from restarting the timer and a step that is already
        // under way.
        if (animator == null) {
            playTime = 0;
            startTimer();
            startAnimator();
        }
    }


    // 增减行为
    public void addTask(Runnable task, int delay) {
        tasks.add(new DelayedTask(delay, task));
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    @Override
    public int getDuration() {
        int result = 0;
        // Sums the step durations, so setSteps must come first; three 14000 ms steps give 42000.
        for (Step s : steps) {
            result += s.duration;
        }
        return result;
    }

    protected void advance() {
        cancelAnimator();
        // With three steps, finishing step 2 gives 2 + 1 >= 3, which ends the exercise instead of
        // starting another animator.
        if (currentStep + 1 >= steps.size()) {
            running = false;
            getTrainListener().advanceStep();
        } else {
            // Receives the index of the step that has just ended, before currentStep moves on.
            onStepStart(currentStep);
            ++currentStep;
            playTime = 0;
            startAnimator();
        }
    }

    public void bindGuideButton(View layout, int resButton, final GuideClickListener guideListener) {
        Button btn_ok = (Button) layout.findViewById(resButton);
        // Hidden first so the guide stays invisible through the 500 ms start delay. It then slides
        // down 30 dp into place while fading in over 500 ms.
        layout.setAlpha(0.0f);
        // 引导动画事件
        ObjectAnimator y = ObjectAnimator.ofFloat(layout, "TranslationY", -AppUtils.dpToPx(30), 0);
        ObjectAnimator alply = ObjectAnimator.ofFloat(layout, "Alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(500);
        animatorSet.playTogether(y, alply);
        animatorSet.setDuration(500);
        animatorSet.start();
        btn_ok.setOnClickListener(new GuideButtonClickListener(this, btn_ok, layout, guideListener));
    }


    public interface GuideClickListener {
        public void onGuideClick();
    }

    @Override
    public void pause() {
        super.pause();
        if (running) {
            cancelAnimator();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (running) {
            startAnimator();
        }
    }
}
