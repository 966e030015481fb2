/*
 * Keeps a countdown for a training exercise. startTimer posts timeoutRunnable on the main looper
 * after remainingTime milliseconds. pauseTimer subtracts the elapsed time and removes the pending
 * post, and resume posts whatever time is left. setDuration sets both the total and the remaining
 * time and must run before the timer starts. running is a public flag; pause and resume act only
 * while it is true.
 */
package com.baidu.eyeprotection.base;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

import com.baidu.eyeprotection.business.train.TrainFinishListener;
import com.baidu.eyeprotection.core.TagLogger;

/**
 * 所有练眼类Fragment的基类，用于提供一些通用行为，例如计时器
 */
public class TrainFragment extends Fragment {
    private TagLogger L = new TagLogger("TrainFragment");
    private TrainFinishListener trainListener = null;

    public void setTrainListener(TrainFinishListener l) {
        trainListener = l;
    }

    private int remainingTime = 0;
    public boolean running = false;
    private int duration = 0;
    private long startTime = 0;
    private boolean paused = false;
    private Handler handler = null;
    private int flowerId = 0;

    public int getDuration() {
        return duration;
    }

    public void setFlowerId(int id) {
        flowerId = id;
    }

    public void pause() {
        // A second pause before a resume would subtract the same elapsed time again.
        if (running && !paused) {
            pauseTimer();
        }
    }

    protected void setDuration(int d) {
        // Subclasses pass getDuration(), which AnimatorTrainFragment overrides to sum its steps.
        remainingTime = d;
        duration = d;
    }

    public void resume() {
        if (running) {
            if (remainingTime != 0) {
                startTimer();
            }
        }
    }

    protected int getFlowerId() {
        return flowerId;
    }

    protected TrainFinishListener getTrainListener() {
        return trainListener;
    }

    public int getRemainingTime() {
        // startTime is 0 before the first start and after cancelTimer, so both cases report 0.
        if (remainingTime == 0 || startTime == 0) {
            return 0;
        }
        if (paused) {
            return remainingTime;
        }
        return remainingTime - (int) (System.currentTimeMillis() - startTime);
    }

    public void startTimer() {
        paused = false;
        startTime = System.currentTimeMillis();
        // Any earlier post is removed first, so only one timeout is pending at a time.
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(timeoutRunnable, remainingTime);
    }

    protected void cancelTimer() {
        startTime = 0;
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }
    }

    public boolean isPaused() {
        return paused;
    }


    protected void pauseTimer() {
        paused = true;
        // Example: with 38000 ms remaining, pausing after 10000 ms leaves 28000 ms, which resume
        // posts again.
        remainingTime -= (int) (System.currentTimeMillis() - startTime);
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }
    }


    private Runnable timeoutRunnable = new TimeoutRunnable(this);

    protected void onTimeout() {
        L.info("time out");
    }

}
