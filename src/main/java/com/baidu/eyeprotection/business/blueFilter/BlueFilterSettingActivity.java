/*
 * Drives the blue-filter settings screen. onCreate binds to BlueFilterService, and initViews first
 * paints the switch, strength bar, schedule and resident toggle from a new BlueFilterState. The
 * refresh methods later redraw the same widgets from the bound controller. Each widget gets its
 * own listener object that holds this activity. The activity is also a TimeSettingCallback, so a
 * schedule that turns the filter on can refresh it. The permission dialog can appear from
 * onCreate, onResume or window focus, and each of these shows it only when consumePermissionFlag
 * returns true.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.ActionbarActivity;
import com.baidu.eyeprotection.main.permission.BlueFilterPermissionDialog;
import com.baidu.eyeprotection.stats.ReportChannel;
import com.baidu.eyeprotection.stats.ReportManager;
import com.kyleduo.switchbutton.SwitchButton;

public class BlueFilterSettingActivity extends ActionbarActivity implements TimeSettingCallback {

    /**
     * Null until the binding connects. Every refresh method dereferences it, so they can run only
     * after connection.
     */
    BlueFilterController filterService;

    SwitchButton scheduleSwitch;
    SwitchButton residentSwitch;
    TimeSettingDialog timeSettingDialog;
    private ImageView switchIcon;
    private Button switchOnButton;
    private Button switchOffButton;
    private SeekBar strengthSeekBar;
    private TextView scheduleTimeText;
    private TextView scheduleHintText;
    private View scheduleLayout;
    /**
     * The same connection instance is passed to bindService and unbindService, which Android
     * requires to match.
     */
    private ServiceConnection serviceConnection = new SettingsServiceConnection(this);

    private TextView strengthLeftText;
    private TextView strengthRightText;
    private View strengthContainer;

    private void unbindFilterService() {
        unbindService(serviceConnection);
    }

    private void bindFilterService() {
        Intent intent = new Intent(this, BlueFilterService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    final void refreshAll() {
        refreshSwitch();
        refreshStrength();
        refreshSchedule();
        refreshResident();
    }

    
    final void refreshResident() {
        residentSwitch.setChecked(filterService.isResidentEnabled());
    }

    /**
     * When the schedule is enabled, the layout is enabled and its texts use C2; when disabled, the
     * layout is disabled and C8 is used. Times are padded to two digits, so {22, 0, 7, 30} reads
     * "22:00 - 07:30".
     */
    final void refreshSchedule() {
        if (filterService.isScheduleEnabled()) {
            scheduleSwitch.setChecked(true);
            scheduleLayout.setEnabled(true);
            scheduleTimeText.setTextColor(getResources().getColor(R.color.C2));
            scheduleHintText.setTextColor(getResources().getColor(R.color.C2));
        } else {
            scheduleSwitch.setChecked(false);
            scheduleLayout.setEnabled(false);
            scheduleTimeText.setTextColor(getResources().getColor(R.color.C8));
            scheduleHintText.setTextColor(getResources().getColor(R.color.C8));
        }
        int[] schedule = filterService.getSchedule();
        StringBuilder scheduleBuilder = new StringBuilder();
        scheduleBuilder.append(String.format("%02d:%02d", schedule[0], schedule[1])).append(" - ")
                .append(String.format("%02d:%02d", schedule[2], schedule[3]));
        scheduleTimeText.setText(scheduleBuilder.toString());
    }

    /**
     * While the filter is off the bar is disabled and greyed, but it still shows the saved
     * strength, so the value is right when it is enabled again.
     */
    final void refreshStrength() {
        if (!filterService.isFilterOn()) {
            strengthSeekBar.setClickable(false);
            strengthSeekBar.setEnabled(false);
            strengthLeftText.setTextColor(getResources().getColor(R.color.C8));
            strengthRightText.setTextColor(getResources().getColor(R.color.C8));
            strengthSeekBar.setProgress(filterService.getStrength());
        } else {
            strengthSeekBar.setEnabled(true);
            strengthLeftText.setTextColor(getResources().getColor(R.color.C2));
            strengthRightText.setTextColor(getResources().getColor(R.color.C2));
            strengthSeekBar.setClickable(true);
            strengthSeekBar.setProgress(filterService.getStrength());
        }
    }

    final void refreshSwitch() {
        if (filterService.isFilterOn()) {
            switchIcon.setImageResource(R.drawable.filter_switch_on);
            switchOnButton.setVisibility(View.GONE);
            switchOffButton.setVisibility(View.VISIBLE);
        } else {
            switchIcon.setImageResource(R.drawable.filter_switch_off);
            switchOffButton.setVisibility(View.GONE);
            switchOnButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * times is in getSchedule's order. setSchedule restarts a running schedule, and the time text
     * is then redrawn.
     */
    public void applySchedule(int[] times) {
        filterService.setSchedule(times[0], times[1], times[2], times[3]);
        refreshSchedule();
    }

    /**
     * A touch inside the checked bounds is re-sent to the seek bar, with x made relative to the
     * bar and y fixed at the bar's vertical middle. With the bar's left edge at 40 and a touch at
     * x 140, the bar gets x 100. Outside the bounds it returns false and the event is left
     * unhandled.
     */
    boolean forwardTouchToSeekBar(View v, MotionEvent event) {
        Rect leftBound = new Rect();
        strengthSeekBar.getHitRect(leftBound);
        Rect rightBound = new Rect();
        strengthRightText.getHitRect(rightBound);
        if ((event.getX() < leftBound.left) || (event.getY() > leftBound.right)
                || (event.getX() >= rightBound.left))
            return false;
        MotionEvent copy = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX()
                - leftBound.left, leftBound.top + leftBound.height() / 2, event.getMetaState());
        return strengthSeekBar.onTouchEvent(copy);
    }

    /**
     * Mirrors the refresh methods but reads a new BlueFilterState and uses setCheckedImmediately.
     * On MIUI without overlay permission the switch shows off even when the saved state is on,
     * matching the reset done in the service's initialize.
     */
    public void initViews() {

        strengthLeftText = (TextView) findViewById(R.id.seekbar_left_text);
        strengthRightText = (TextView) findViewById(R.id.seekbar_right_text);
        scheduleHintText = (TextView) findViewById(R.id.schedual_timer_setter_text);
        strengthContainer = findViewById(R.id.seekbar_container);
        switchIcon = (ImageView) findViewById(R.id.tip_image);
        switchOnButton = (Button) findViewById(R.id.filter_blue_switch_on);
        switchOffButton = (Button) findViewById(R.id.filter_blue_switch_off);
        strengthSeekBar = (SeekBar) findViewById(R.id.seekbar);
        scheduleTimeText = (TextView) findViewById(R.id.schedual_timer_setter);
        scheduleHintText = (TextView) findViewById(R.id.schedual_timer_setter_text);
        scheduleLayout = findViewById(R.id.schedual_timer_setter_layout);
        scheduleSwitch = (SwitchButton) findViewById(R.id.schedual_timer_switch);
        residentSwitch = (SwitchButton) findViewById(R.id.resident_bar_switch);
        BlueFilterState state = new BlueFilterState();
        if (state.filterOn && (!BlueFilterHelper.isMiui() || BlueFilterHelper.hasOverlayPermission(this))) {
            switchIcon.setImageResource(R.drawable.filter_switch_on);
            switchOnButton.setVisibility(View.GONE);
            switchOffButton.setVisibility(View.VISIBLE);
            strengthSeekBar.setEnabled(true);
            strengthLeftText.setTextColor(getResources().getColor(R.color.C2));
            strengthRightText.setTextColor(getResources().getColor(R.color.C2));
            strengthSeekBar.setClickable(true);
            strengthSeekBar.setProgress(state.strength);
        } else {
            switchIcon.setImageResource(R.drawable.filter_switch_off);
            switchOffButton.setVisibility(View.GONE);
            switchOnButton.setVisibility(View.VISIBLE);
            strengthSeekBar.setClickable(false);
            strengthSeekBar.setEnabled(false);
            strengthLeftText.setTextColor(getResources().getColor(R.color.C8));
            strengthRightText.setTextColor(getResources().getColor(R.color.C8));
            strengthSeekBar.setProgress(state.strength);
        }

        scheduleSwitch.setCheckedImmediately(state.scheduleEnabled);
        scheduleLayout.setEnabled(state.scheduleEnabled);
        if (state.scheduleEnabled) {
            scheduleTimeText.setTextColor(getResources().getColor(R.color.C2));
            scheduleHintText.setTextColor(getResources().getColor(R.color.C2));
        } else {
            scheduleTimeText.setTextColor(getResources().getColor(R.color.C8));
            scheduleHintText.setTextColor(getResources().getColor(R.color.C8));
        }
        StringBuilder scheduleBuilder = new StringBuilder();
        scheduleBuilder
                .append(String.format("%02d:%02d", state.scheduleStartHour, state.scheduleStartMinute)).append(" - ")
                .append(String.format("%02d:%02d", state.scheduleEndHour, state.scheduleEndMinute));
        scheduleTimeText.setText(scheduleBuilder.toString());
        residentSwitch.setCheckedImmediately(state.residentEnabled);

    }

    @Override
    public void onTimeSelected() {
        refreshSwitch();
        refreshStrength();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_blue_activity);
        initActionBar();
        this.setRightListener(new SettingsObserver(this));
        // Binding starts here, but the connection is delivered later on the main thread, so
        // initViews paints from saved state in the meantime.
        bindFilterService();
        initViews();
        switchOnButton.setOnClickListener(new OnSwitchOnClick(this));
        switchOffButton.setOnClickListener(new OnSwitchOffClick(this));
        strengthSeekBar.setOnSeekBarChangeListener(new OnStrengthChange(this));
        strengthContainer.setOnTouchListener(new OnStrengthTouch(this));
        scheduleLayout.setOnClickListener(new OnScheduleLayoutClick(this));
        scheduleSwitch.setOnCheckedChangeListener(new OnScheduleSwitchChange(this));
        findViewById(R.id.schedual_timer_switch_layout).setOnClickListener(new OnScheduleSwitchLayoutClick(this));
        findViewById(R.id.generate_icon_layout).setOnClickListener(new OnIconLayoutClick(this));
        residentSwitch.setOnCheckedChangeListener(new OnResidentSwitchChange(this));
        findViewById(R.id.resident_bar_switch_layout).setOnClickListener(new OnResidentLayoutClick(this));
        Intent intent = getIntent();
        // The notification's settings button adds bfSetting, so this counts opens from that
        // button.
        if (intent != null && intent.hasExtra("bfSetting")) {
            ReportChannel reporter = ReportManager.getInstance().getCommonChannel();
            reporter.report(ReportManager.EventType.ClickBFNotificationSetting, 0);
        }
        // The dialog is shown only when the intent asks for it and consumePermissionFlag returns
        // true.
        if (intent.getBooleanExtra("showPermissionDialog", false)) {
            if (BlueFilterHelper.consumePermissionFlag()) {
                BlueFilterPermissionDialog dialog = new BlueFilterPermissionDialog();
                dialog.show(this, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the same connection used in bindFilterService.
        unbindFilterService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the permission dialog on resume when consumePermissionFlag returns true.
        if (BlueFilterHelper.consumePermissionFlag()) {
            BlueFilterPermissionDialog dialog = new BlueFilterPermissionDialog();
            dialog.show(this, null);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Focus can come before the binding connects; onServiceConnected refreshes then.
            if (filterService != null) {
                refreshAll();
            }
            if (BlueFilterHelper.consumePermissionFlag()) {
                BlueFilterPermissionDialog dialog = new BlueFilterPermissionDialog();
                dialog.show(this, null);
            }
        }
    }

}
