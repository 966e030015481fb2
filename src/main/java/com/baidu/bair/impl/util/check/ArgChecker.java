/*
 * Static guards called at the start of public SDK methods. Each returns quietly for a good
 * argument and otherwise throws with a message that names the problem.
 */
package com.baidu.bair.impl.util.check;

/**
 * Argument checks of the public SDK calls; a bad argument throws IllegalArgumentException.
 */
public class ArgChecker {

    public static void checkNotNull(Object arg) {
        if (arg == null) {
            throw new IllegalArgumentException("argument is null");
        }
    }

    public static void checkString(String arg) {
        if (arg == null || arg.length() == 0) {
            throw new IllegalArgumentException("argument is null or empty");
        }
    }

    public static void checkBytes(byte[] arg) {
        if (arg == null || arg.length == 0) {
            throw new IllegalArgumentException("argument is null or empty");
        }
    }

    /**
     * A network mask must allow at least one connected network type (bits 1 to 11).
     */
    public static void checkNetType(int netType) {
        // 0xffe keeps bits 1 to 11, so a mask of 1 (bit 0 alone) or 4096 throws, while 2 or 6
        // passes.
        if ((netType & 0xffe) == 0) {
            throw new IllegalArgumentException("invalid network type " + netType);
        }
    }

    public static void checkRange(long arg, long min, long max) {
        // Both bounds are inclusive, so checkRange(10, 0, 10) passes.
        if (arg < min || arg > max) {
            throw new IllegalArgumentException(arg + " out of [" + min + ", " + max + "]");
        }
    }
}
