/*
 * Classifies an hour of day as night or day: hours 18 and 5 count as night, hours 6 and 17 as day.
 */
package com.baidu.eyeprotection.util;

/**
 * Day or night for the older training screen's background.
 */
public class DensityUtil {
    /**
     * Night is 18:00 to 05:59.
     */
    public static boolean isNight(int hourOfDay) {
        return hourOfDay >= 18 || hourOfDay < 6;
    }
}
