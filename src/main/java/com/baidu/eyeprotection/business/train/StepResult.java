/*
 * Result that a training step sends to TrainActivity. limit comes from ReportData, and a value of
 * 2 makes the activity finish instead of moving to the next step.
 */
package com.baidu.eyeprotection.business.train;

import com.baidu.eyeprotection.base.report.ReportData;

/**
 * 当前过程的训练反馈
 */

public class StepResult extends ReportData {
    //当前训练阶段
    public int step = 0;
    //当前阶段训练时长
    public int duration = 0;
    //当前训练类型
    public int trainType = -1;

    public StepResult(int limit, int trainType, int step) {
        this.limit = limit;
        this.trainType = trainType;
        this.step = step;
    }
}
