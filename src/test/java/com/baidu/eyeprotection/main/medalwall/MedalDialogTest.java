/*
 * Checks which title and description MedalDialog shows after a training, read from ConfigManager
 * strings. Entries of medal_view_desc_operate whose activeDate is today come first, one per
 * showing; once they are used up, an entry from medal_view_desc_others is shown under the medal's
 * own title, "<type name>-<colour>". setUp records the first flower as earned and clears its
 * flags, and showAfterTrain builds, shows and dismisses one dialog, checking its picture with
 * assertDrawn. Native graphics at xhdpi give the bitmap real pixels to sample.
 */
package com.baidu.eyeprotection.main.medalwall;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;


import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.reward.ConfigManager;
import com.baidu.eyeprotection.business.reward.TrainingRecorder;
import com.baidu.eyeprotection.flower.FlowerInfo;
import com.baidu.eyeprotection.flower.FlowerManager;
import com.baidu.eyeprotection.flower.FlowerType;
import com.baidu.eyeprotection.main.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class MedalDialogTest {
    private Activity activity;
    private FlowerInfo flower;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.startBehindCheck(app);
        // A medal earned before: the dialog after this training does not mark it new.
        flower = FlowerManager.getInstance().getFlowers().get(0);
        // The same first flower is used by every dialog the test shows.
        TrainingRecorder.getInstance().onFlowerAccomplished(flower.getId(), 2);
        flower.getRecords().clearFlags();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String[] showAfterTrain() {
        MedalDialog dialog = new MedalDialog(activity, flower.getId(), true);
        dialog.show();
        // Runs posted main-looper work before the dialog's views and bitmap are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Views are read from the Dialog Robolectric last saw shown.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertDrawn(dialog.bitmap);
        String[] texts = {
                ((TextView) shown.findViewById(R.id.text_medal_name)).getText().toString(),
                ((TextView) shown.findViewById(R.id.text_medal_description)).getText().toString()};
        // The dialog is closed before returning, so each call leaves none open.
        dialog.dismiss();
        return texts;
    }

    /** The medal picture shows its scene and flower: more than one colour, no black strip at the right. */
    private static void assertDrawn(Bitmap picture) {
        Set<Integer> colours = new HashSet<Integer>();
        // Samples every 8th pixel in both directions, e.g. 1,600 samples for a 320x320 bitmap, and
        // checks the rightmost pixel of each sampled row for black.
        for (int y = 0; y < picture.getHeight(); y += 8) {
            for (int x = 0; x < picture.getWidth(); x += 8) {
                colours.add(picture.getPixel(x, y));
            }
            assertNotEquals(Color.BLACK, picture.getPixel(picture.getWidth() - 1, y));
        }
        assertTrue(colours.size() > 1);
    }

    @Test
    public void todaysOperateItemsComeOneEachThenOthers() {
        // Today's date in activeDate's yyyy/MM/dd pattern; Locale.US gives ASCII digits. The
        // 2000/01/01 entry never matches today, so "old" must never show.
        String today = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
        ConfigManager.getInstance()
                .putString("medal_view_desc_operate", "[{\"activeDate\":\"2000/01/01\",\"datum\":"
                        + "[{\"title\":\"old\",\"description\":\"old\"}]},"
                        + "{\"activeDate\":\"" + today + "\",\"datum\":"
                        + "[{\"title\":\"T1\",\"description\":\"D1\"},{\"title\":\"T2\",\"description\":\"D2\"}]}]")
                .putString("medal_view_desc_festival", "[]")
                .putString("medal_view_desc_weekly", "[]")
                .putString("medal_view_desc_daily", "[]")
                .putString("medal_view_desc_others", "[\"O1\"]")
                .commit();

        String[] first = showAfterTrain();
        assertEquals("T1", first[0]);
        assertEquals("D1", first[1]);
        // Each showing uses up one of today's operate items, so the second showing gets T2.
        String[] second = showAfterTrain();
        assertEquals("T2", second[0]);
        assertEquals("D2", second[1]);
        // Today's operate items are used up; an "others" entry keeps the medal's own title.
        String[] third = showAfterTrain();
        // The expected title is built from the flower type found by the flower's index and the
        // flower's colour.
        FlowerType type = FlowerManager.getInstance().findFlowerType(flower.getIndex());
        assertEquals(type.getName() + "-" + flower.getColor(), third[0]);
        assertEquals("O1", third[1]);
    }
}
