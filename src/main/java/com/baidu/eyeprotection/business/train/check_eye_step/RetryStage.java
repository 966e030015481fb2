/*
 * Shows the failed-check screen: a retry button, a visible info button and a shrunken eyeball at
 * 0.2 scale with a 45 dp offset. Retry reports limit 5 through RetryClickListener, and the info
 * button opens infoDialog, whose confirm view closes it via AgreeClickListener. start and stop do
 * nothing; pause clears the callback, unhooks both buttons and dismisses the dialog.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.report.ReportListener;
import com.baidu.eyeprotection.base.report.Reporter;
import com.baidu.eyeprotection.core.AppUtils;

/**
 * 检测眼球范围检测失败的UI及执行失败后UI状态的逻辑
 */
class RetryStage implements Reporter<CheckState> {
    private View button;
    private View infoButton;
    /**
     * Package-private so InfoClickListener and AgreeClickListener can show and hide it.
     */
    AlertDialog infoDialog;

    private ReportListener<CheckState> callback;


    RetryStage(Activity act, View rootView) {
        TextView statusText = (TextView) rootView.findViewById(R.id.check_status_text);
        Button RetryBtn = (Button) rootView.findViewById(R.id.check_button);
        View infoBtn = rootView.findViewById(R.id.info_button);
        View eyeBallView = rootView.findViewById(R.id.eyeball);


        statusText.setText(R.string.check_status_retry);
        statusText.setTextColor(act.getResources().getColor(R.color.check_state_text_no_find));
        RetryBtn.setText(R.string.check_btn_retry_text);
        RetryBtn.setEnabled(true);
        RetryBtn.setVisibility(View.VISIBLE);
        infoBtn.setVisibility(View.VISIBLE);

        eyeBallView.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.eyeball));
        eyeBallView.setScaleX(0.2F);
        eyeBallView.setScaleY(0.2F);
        // 45 dp is the eyeball offset at sweep position 0.5 in CheckingStage (90 dp × 0.5).
        eyeBallView.setTranslationX(AppUtils.dpToPx(act, 45.0F));

        RetryBtn.setOnClickListener(new RetryClickListener(this));
        infoBtn.setOnClickListener(new InfoClickListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        View infoDialogView = act.getLayoutInflater().inflate(R.layout.activity_check_info, null);
        builder.setView(infoDialogView);
        infoDialog = builder.create();
        // Outside touches do not close the dialog; the confirm view closes it.
        infoDialog.setCanceledOnTouchOutside(false);
        TextView agreeBtnView = (TextView) infoDialogView.findViewById(R.id.check_user_agree);
        agreeBtnView.setOnClickListener(new AgreeClickListener(this));

        // Kept so pause can remove their click listeners.
        this.button = RetryBtn;
        this.infoButton = infoBtn;

    }

    /**
     * The pause after reporting nulls callback and unhooks both buttons, so a second retry click
     * cannot call onReport on null.
     */
    void reportResult(CheckState state) {
        callback.onReport(state);
        pause();
    }

    @Override
    public void start() {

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
        clearListener();
        button.setOnClickListener(null);
        infoButton.setOnClickListener(null);
        infoDialog.dismiss();
    }

    @Override
    public void resume() {
        pause();
    }

    public void clearListener() {
        this.callback = null;
    }
}
