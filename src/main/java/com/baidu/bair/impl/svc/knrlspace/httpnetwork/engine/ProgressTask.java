/*
 * Runnable that lets the scheduler call ProgressReporter.reportProgress on each tick.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine;

// 进度上报任务类
class ProgressTask implements Runnable {

    final ProgressReporter reporter;

    ProgressTask(ProgressReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        reporter.reportProgress();
    }
}
