/*
 * Asks for the detector permission in a dialog and turns the user's choice into a state: deny
 * gives 2 (step ends denied), cancel gives 0 (back to NormalStage) and retry gives 5 (probe
 * again). When PermissionGuide can show a guide, the right button instead opens it and starts a
 * poll task on timer. Calling start again while the dialog is still up probes the detector and
 * reports 0 once it can start. pause dismisses the dialog and resets the timer.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.TickerFactory;
import com.baidu.eyeprotection.base.report.ReportListener;
import com.baidu.eyeprotection.base.report.Reporter;
import com.baidu.eyeprotection.base.timing.TimeEngine;
import com.baidu.eyeprotection.base.timing.TimedTask;
import com.baidu.eyeprotection.business.blueFilter.BlueFilterHelper;
import com.baidu.eyeprotection.business.permissionGuide.PermissionGuide;
import com.baidu.eyeprotection.core.AppUtils;

/**
 * 权限请求的界面逻辑状态
 */
class PermissionDialogStage implements Reporter<CheckState>  {
    private Dialog dialog;
    private ReportListener<CheckState> callback;
    /**
     * Package-private so PermissionGrantListener can add the poll task and start the timer.
     */
    TimeEngine timer = TickerFactory.createTicker();
    class PermissionPollTask implements TimedTask {
        private boolean done = false;
        @Override
        public void onStart() {

        }

        @Override
        public long elapse(long delta, long now) {
            // True on ticks that cross a whole second of now: with delta 16, now 3005 gives 5 < 16
            // and passes, now 3021 gives 21 and does not, so the probe runs about once per second.
            if ((now % 1000L) < delta) {
                // A successful start is only a probe: the detector is stopped right away and the
                // guide closed, without reporting a state.
                if (AppUtils.getBlinkDetector().start(null, 1, 0)) {
                    AppUtils.getBlinkDetector().stop();
                    PermissionGuide.closeGuide();
                }
            }
            return delta;
        }

        @Override
        public boolean isPending() {
            return done;
        }

        @Override
        public boolean isExpired() {
            return isPending();
        }

        @Override
        public void onPending() {

        }

        @Override
        public void onExpire() {

        }
    }

    PermissionDialogStage(Activity act) {
        View camera_permissions_dialog = act.getLayoutInflater().inflate(R.layout.camera_permissions_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(act);
        dialogBuilder.setView(camera_permissions_dialog);

        // On MIUI without overlay permission the dialog shows a different content string.
        if (BlueFilterHelper.isMiui() && !BlueFilterHelper.hasOverlayPermission(act.getApplicationContext())) {
            TextView title_content = (TextView) camera_permissions_dialog.findViewById(R.id.title_content);
            title_content.setText(R.string.camera_permissions_content_MIUI8);
        }

        dialog = dialogBuilder.create();
        // Outside touches do not cancel, so only a real cancel, such as the back key, reaches
        // PermissionCancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new PermissionCancelListener(this));
        TextView deny = (TextView) camera_permissions_dialog.findViewById(R.id.camera_left_btn);
        deny.setOnClickListener(new PermissionDenyListener(this));

        TextView grant = (TextView) camera_permissions_dialog.findViewById(R.id.camera_right_btn);
        // The right button opens the guide with polling when it can be shown, and otherwise
        // retries the probe with limit 5.
        if (PermissionGuide.canShowGuide(act)) {
            grant.setText(R.string.dialog_permission_act);
            grant.setOnClickListener(new PermissionGrantListener(this, act));
        } else {
            grant.setText(R.string.dialog_permission_retry);
            grant.setOnClickListener(new PermissionRetryListener(this));
        }
    }

    void reportResult(CheckState state) {
        callback.onReport(state);
        pause();
    }

    @Override
    public void start() {
        PermissionGuide.closeGuide();
        // A dialog already on screen means start was called again on this stage, so the detector
        // is probed and limit 0 is reported if it starts.
        if (dialog.isShowing()) {
            if (AppUtils.getBlinkDetector().start(null, 1, 0)) {
                reportResult(new CheckState(0));
            }
            // The detector is stopped whether the probe succeeded or not.
            AppUtils.getBlinkDetector().stop();
        } else {
            dialog.show();
        }
    }

    @Override
    public void setListener(ReportListener<CheckState> callback) {
        this.callback = callback;
    }

    @Override
    public void stop() {

    }

    @Override
    public void pause() {
        dialog.dismiss();
        timer.reset();
    }

    @Override
    public void resume() {
        pause();
    }
}
