/*
 * Interface whose implementers receive one call per engine event; only onTaskFinished carries
 * data, the name of the finished timeline.
 */
package com.baidu.eyeprotection.base.timing;

/**
 * Told by TimeEngine when it starts, pauses or resets, when a timeline runs out of tasks and when
 * the last one has.
 */
public interface TimeEngineListener {
    public void onAllDone();

    public void onTaskFinished(String timeLineName);

    public void onStart();

    public void onReset();

    public void onPause();
}
