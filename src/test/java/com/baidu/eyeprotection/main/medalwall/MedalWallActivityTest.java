package com.baidu.eyeprotection.main.medalwall;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.reward.TrainingRecorder;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.flower.FlowerInfo;
import com.baidu.eyeprotection.flower.FlowerManager;
import com.baidu.eyeprotection.flower.MedalDbHelper;
import com.baidu.eyeprotection.flower.FlowerType;
import com.baidu.eyeprotection.main.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MedalWallActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.startBehindCheck(app);
    }

    /** A full training that ends on this flower, as FullTrainFinishFragment records it. */
    private FlowerInfo finishFlower(int count) {
        FlowerInfo flower = FlowerManager.getInstance().getFlowers().get(0);
        TrainingRecorder.getInstance().onFlowerAccomplished(flower.getId(), count);
        return flower;
    }

    private MedalWallActivity openWall() {
        MedalWallActivity wall = Robolectric.buildActivity(MedalWallActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return wall;
    }

    /** The medal slot on the wall whose label reads the given text. */
    private static View findSlot(View root, String label) {
        if (root instanceof TextView && root.getId() == R.id.text_medal_name
                && label.contentEquals(((TextView) root).getText())) {
            return (View) root.getParent();
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findSlot(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void finishedFlowerOpensItsMedalDialog() {
        FlowerInfo flower = finishFlower(3);
        MedalWallActivity wall = openWall();

        assertEquals(String.format(wall.getString(R.string.medal_wall_title_part1), 1)
                        + wall.getString(R.string.medal_wall_title_postfix),
                ((TextView) wall.findViewById(R.id.medal_wall_state)).getText().toString());
        View slot = findSlot(wall.findViewById(R.id.list_medal_wall), "X 1");
        assertNotNull("no slot shows the finished flower", slot);
        assertEquals(View.VISIBLE, slot.findViewById(R.id.image_tag_new).getVisibility());

        slot.findViewById(R.id.image_medal_thumbnail).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        FlowerType type = FlowerManager.getInstance().findFlowerType(flower.getIndex());
        assertEquals(type.getName() + "-" + flower.getColor(),
                ((TextView) dialog.findViewById(R.id.text_medal_name)).getText().toString());
        // The dialog still marks the medal as new; the wall has cleared the flag behind it.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.image_medal_detail_new).getVisibility());
        assertFalse(flower.getRecords().hasFlagOn());

        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void recordOfAFlowerNoLongerConfiguredIsSkipped() {
        FlowerInfo flower = finishFlower(3);
        ContentValues record = new ContentValues();
        record.put("flowerId", 9999);
        new MedalDbHelper(app).getWritableDatabase().insert("medalrecords", null, record);

        assertTrue(FlowerManager.getInstance().init(app));
        assertEquals(3, FlowerManager.getInstance().findFlower(flower.getId()).getRecords().getMaxCount());
    }

    @Test
    public void lockedMedalShowsTipInsteadOfDialog() {
        MedalWallActivity wall = openWall();
        assertEquals(wall.getString(R.string.medal_wall_title_zero),
                ((TextView) wall.findViewById(R.id.medal_wall_state)).getText().toString());
        View slot = findSlot(wall.findViewById(R.id.list_medal_wall), "未解锁");
        assertNotNull(slot);

        slot.findViewById(R.id.image_medal_thumbnail).performClick();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.tip_medal_not_acquire).getVisibility());
    }

    @Test
    public void medalSharedToQqCarriesTheImage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        finishFlower(2);
        MedalWallActivity wall = openWall();
        findSlot(wall.findViewById(R.id.list_medal_wall), "X 1")
                .findViewById(R.id.image_medal_thumbnail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.image_medal_detail_share_qq).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("com.tencent.mobileqq", intent.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/*", intent.getType());
        Uri image = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(image.getPath());
        assertTrue(file.isFile());
        Bitmap shared = BitmapFactory.decodeFile(file.getPath());
        assertEquals(AppUtils.dpToPx(365.0F), shared.getWidth());
        assertEquals(AppUtils.dpToPx(656.0F), shared.getHeight());
    }

    @Test
    public void weixinShareStopsWhenWeixinIsNotInstalled() {
        finishFlower(1);
        MedalWallActivity wall = openWall();
        findSlot(wall.findViewById(R.id.list_medal_wall), "X 1")
                .findViewById(R.id.image_medal_thumbnail).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDialog.getLatestDialog().findViewById(R.id.image_medal_detail_share_weixin).performClick();

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.share_unavailable),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tubTakesItsNightColourAtNight() {
        MedalBkgImageView tub = new MedalBkgImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.disabledColor, "#bdbdbd")
                .addAttribute(R.attr.dayTimeColor, "#eeeeee")
                .addAttribute(R.attr.nightTimeColor, "#333333").build());
        GradientDrawable background = new GradientDrawable();
        tub.setBackground(background);

        tub.setType(MedalBkgImageView.BkgMode.NightTime);
        assertEquals(Color.parseColor("#333333"), background.getColor().getDefaultColor());
    }
}
