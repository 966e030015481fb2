/*
 * Alias to the generated styleable array that TrainCalendar reads.
 */
package com.baidu.eyeprotection;

/**
 * Styleable arrays of the record screen views.
 */
public final class ResourceTable {
    public static final class Styleable {
        public static final int[] TrainCalendar = R.styleable.TrainCalendar;
    }
}
