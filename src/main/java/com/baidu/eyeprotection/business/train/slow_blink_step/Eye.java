/*
 * Shows a timed open/close eye cue and counts the cues. A caller sets the vibrator first, which
 * also resets the counters, and then calls updateBlinkImage with whole seconds. Each image change
 * bumps a toggle counter and vibrates briefly. getInstructionBlinkCount returns half that counter,
 * which is the number of completed open-then-close cues.
 */
package com.baidu.eyeprotection.business.train.slow_blink_step;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.eyeprotection.R;

public class Eye extends ImageView {
    private int blinkToggleCount = 0;
    private Vibrator vibrator;
    private int lastBlinkTime = 0;

    public Eye(Context context) {
        super(context);
    }

    public Eye(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Eye(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs setVibrator to have been called first, since the vibrator is used on every toggle.
     */
    private void markBlink(int elapse) {
        lastBlinkTime = elapse;
        blinkToggleCount += 1;
        vibrator.vibrate(50);
    }

    /**
     * elapse: time elapsed (in seconds)
     */
    public void updateBlinkImage(int elapse) {
        // An even count waits 3 s and then shows the open image; an odd count waits 1 s and then
        // shows the closed image. Trace from a reset: at 3 s it opens (count 1), at 4 s it closes
        // (count 2), at 7 s it opens and at 8 s it closes (count 4, two cues).
        if (elapse - lastBlinkTime >= 1 && blinkToggleCount % 2 == 1) {
            setImageResource(R.drawable.ic_eye_close);
            markBlink(elapse);
        } else if (elapse - lastBlinkTime >= 3 && blinkToggleCount % 2 == 0) {
            setImageResource(R.drawable.ic_eye_open);
            markBlink(elapse);
        }
    }

    public void setVibrator(Vibrator vibrator) {
        this.vibrator = vibrator;
        blinkToggleCount = 0;
        lastBlinkTime = 0;
    }

    public int getInstructionBlinkCount() {
        return blinkToggleCount / 2;
    }
}
