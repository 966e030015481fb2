/*
 * Shows the idle screen: normal status text, an enabled start button and a reset eyeball at scale
 * 1 with no offset. A click goes through NormalClickListener to reportResult with limit 5. No
 * timer is involved, so start and stop do nothing, while pause detaches both the callback and the
 * click listener.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.report.ReportListener;
import com.baidu.eyeprotection.base.report.Reporter;

/**
 * 检测眼球范围初始状态的UI及执行成功后的UI状态逻辑
 */
class NormalStage implements Reporter<CheckState> {
    private TextView statusText;
    private Button button;
    private View infoButton;
    private View eyeball;

    private ReportListener<CheckState> callback;

    NormalStage(View rootView, Context context) {
        statusText = (TextView) rootView.findViewById(R.id.check_status_text);
        button = (Button) rootView.findViewById(R.id.check_button);
        infoButton = rootView.findViewById(R.id.info_button);
        eyeball = rootView.findViewById(R.id.eyeball);

        statusText.setText(R.string.check_status_normal);
        statusText.setTextColor(context.getResources().getColor(R.color.text_C1));
        button.setText(R.string.check_btn_normal_text);
        button.setEnabled(true);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new NormalClickListener(this));
        // The info button is hidden here; RetryStage is the stage that shows it.
        infoButton.setVisibility(View.INVISIBLE);
        eyeball.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eyeballcircle));
        eyeball.setScaleX(1);
        eyeball.setScaleY(1);
        eyeball.setTranslationX(0);
    }

    /**
     * Callback first, then pause: pause nulls callback and unhooks the button, so a second click
     * cannot reach onReport on null.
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
    }

    @Override
    public void resume() {
        pause();
    }

    public void clearListener() {
        this.callback = null;
    }
}
