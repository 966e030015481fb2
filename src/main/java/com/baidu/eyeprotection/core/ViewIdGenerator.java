/*
 * Hands out view ids, using View.generateViewId on API 17 and later and its own atomic counter
 * below that.
 */
package com.baidu.eyeprotection.core;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {

    public ViewIdGenerator() {
    }

    private static final AtomicInteger idCounter = new AtomicInteger(1);

    @SuppressLint("NewApi")
    public static int generateId() {
        if (Build.VERSION.SDK_INT < 17) {
            for (;;) {
                final int result = idCounter.get();
                // Generated ids stay within the lower 24 bits.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                // If another thread changed the counter after get, the compare fails and the loop
                // retries with the new value.
                if (idCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }
}
