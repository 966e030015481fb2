/*
 * A Runnable that reschedules itself on the view's blinkHandler, flipping between the closed and
 * open states on each run.
 */
package com.baidu.eyeprotection.business.blink;

import android.view.View;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.config.Config;

/**
 * The blink cue: the eye icon closes for 1 s and opens for 3 s, with a buzz at each switch. Each
 * opening counts one cue; three cues ahead of the user's blinks bring up the reminder.
 */
class BlinkTask implements Runnable {
    final BlinkView view;
    private boolean closed = false;

    BlinkTask(BlinkView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // closed starts false, so the first run closes the eye.
        closed = !closed;
        view.slowEyeIcon.setImageResource(closed ? R.drawable.ic_eye_close : R.drawable.ic_eye_open);
        view.vibrator.vibrate(Config.SLOW_BLINK_VIB_TIME);
        if (!closed) {
            ++view.openCount;
            // The difference is the number of cues not yet matched by a blink; for example, 5
            // openings against 2 blinks gives 3 and shows the reminder.
            if (view.openCount - view.closeCount >= 3) {
                view.blinkRemind.setVisibility(View.VISIBLE);
            }
        }
        // The delay follows the state just entered; stopping the loop takes removeCallbacks on
        // blinkHandler.
        view.blinkHandler.postDelayed(this, closed ? 1000 : 3000);
    }
}
