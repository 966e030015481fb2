/*
 * Carries the app's data across runs and drives one start per run. start restores
 * target/start-data into the app's data directory, reloads the properties, runs the start behind
 * the check, builds LaunchActivity and then the activity it started, prints its name and saves a
 * screenshot through screenshot. On the guide it also agrees and opens the app, then saves the
 * properties and copies the data directory back with copy, so the next run sees what this one
 * left. Both copies overwrite files and never delete them.
 */
package com.baidu.eyeprotection.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import org.robolectric.RuntimeEnvironment;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.core.PropertyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as README's start command runs it (kept out of `mvn test` by its name). Robolectric
 * is the device: it creates EPApp from the manifest; the example does what Android and the
 * signed build do around it, starts LaunchActivity, follows the activity it starts, prints that
 * activity's name and writes a PNG of its screen to target/start/. A device keeps the app's data
 * between starts, so the example keeps it in target/start-data: a first run shows the guide (the
 * user then agrees and opens the app), the next one shows the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    /**
     * A path relative to the working directory, which is where the build runs the tests from.
     */
    private static final File KEPT = new File("target/start-data");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The parent of the files directory is the app's data root, so shared preferences and the
        // other directories come along.
        File data = app.getFilesDir().getParentFile();
        // On a first run KEPT does not exist, copy does nothing and the app starts with empty
        // data, so the guide shows.
        copy(KEPT, data);
        // EPApp.onCreate loaded the properties before the data was back in place.
        PropertyManager.init(app);
        AppHost.startBehindCheck(app);
        AppHost.hostBlueFilterService(app);

        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        // Loads the class named by the started intent without initialising it; asSubclass throws
        // if it is not an Activity.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName(), false,
                getClass().getClassLoader()).asSubclass(Activity.class);
        // Built with the started intent, so its extras and flags apply as they would on a device.
        Activity shown = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started: " + type.getName());
        File png = new File("target/start/" + type.getSimpleName() + ".png");
        screenshot(shown, png);
        System.out.println("Screen: " + png.getPath());

        // The same steps as a user: last page (index 2), licence checked, open_eye clicked.
        if (shown instanceof GuideActivity) {
            GuideActivity guide = (GuideActivity) shown;
            ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2, false);
            ((CheckBox) guide.findViewById(R.id.eye_license_check)).setChecked(true);
            guide.findViewById(R.id.open_eye).performClick();
        }
        // Properties are saved before the copy back, so the kept data holds them.
        PropertyManager.save();
        copy(data, KEPT);
    }

    private static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A device gives the window a status-bar inset, which the layouts fit; Robolectric gives none.
        int bar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // Only the top gets an inset, the height of the status bar.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, bar, 0, 0)).build());
        // The relayout and the idle that follows run a layout pass with the inset before the size
        // is read.
        root.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // createBitmap throws if the root has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        // The stream is closed even when compress throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    private static void copy(File from, File to) throws IOException {
        // listFiles gives null when from is missing or not a directory; then nothing is copied and
        // to is not created.
        File[] children = from.listFiles();
        if (children == null) {
            return;
        }
        to.mkdirs();
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                copy(child, target);
            } else {
                // Existing files are overwritten, but files in to that from lacks are left in
                // place.
                Files.copy(child.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
