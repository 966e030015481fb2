package com.baidu.eyeprotection.main.record;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.reward.TrainingRecorder;
import com.baidu.eyeprotection.business.train.TrainActivity;
import com.baidu.eyeprotection.common_ui.TrainCalendar;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.flower.FlowerManager;
import com.baidu.eyeprotection.main.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.startBehindCheck(app);
    }

    /** Training time of today, recorded as the training steps record it. */
    private void trainToday(long activeMs, long passiveMs) {
        int flowerId = FlowerManager.getInstance().getFlowers().get(0).getId();
        TrainingRecorder.getInstance().recordActiveTraining(flowerId, true, activeMs);
        TrainingRecorder.getInstance().recordPassiveTraining(flowerId, true, passiveMs);
    }

    private RecordActivity openRecord() {
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return record;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Dialog appraise(RecordActivity record) {
        record.findViewById(R.id.appraise_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void calendarShowsTodaysTrainingAndItsAppraisal() {
        // Two records of the same day add up, and the part minute rounds up: 10.5 min shows 11.
        trainToday(10 * 60000L, 30000L);
        RecordActivity record = openRecord();

        assertEquals("11", text(record.getWindow().getDecorView(), R.id.train_time_big));
        assertEquals("11", text(record.getWindow().getDecorView(), R.id.total_time_num));
        assertEquals("11min", text(record.getWindow().getDecorView(), R.id.buoy_text));
        assertEquals(11, record.calendar.getCurData().duration);

        Dialog dialog = appraise(record);
        assertEquals(app.getString(R.string.appraise_monkey_title), text(dialog.getWindow().getDecorView(), R.id.title));
        assertEquals("11", text(dialog.getWindow().getDecorView(), R.id.train_num));
        assertEquals(app.getString(R.string.appraise_monkey), text(dialog.getWindow().getDecorView(), R.id.appraise_text));
        assertEquals(View.GONE, dialog.findViewById(R.id.train_again_btn).getVisibility());
    }

    @Test
    public void calendarWithoutLabelOrDaysStillTakesDaysAndDraws() {
        TrainCalendar calendar = new TrainCalendar(app, Robolectric.buildAttributeSet().build());
        calendar.setDatas(new ArrayList<TrainCalendar.CalendarEntry>());
        calendar.layout(0, 0, 700, 200);
        calendar.draw(new Canvas(Bitmap.createBitmap(700, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void tappingAnEarlierDaySelectsIt() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        FlowerManager.getInstance().getFlowers().get(0).getRecords()
                .addSession(true, -1, yesterday.getTimeInMillis(), true, 4 * 60000L);
        trainToday(60000L, 0L);
        RecordActivity record = openRecord();
        View root = record.getWindow().getDecorView();
        assertEquals("1", text(root, R.id.train_time_big));

        // The calendar holds three padding days after today, so yesterday is the fifth from last.
        int yesterdayPos = record.calendar.getAdapter().getItemCount() - 5;
        View day = null;
        for (int i = 0; i < record.calendar.getChildCount(); i++) {
            View child = record.calendar.getChildAt(i);
            if (Integer.valueOf(yesterdayPos).equals(child.getTag())) {
                day = child;
            }
        }
        assertNotNull(day);
        day.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AppUtils.formatDate(yesterday.getTime(), "M.dd"), text(root, R.id.date_title));
        assertEquals("4", text(root, R.id.train_time_big));
        assertEquals("5", text(root, R.id.total_time_num));
    }

    @Test
    public void shortDayOffersTrainAgain() {
        trainToday(60000L, 30000L);
        RecordActivity record = openRecord();
        Dialog dialog = appraise(record);
        assertEquals(app.getString(R.string.appraise_dog_title), text(dialog.getWindow().getDecorView(), R.id.title));
        assertEquals(View.GONE, dialog.findViewById(R.id.appraise_text).getVisibility());

        dialog.findViewById(R.id.train_again_btn).performClick();

        Intent intent = shadowOf(record).getNextStartedActivity();
        assertEquals(TrainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getExtras().getInt("train_type"));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void appraisalSharedToQqCarriesTheImage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        trainToday(5 * 60000L, 0L);
        Dialog dialog = appraise(openRecord());

        dialog.findViewById(R.id.qq).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("com.tencent.mobileqq", intent.getComponent().getPackageName());
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(app.getString(R.string.share_content), intent.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(image.getPath());
        assertTrue(file.isFile());
        Bitmap shared = BitmapFactory.decodeFile(file.getPath());
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.record_share_width), shared.getWidth());
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.record_share_height), shared.getHeight());
    }

    @Test
    public void weixinShareEndsAtTheSdkNotInstalledAnswer() {
        trainToday(5 * 60000L, 0L);
        Dialog dialog = appraise(openRecord());

        dialog.findViewById(R.id.weixin).performClick();

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.share_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
