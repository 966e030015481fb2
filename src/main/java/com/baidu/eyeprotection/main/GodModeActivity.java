/*
 * A test screen for faking training data. Two spinners choose a flower and a count, each with a
 * leading random entry. The buttons record a failed two-minute passive training, record a full
 * training and show a medal, or clear all strategies in ConfigManager. refreshStats recounts owned
 * flowers and active training times after each medal.
 */
package com.baidu.eyeprotection.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.EPActivity;
import com.baidu.eyeprotection.business.reward.ConfigManager;
import com.baidu.eyeprotection.business.reward.FlowerPicker;
import com.baidu.eyeprotection.business.reward.TrainingRecorder;
import com.baidu.eyeprotection.flower.FlowerInfo;
import com.baidu.eyeprotection.flower.FlowerManager;
import com.baidu.eyeprotection.flower.FlowerRecord;
import com.baidu.eyeprotection.main.medalwall.MedalDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GodModeActivity extends EPActivity {

    @BindView(R.id.flower_id_spinner)
    Spinner idSpinner;

    @BindView(R.id.flower_count_spinner)
    Spinner countSpinner;

    @BindView(R.id.owned_count)
    TextView ownedCountText;

    @BindView(R.id.train_times)
    TextView trainTimesText;

    /**
     * 0 makes newMedal choose at random; any other value n gives flower id n - 1 or count n.
     */
    int selectedId = 0;

    int selectedCount = 0;

    /**
     * A flower counts as owned when its record has an active session; totalTimes adds countActive
     * over every flower.
     */
    void refreshStats() {
        int totalCount = 0;

        int totalTimes = 0;

        for (FlowerInfo flower : FlowerManager.getInstance().getFlowers()) {
            FlowerRecord record = flower.getRecords();
            if (record.hasActiveSession()) {
                ++totalCount;
            }
            totalTimes += record.countActive();
        }

        trainTimesText.setText(String.valueOf(totalTimes));
        ownedCountText.setText(String.valueOf(totalCount));
    }

    @OnClick(R.id.two_minute_fail)
    void failRecord() {
        int id = FlowerPicker.getInstance().pickFlower();
        // 120000 here matches the +2min toast.
        TrainingRecorder.getInstance().recordPassiveTraining(id, false, 120000);
        Toast.makeText(this, "+2min", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.finish_train)
    void newMedal() {
        // With 0 the flower comes from FlowerPicker; otherwise selectedId - 1 is the id.
        int id = selectedId == 0 ? FlowerPicker.getInstance().pickFlower() : selectedId - 1;
        // Math.random stays below 1, so the random count is 1 plus 0 to 8, that is 1 to 9, the
        // same range the count spinner offers.
        int count = selectedCount == 0 ? 1 + (int) (Math.random() * 9) : selectedCount;

        // Sets the current flower, then records one successful and one failed training of each
        // kind, 60000 active and 6000 passive, before marking the flower accomplished with count.
        TrainingRecorder.getInstance().setCurrentFlower(id);
        TrainingRecorder.getInstance().recordActiveTraining(id, true, 60000);
        TrainingRecorder.getInstance().recordPassiveTraining(id, true, 6000);
        TrainingRecorder.getInstance().recordActiveTraining(id, false, 60000);
        TrainingRecorder.getInstance().recordPassiveTraining(id, false, 6000);
        TrainingRecorder.getInstance().onFlowerAccomplished(id, count);

        new MedalDialog(this, id, false).setFlowerCount(count).show();

        refreshStats();
    }

    @OnClick(R.id.clean_strategy)
    void onCleanStrategy() {
        ConfigManager.getInstance().clearStrategies();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_god_mode);
        // Binding must come before refreshStats, which writes to the bound text views.
        ButterKnife.bind(this);

        // init UI
        refreshStats();

        List<String> idItems = new ArrayList<>();
        List<String> countItems = new ArrayList<>();

        List<FlowerInfo> flowers = FlowerManager.getInstance().getFlowers();
        // The flower list is sorted in place before labels are built, so label order follows
        // GodModeItemComparator.
        Collections.sort(flowers, new GodModeItemComparator(this));

        idItems.add("随机");
        // Each label is the name of the flower type found by getIndex, a dash, and the color.
        for (int i = 0; i < flowers.size(); ++i) {
            idItems.add(FlowerManager
                    .getInstance()
                    .findFlowerType(flowers.get(i).getIndex())
                    .getName() + " - " + flowers.get(i).getColor());
        }

        countItems.add("随机");
        // Count entries 1 to 9 follow the random entry at position 0.
        for (int i = 0; i < 9; ++i) {
            countItems.add(String.valueOf(i + 1));
        }

        idSpinner.setAdapter(new ListSpinnerAdapter(this, idItems));
        countSpinner.setAdapter(new ListSpinnerAdapter(this, countItems));
        idSpinner.setOnItemSelectedListener(new FlowerIdSelectedListener(this));
        countSpinner.setOnItemSelectedListener(new FlowerCountSelectedListener(this));
    }

    /**
     * Shows a list of strings with one text view per row, reusing a passed row view instead of
     * inflating a new one.
     */
    class ListSpinnerAdapter extends BaseAdapter {

        Context context;

        List<String> items;

        public ListSpinnerAdapter(Context ctx, List<String> items) {
            this.context = ctx;

            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the position itself, so it matches the index into items.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_gm_spinner_item,
                        null);
            }

            TextView content = (TextView) view.findViewById(R.id.text);
            content.setText(items.get(i));
            return view;
        }
    }
}
