/*
 * Settings screen. Two switches set the shared OptionModel's daily and auto notify flags and save
 * it on each change, and tapping either row toggles its switch through performClick. Text items
 * open feedback and start update checks. Each update check stores its presenter weakly in
 * pendingUpdate, so onDestroy can release or reset whichever presenter is still alive.
 */
package com.baidu.eyeprotection.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.EPActivity;
import com.baidu.eyeprotection.common_ui.ActionBar;
import com.baidu.eyeprotection.config.OptionModel;
import com.baidu.eyeprotection.update.DownloadDialogPresenter;
import com.baidu.eyeprotection.update.UpdateDialogPresenter;
import com.kyleduo.switchbutton.SwitchButton;

import java.lang.ref.WeakReference;

public class OptionActivity extends EPActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Static and reassigned from OptionModel.instance() in every onCreate, so all instances of
     * this screen share it.
     */
    private static OptionModel model;

    // 待更新对象，为了退出页面时销毁之
    WeakReference<Object> pendingUpdate;

    public void onAbout(View v) {
        final Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switches are told apart by id; any other id leaves the model unchanged but still
        // saves it.
        switch (buttonView.getId()) {
            case R.id.switch_daily_remind: {
                model.dailyNotify = isChecked;
                break;
            }
            case R.id.switch_auto_remind: {
                model.autoNotify = isChecked;
                break;
            }
        }

        model.save();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_option_daily: {
                final SwitchButton btn = (SwitchButton) findViewById(R.id.switch_daily_remind);
                // performClick toggles the switch, which fires onCheckedChanged and so updates and
                // saves the model.
                btn.performClick();
                break;
            }
            case R.id.layout_option_smart: {
                final SwitchButton btn = (SwitchButton) findViewById(R.id.switch_auto_remind);
                btn.performClick();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);

        ((ActionBar) findViewById(R.id.actionbar)).setOnClickListener(new OptionBackListener(this));

        // The model must be set before the switches are wired, because their listener writes to
        // it.
        model = OptionModel.instance();

        final SwitchButton dailySwitch = (SwitchButton) findViewById(R.id.switch_daily_remind);
        if (null != dailySwitch) {
            // The stored value is applied before the listener is attached, so restoring the state
            // does not trigger a save.
            dailySwitch.setCheckedImmediately(model.dailyNotify);
            dailySwitch.setOnCheckedChangeListener(this);
        }

        final SwitchButton autoSwitch = (SwitchButton) findViewById(R.id.switch_auto_remind);
        if (null != autoSwitch) {
            autoSwitch.setCheckedImmediately(model.autoNotify);
            autoSwitch.setOnCheckedChangeListener(this);
        }

        findViewById(R.id.layout_option_daily).setOnClickListener(this);
        findViewById(R.id.layout_option_smart).setOnClickListener(this);

        findViewById(R.id.text_option_feedback).setOnClickListener(new FeedbackClickListener(this));
        findViewById(R.id.text_option_update).setOnClickListener(new UpdateClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // pendingUpdate is null if no check has run, and get() returns null once the presenter has
        // been collected; in either case nothing is released.
        if (null != pendingUpdate) {
            final Object o = pendingUpdate.get();
            if (o instanceof UpdateDialogPresenter) {
                ((UpdateDialogPresenter) o).release();
            } else if (o instanceof DownloadDialogPresenter) {
                ((DownloadDialogPresenter) o).reset();
            }
        }
        super.onDestroy();
    }
}
