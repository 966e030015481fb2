/*
 * Menu screen for single-part eye training. Each of four handlers starts TrainActivity with a
 * "train_type" extra of 1, 2, 3 or 4. It then reports a PartTrainBegin event carrying the same
 * number, so the code sent and the code reported match. onCreate wires the action bar so that any
 * of its buttons closes the screen, and it sets up the notification guide with the application
 * context. The other lifecycle overrides only call through to the superclass.
 */
package com.baidu.eyeprotection.business.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.EPActivity;
import com.baidu.eyeprotection.common_ui.ActionBar;
import com.baidu.eyeprotection.util.event.EventDispatcher;
import com.baidu.eyeprotection.util.event.EventType;
import com.baidu.eyeprotection.main.permission.NotificationGuide;
import com.baidu.eyeprotection.stats.ReportManager;

public class PartTrain extends EPActivity {

    private ActionBar actionBar;

    public void OnCloseEye(View v) {
        // TrainActivity reads this value in onCreate to choose its steps. A value of 2 queues the
        // eye check followed by the close-eye step.
        Intent intent = new Intent(this, TrainActivity.class);
        Bundle b = new Bundle();
        b.putInt("train_type", 2);
        intent.putExtras(b);
        startActivity(intent);
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.PartTrainBegin, 2);
    }

    public void OnEyeSport(View v) {
        Intent intent = new Intent(this, TrainActivity.class);
        Bundle b = new Bundle();
        b.putInt("train_type", 4);
        intent.putExtras(b);
        startActivity(intent);
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.PartTrainBegin, 4);
    }

    public void OnFastBlink(View v) {
        Intent intent = new Intent(this, TrainActivity.class);
        Bundle b = new Bundle();
        b.putInt("train_type", 1);
        intent.putExtras(b);
        startActivity(intent);
        // Only the fast-blink entry dispatches this event, and it does so after the activity has
        // been requested.
        EventDispatcher.dispatch(EventType.TestEvent1);
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.PartTrainBegin, 1);
    }

    public void OnSlowBlink(View v) {
        Intent intent = new Intent(this, TrainActivity.class);
        Bundle b = new Bundle();
        b.putInt("train_type", 3);
        intent.putExtras(b);
        startActivity(intent);
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.PartTrainBegin, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_train);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        // The listener keeps this activity and calls onClosePartTrain(null) whichever button is
        // clicked.
        actionBar.setOnClickListener(new ActionBarCloseListener(this));

        NotificationGuide.initNotificationGuide(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The View argument is not read, so callers may pass null, as ActionBarCloseListener does.
     */
    public void onClosePartTrain(View v) {
        finish();
    }

}
