/*
 * Pairs two SingleTimePicker wheels from layout_bf_time_picker into an hour and minute chooser.
 * The constructor passes the same attributes to both wheels, fills them with zero-padded strings,
 * and posts a BFTimePickerRunnable to the view's message queue. The getters parse the string at
 * each wheel's current index, and the setters search the list for a matching number. adjustLayout
 * sizes the dividers and masks from the container width and the hour wheel's item height, so it
 * needs a laid-out container.
 */
package com.baidu.eyeprotection.common_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.eyeprotection.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BFTimePicker extends LinearLayout {

    SingleTimePicker hourPicker;
    SingleTimePicker minutePicker;

    /**
     * Index i of each list matches offset i of its wheel.
     */
    List<String> hourItems = new ArrayList<String>();
    List<String> minuteItems = new ArrayList<String>();

    public BFTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_bf_time_picker, this);
        hourPicker = (SingleTimePicker) rootView.findViewById(R.id.bf_left_picker);
        minutePicker = (SingleTimePicker) rootView.findViewById(R.id.bf_right_picker);

        hourPicker.readAttributes(context, attrs);
        minutePicker.readAttributes(context, attrs);

        populateItems();
        post(new BFTimePickerRunnable(this));
    }

    void populateItems() {
        hourItems = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            // Locale.ENGLISH keeps ASCII digits, so hours read 00 to 23.
            hourItems.add(String.format(Locale.ENGLISH, "%02d", i));
        }
        hourPicker.setItems(hourItems);
        hourPicker.selectOffset(0);


        minuteItems = new ArrayList<String>();
        // Minutes step by five, giving twelve items: 00, 05, ... 55.
        for (int i = 0; i < 60; i += 5) {
            minuteItems.add(String.format(Locale.ENGLISH, "%02d", i));
        }
        minutePicker.setItems(minuteItems);
        minutePicker.selectOffset(0);
    }

    void adjustLayout() {
        View container = findViewById(R.id.picker_container);
        // getWidth returns 0 before the container is laid out, which would give the dividers and
        // masks zero width.
        int containerWidth = container.getWidth();
        int pickerHeight = hourPicker.getItemHeight();

        View split1View = findViewById(R.id.split_1);
        View split2View = findViewById(R.id.split_2);
        // Each divider and mask is optional in the layout, and its parent must be a FrameLayout
        // for the cast.
        if (split1View != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) split1View.getLayoutParams();
            // With an item height of 40 px, the first divider sits at 40 and the second at 80,
            // bracketing the second row.
            layoutParams.topMargin = pickerHeight;
            layoutParams.width = containerWidth;
            split1View.setLayoutParams(layoutParams);
        }
        if (split2View != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) split2View.getLayoutParams();
            layoutParams.topMargin = pickerHeight * 2;
            layoutParams.width = containerWidth;
            split2View.setLayoutParams(layoutParams);
        }

        View maskUp = findViewById(R.id.mask_up);
        View maskDown = findViewById(R.id.mask_down);
        if (maskUp != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) maskUp.getLayoutParams();
            layoutParams.width = containerWidth;
            maskUp.setLayoutParams(layoutParams);
        }
        if (maskDown != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) maskDown.getLayoutParams();
            layoutParams.width = containerWidth;
            maskDown.setLayoutParams(layoutParams);
        }
    }

    public int getSelectedHour() {
        return Integer.parseInt(hourItems.get(hourPicker.getCurrentIndex()));
    }

    public int getSelectedMinute() {
        return Integer.parseInt(minuteItems.get(minutePicker.getCurrentIndex()));
    }

    public void setHour(int hour) {
        for (int i = 0; i < hourItems.size(); i++) {
            if (Integer.parseInt(hourItems.get(i)) == hour) {
                hourPicker.selectOffset(i);
                break;
            }
        }
    }

    /**
     * A minute that is not on a five-minute step, such as 7, matches no item and leaves the wheel
     * unchanged.
     */
    public void setMinute(int minute) {
        for (int i = 0; i < minuteItems.size(); i++) {
            if (Integer.parseInt(minuteItems.get(i)) == minute) {
                minutePicker.selectOffset(i);
                break;
            }
        }
    }
}
