package com.baidu.eyeprotection.business.train.base_train_scene;

import com.baidu.eyeprotection.base.report.ReportData;

/**
 * limit is the event kind read by handleEvent: 1 intro, 2 train, 3 failed, 4 finished, 5 complete.
 */
public class TrainEvent extends ReportData {

    public int step = 0; // Step for training
    public int duration = 0;

    public TrainEvent(int limit) {
        this.limit = limit;
    }

    public TrainEvent setStep(int step) {
        this.step = step;
        return this;
    }

    public TrainEvent setDuration(long duration) {
        // Narrowed to int; values above Integer.MAX_VALUE wrap.
        this.duration = (int) duration;
        return this;
    }
}
