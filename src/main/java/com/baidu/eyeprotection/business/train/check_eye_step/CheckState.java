/*
 * Carries the next screen state to EyeCheckFragment, whose handleState switches on limit; the
 * no-argument constructor gives limit 1.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import com.baidu.eyeprotection.base.report.ReportData;

/**
 * 检测眼球范围切换界面状态类
 */
class CheckState extends ReportData {
    CheckState() {
        //初始启动检测状态为启动
        index = 0;
        limit = 1;
    }

    CheckState(int limit) {
        index = 0;
        this.limit = limit;
    }
}
