/*
 * Shows the medal wall: a list of flowers under a title that counts those with an active session.
 * A tap on an earned medal opens a MedalDialog. A tap on an unearned one shows a tip next to it,
 * which a Timer hides after two seconds or the next touch down hides at once. The tip's state
 * lives in hideTipTimer, which is non-null only while a hide is pending; HideTipTask and
 * dispatchTouchEvent both clear it.
 */
package com.baidu.eyeprotection.main.medalwall;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.EPActivity;
import com.baidu.eyeprotection.common_ui.ActionBar;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.core.TagLogger;
import com.baidu.eyeprotection.flower.FlowerInfo;
import com.baidu.eyeprotection.flower.FlowerManager;
import com.baidu.eyeprotection.stats.ReportManager;

import java.util.Timer;

//处理显示勋章墙
public class MedalWallActivity extends EPActivity implements MedalTapListener {

    //日志
    TagLogger logger = new TagLogger("MedalWallActivity");

    //动态设置title
    public void updateTitle() {
        int count = 0;
        TextView titleView = (TextView) findViewById(R.id.medal_wall_state);
        FlowerManager flowerManager = FlowerManager.getInstance();
        for (FlowerInfo flowerInfo : flowerManager.getFlowers()) {
            if (flowerInfo.getRecords().hasActiveSession()) {
                count++;
            }
        }
        // Zero earned medals get their own title; otherwise the count is formatted into the first
        // part and the postfix is appended.
        if (count == 0) {
            titleView.setText(getString(R.string.medal_wall_title_zero));
        } else {
            String title = String.format(getString(R.string.medal_wall_title_part1), count);
            title += getString(R.string.medal_wall_title_postfix);
            titleView.setText(title);
        }
    }


    /**
     * Kept so that a second tap while a dialog is up is ignored.
     */
    MedalDialog medalDialog;

    //勋章适配器
    MedalWallAdapter adapter;

    //处理栓对象
    Handler handler = new TipHideHandler(this);

    //隐藏提示
    Timer hideTipTimer;

    /**
     * Window y of the list's top edge, refreshed each time a tip is shown.
     */
    int listTop;

    //显示提示
    void showTip(int index, View v) {
        final View listView = findViewById(R.id.list_medal_wall);
        int[] location = new int[2];
        listView.getLocationInWindow(location);
        listTop = location[1];
        v.getLocationInWindow(location);
        // Offset in pixels of the tapped medal from the list top; negative when the medal sits
        // partly above the list.
        int topMargin = location[1] - listTop;
        //勋章位于列表顶部之外时，提示整体下移
        int addMargin = topMargin < 0 ? AppUtils.dpToPx(this, 120.0F) : 0;
        // A medal above the list top gets the top arrow and a shifted tip; with the list at y 300
        // and the medal at 250, the offset is -50, so the margin becomes 120 dp in pixels minus
        // 50.
        boolean top = topMargin < 0;

        LinearLayout modalView = (LinearLayout) findViewById(R.id.tip_medal_not_acquire);
        FrameLayout.LayoutParams pp = (FrameLayout.LayoutParams) modalView.getLayoutParams();
        pp.setMargins(pp.leftMargin, addMargin + topMargin, pp.rightMargin, 0);

        findViewById(R.id.tip_medal_not_acquire_top_arrow).setVisibility(top ? View.VISIBLE : View.GONE);
        findViewById(R.id.tip_medal_not_acquire_bottom_arrow).setVisibility(!top ? View.VISIBLE : View.GONE);

        findViewById(R.id.tip_medal_not_acquire_arrow_1).setVisibility(View.INVISIBLE);
        findViewById(R.id.tip_medal_not_acquire_arrow_2).setVisibility(View.INVISIBLE);
        findViewById(R.id.tip_medal_not_acquire_arrow_3).setVisibility(View.INVISIBLE);
        findViewById(R.id.tip_medal_not_acquire_arrow_4).setVisibility(View.INVISIBLE);
        findViewById(R.id.tip_medal_not_acquire_arrow_5).setVisibility(View.INVISIBLE);
        findViewById(R.id.tip_medal_not_acquire_arrow_6).setVisibility(View.INVISIBLE);

        // index is the column. 0, 1 and 2 align the tip left, centre and right and show the
        // matching arrow (4 to 6 with the top arrow, 1 to 3 otherwise). Any other index centres
        // the tip with no arrow.
        switch (index) {
            case 0:
                pp.gravity = Gravity.LEFT;
                findViewById(top ? R.id.tip_medal_not_acquire_arrow_4 : R.id.tip_medal_not_acquire_arrow_1).setVisibility(View.VISIBLE);
                break;
            case 1:
                pp.gravity = Gravity.CENTER_HORIZONTAL;
                findViewById(top ? R.id.tip_medal_not_acquire_arrow_5 : R.id.tip_medal_not_acquire_arrow_2).setVisibility(View.VISIBLE);
                break;
            case 2:
                pp.gravity = Gravity.RIGHT;
                findViewById(top ? R.id.tip_medal_not_acquire_arrow_6 : R.id.tip_medal_not_acquire_arrow_3).setVisibility(View.VISIBLE);
                break;
            default:
                pp.gravity = Gravity.CENTER;
        }

        modalView.setLayoutParams(pp);
        modalView.setVisibility(View.VISIBLE);

        // Any earlier timer was already cancelled by the touch down that led to this tap.
        hideTipTimer = new Timer();
        hideTipTimer.schedule(new HideTipTask(MedalWallActivity.this), 2000);
    }

    //响应得到点击事件
    @Override
    public void onMedalClick(int index, View v, FlowerInfo flowerInfo) {
        // Ignored while a dialog is showing; report value 1 means a dialog opened and 2 means a
        // tip was shown.
        if (medalDialog == null || !medalDialog.isShowing()) {
            if (flowerInfo.getRecords().hasActiveSession()) {
                medalDialog = new MedalDialog(this, flowerInfo.getId(), false);
                medalDialog.show();
                // Flags are cleared after the dialog was built, so this dialog still shows the new
                // badge.
                flowerInfo.getRecords().clearFlags();
                ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.MedalWallClick, 1);
            } else {
                showTip(index, v);
                ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.MedalWallClick, 2);
            }
        }
    }

    //按下时隐藏提示
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch down while a hide is pending hides the tip now and stops the timer; the event
        // still goes on to the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && hideTipTimer != null) {
            hideTipTimer.cancel();
            hideTipTimer = null;
            LinearLayout tipLayout = (LinearLayout) findViewById(R.id.tip_medal_not_acquire);
            tipLayout.setVisibility(View.GONE);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // The adapter is reset before the activity closes; this needs onCreate to have set
        // adapter.
        adapter.resetMedals();
        super.finish();
    }

    //创建勋章墙
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medal_wall);

        updateTitle();
        adapter = new MedalWallAdapter(this, this);
        ListView listView = (ListView) findViewById(R.id.list_medal_wall);
        listView.setAdapter(adapter);

        ((ActionBar) findViewById(R.id.actionbar)).setOnClickListener(new BackClickListener(this));

        findViewById(R.id.findMoreFlowersBtn).setOnClickListener(new TrainStartClickListener(this));

        // The default result is cancelled unless something changes it later.
        setResult(RESULT_CANCELED);
    }

    //保持界面刷新
    @Override
    protected void onResume() {
        // Title and list are refreshed on every resume, for example after returning from a
        // training started here.
        updateTitle();
        if (adapter != null) {
            adapter.refresh();
        }
        super.onResume();
    }
}
