/*
 * Carries one CheckState to EyeCheckFragment.handleState so the fragment can queue the stage
 * switch on its handler instead of running it inside the stage's callback.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

class StateRunnable implements Runnable {
    final EyeCheckFragment fragment;
    final CheckState state;

    StateRunnable(EyeCheckFragment fragment, CheckState state) {
        this.fragment = fragment;
        this.state = state;
    }

    @Override
    public void run() {
        fragment.handleState(state);
    }
}
