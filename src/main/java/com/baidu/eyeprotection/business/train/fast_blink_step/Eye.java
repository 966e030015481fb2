/*
 * An ImageView that blinks as a swing angle passes successive thresholds. When the angle gets
 * threshold past the accumulated mark, it shows the close icon and vibrates once. When the angle
 * gets step further, it shows the open icon and moves the mark on. After the second completed
 * blink it hides itself and shows a toast once. setBlinkParams, setVibrator and setActivityContext
 * must be called before update, and resetAccumulated restarts the marks for a new swing.
 */
package com.baidu.eyeprotection.business.train.fast_blink_step;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.eyeprotection.R;

public class Eye extends ImageView {
    private float   threshold        = 0.0F;
    private float   accumulated      = 0.0F;
    private Vibrator vibrator         = null;
    private long     vibrateDuration = 0L;
    private float    step            = 0.0F;
    private boolean  vibrated        = false;
    private int      openIcon;
    private int      closeIcon;
    private boolean  eyeVisible = true;

    public Eye(Context context) {
        super(context);
    }

    public Eye(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Eye(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Eye setBlinkParams(int openIcon, int closeIcon, float threshold, float step) {
        this.openIcon = openIcon;
        this.closeIcon = closeIcon;
        this.threshold = threshold;
        this.step = step;
        return this;
    }

    public Eye setVibrator(Vibrator vibrator, long duration) {
        this.vibrator = vibrator;
        this.vibrateDuration = duration;
        return this;
    }

    /**
     * Clears the blink count and toast flag and shows the open icon at zero alpha; vibrated is
     * left as it was.
     */
    public void reset() {
        this.blinkCount = 0;
        this.accumulated = 0.0F;
        this.eyeVisible = true;
        this.toastShown = false;
        this.setVisibility(View.VISIBLE);
        this.setAlpha(0.0F);
        this.setImageDrawable(this.getResources().getDrawable(this.openIcon));
    }

    private int blinkCount = 0;
    private boolean toastShown = false;

    // Closes the eye (with a vibration) once the swing passes the next threshold and reopens it a step later.
    public void update(long time, float ratio, long stepTime, float angle) {
        // Returns before the next close point and once the angle reaches 0.99, so the top of the
        // swing never starts a blink.
        if (angle - this.threshold < accumulated || angle >= 0.99D) return;
        // With threshold 0.125, step 0.02 and accumulated 0, angle 0.13 closes and vibrates. Angle
        // 0.145 reopens and moves accumulated to 0.125, so the next close is at 0.25.
        if (angle - this.accumulated >= this.step + this.threshold) {
            if (this.eyeVisible) {
                this.setImageDrawable(this.getResources().getDrawable(this.openIcon));
            }

            this.accumulated += this.threshold;
            this.vibrated = false;
            this.blinkCount++;
        } else if (angle - this.accumulated >= this.threshold) {
            // While eyeVisible is false the icons are not changed, but vibration still happens.
            if (this.eyeVisible) {
                this.setImageDrawable(this.getResources().getDrawable(this.closeIcon));
            }
            if (!this.vibrated) {
                this.vibrator.vibrate(this.vibrateDuration);
                this.vibrated = true;
            }
        }

        if (this.blinkCount == 2 && !this.toastShown) {
            this.setVisibility(View.GONE);
            this.eyeVisible = false;
            // setActivityContext must be called before this point.
            Toast toast = Toast.makeText(this.activityContext, R.string.fast_blink_blink_toast, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.toastShown = true;
        }
    }

    public void resetAccumulated() {
        this.accumulated = 0.0F;
    }

    private Context activityContext = null;

    public void setActivityContext(Context context) {
        this.activityContext = context;
    }

    public void setEyeVisible(boolean visible) {
        this.eyeVisible = visible;
    }
}
