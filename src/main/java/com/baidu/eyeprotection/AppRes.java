/*
 * Gathers the styleable index arrays of the app's views in one place. ActionBar is built once, at
 * class load, by joining the support library's array with the app's own.
 */
package com.baidu.eyeprotection;

import java.util.Arrays;

/**
 * Styleable arrays of the common views, in the index order that each view reads.
 */
public final class AppRes {
    public static final class styleable {
        /**
         * Indices 0-25 are the support library's ActionBar attributes that this array was merged
         * with; the app's own ActionBar attributes follow from index 26.
         */
        public static final int[] ActionBar = merge(
                Arrays.copyOf(android.support.v7.appcompat.R.styleable.ActionBar, 26),
                R.styleable.AppActionBar);
        public static final int[] ArcProgressView = R.styleable.ArcProgressView;
        public static final int[] MaxSizeScrollView = R.styleable.MaxSizeScrollView;

        private static int[] merge(int[] head, int[] tail) {
            // Copies head into a longer array, then appends tail: with 26 head entries and n tail
            // entries, tail[j] lands at index 26 + j.
            int[] all = Arrays.copyOf(head, head.length + tail.length);
            System.arraycopy(tail, 0, all, head.length, tail.length);
            return all;
        }
    }
}
