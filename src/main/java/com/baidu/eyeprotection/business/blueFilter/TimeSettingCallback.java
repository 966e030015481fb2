/*
 * A single callback with no arguments; it carries the notice only, not the times.
 */
package com.baidu.eyeprotection.business.blueFilter;

/**
 * Told by BlueFilterService when the schedule has switched the filter on or off.
 */
public interface TimeSettingCallback {
    public void onTimeSelected();
}
