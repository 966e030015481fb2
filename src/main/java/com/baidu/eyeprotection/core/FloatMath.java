/*
 * Float helpers for periodic values: the position within a period, a triangle wave rising from 0
 * to 1 and back, and an inclusive range test.
 */
package com.baidu.eyeprotection.core;

public class FloatMath {
    public static float fractionalPart(float value, float period) {
        // Floors the quotient so negative values wrap around. For value -0.25 and period 1, a is
        // 0, the floor becomes -1, and the result is (-0.25 + 1) / 1 = 0.75.
        int a = (int) (value / period);
        return ((value - (period * ((float) (value < 0.0f ? a - 1
                : a)))) / period);
    }

    public static float triangleWave(float value, float period) {
        float fractional = fractionalPart(value, period);
        // A fraction of 0.75 gives 0.5, and 0.25 also gives 0.5; the peak of 1 comes at
        // mid-period.
        if (fractional > 0.5) {
            return 2.0f - (fractional * 2.0f);
        }
        return fractional * 2.0f;
    }

    public static float clampedTriangle(float value, float period, float min,
                                        float max) {
        float clamped = value;
        if (clamped > max) {
            clamped = max;
        }
        return triangleWave(clamped, period);
    }

    /**
     * Inclusive at both ends; when a exceeds b, the result is always false.
     */
    public static boolean isBetween(float value, float a, float b) {
        return value >= a && value <= b;
    }
}
