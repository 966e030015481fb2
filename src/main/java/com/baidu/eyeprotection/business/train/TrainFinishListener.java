/*
 * Two void callbacks; nothing here enforces an order between them.
 */
package com.baidu.eyeprotection.business.train;

/**
 * Told by the steps of the older training screen (TrainView): a step finished, so the next one may
 * start, and the score of the step.
 */
public interface TrainFinishListener {
    public void advanceStep();

    public void setScore(int score);
}
