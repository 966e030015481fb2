/*
 * A Runnable that shows a short toast centred on screen each time it runs, using the fragment's
 * current activity as the context.
 */
package com.baidu.eyeprotection.business.EyesMoving;

import android.view.Gravity;
import android.widget.Toast;

import com.baidu.eyeprotection.R;

/**
 * Half-way through the exercise: tells the user to follow the leaf the other way.
 */
class EyesMovingEndTask implements Runnable {
    final EyesMovingFragment fragment;

    EyesMovingEndTask(EyesMovingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // getActivity returns null once the fragment is detached, so in that case the toast is
        // skipped.
        if (fragment.getActivity() != null) {
            Toast toast = Toast.makeText(fragment.getActivity(), R.string.toast_eye_move_rotate, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
