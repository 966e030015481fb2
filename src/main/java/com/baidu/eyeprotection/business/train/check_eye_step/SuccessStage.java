/*
 * Shows the success screen, with the check button hidden and the eyeball at full size with a 45 dp
 * offset. Once SuccessTimerTask counts 1000 ms it reports limit 7 through reportResult, and the
 * fragment ends the step as a success. start runs the timer, stop pauses it and pause resets it.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.TickerFactory;
import com.baidu.eyeprotection.base.report.ReportListener;
import com.baidu.eyeprotection.base.report.Reporter;
import com.baidu.eyeprotection.base.timing.TimeEngine;
import com.baidu.eyeprotection.core.AppUtils;

/**
 * 成功状态的UI及执行成功后的UI状态的逻辑
 */
public class SuccessStage implements Reporter<CheckState> {
    private TimeEngine timer = TickerFactory.createTicker();
    private ReportListener<CheckState> callback;

    SuccessStage(View rootView, Context context) {
        TextView statusText = (TextView) rootView.findViewById(R.id.check_status_text);
        Button checkBtn = (Button) rootView.findViewById(R.id.check_button);
        View infoBtn = rootView.findViewById(R.id.info_button);
        View eyeBallView = rootView.findViewById(R.id.eyeball);

        statusText.setText(R.string.check_status_success);
        statusText.setTextColor(context.getResources().getColor(R.color.common_text));
        checkBtn.setText(R.string.check_btn_success_text);
        checkBtn.setEnabled(true);
        // Text and enabled state are set even though the button is hidden on this screen.
        checkBtn.setVisibility(View.INVISIBLE);
        infoBtn.setVisibility(View.INVISIBLE);

        eyeBallView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eyeballcircle));
        eyeBallView.setScaleX(1);
        eyeBallView.setScaleY(1);
        // 45 dp keeps the eyeball where CheckingStage's sweep passed position 0.5.
        eyeBallView.setTranslationX(AppUtils.dpToPx(context, 45.0F));
        timer.addTask("main task", new SuccessTimerTask(this));
    }

    /**
     * callback is not cleared here; pause only resets the timer.
     */
    void reportResult(CheckState state) {
        callback.onReport(state);
        pause();
    }

    @Override
    public void start() {
        timer.start();
    }

    @Override
    public void setListener(ReportListener<CheckState> callback) {
        this.callback = callback;
    }

    @Override
    public void stop() {
        timer.pause();
    }

    @Override
    public void pause() {
        timer.reset();
    }

    @Override
    public void resume() {
        pause();
    }
}
