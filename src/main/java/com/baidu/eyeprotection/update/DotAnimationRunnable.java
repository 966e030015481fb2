/*
 * A self-rescheduling tick that animates the downloading message by appending one to three dots
 * every 500 ms, reading and advancing the presenter's dotCount. It stops once downloading is false
 * or progressView is null.
 */
package com.baidu.eyeprotection.update;

import android.view.View;
import android.widget.TextView;

import com.baidu.eyeprotection.R;

class DotAnimationRunnable implements Runnable {
    DotAnimationRunnable(DownloadDialogPresenter o) {
        owner = o;
    }

    final DownloadDialogPresenter owner;

    @Override
    public void run() {
        if (owner.downloading && owner.progressView != null) {
            String s = owner.context.getString(R.string.download_ing);
            char[] dots = new char[owner.dotCount + 1];
            for (int i = 0; i <= owner.dotCount; i++) {
                dots[i] = '.';
            }
            // Cycles 0, 1, 2, so successive ticks write one, two, then three dots and wrap back to
            // one.
            owner.dotCount = (owner.dotCount + 1) % 3;
            s += new String(dots);

            View v = owner.progressView.findViewById(R.id.message);
            if (v != null) {
                ((TextView) v).setText(s);
            }

            owner.handler.postDelayed(this, 500);
        }
    }
}
