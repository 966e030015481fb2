/*
 * Fakes a front camera and feeds synthetic NV21 frames to the camera BlinkDetector holds,
 * advancing the main looper 30 ms per frame. Each frame gets a uniform luma plane, a separately
 * filled eye band and a neutral chroma plane. run looks up the detector's private camera every
 * step, so feeding pauses while it is closed and resumes once it reopens. blinks chains closed and
 * open runs.
 */
package com.baidu.eyeprotection.business.train;

import android.hardware.Camera;
import android.os.Looper;

import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.core.BlinkDetector;

import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The front camera of a test: one front camera at 320x240 (the size BlinkDetector picks from
 * Robolectric's camera), and NV21 frames fed to whatever camera BlinkDetector has open, one every
 * 30 ms of the main looper's clock.
 */
final class FrameFeed {
    static final int WIDTH = 320;
    static final int HEIGHT = 240;
    static final long FRAME_MS = 30;

    private FrameFeed() {
    }

    static void installFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Clearing first leaves exactly one camera, id 0, and it faces front.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, info);
    }

    private static byte[] frame(int face, int eyes) {
        // The buffer holds 320×240 = 76,800 luma bytes plus half that for chroma, 115,200 bytes in
        // all.
        byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(data, 0, WIDTH * HEIGHT, (byte) face);
        // The eye band covers bytes 19,200 to 38,400, which are luma rows 60 to 119 out of 240.
        Arrays.fill(data, WIDTH * HEIGHT / 4, WIDTH * HEIGHT / 2, (byte) eyes);
        // A value of 128 in both chroma channels means no colour.
        Arrays.fill(data, WIDTH * HEIGHT, data.length, (byte) 128);
        return data;
    }

    /** A lit face with open (bright) eyes. */
    static byte[] openEyes() {
        return frame(200, 200);
    }

    /** A lit face whose eye band is dark: closed eyes. */
    static byte[] closedEyes() {
        return frame(200, 20);
    }

    /** A dark frame: no face. */
    static byte[] noFace() {
        return frame(0, 0);
    }

    static Camera openCamera() {
        try {
            Field field = BlinkDetector.class.getDeclaredField("camera");
            field.setAccessible(true);
            // Reads the private field by reflection. The result is null whenever BlinkDetector has
            // no camera open.
            return (Camera) field.get(AppUtils.getBlinkDetector());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Feeds the frame for ms milliseconds of clock, one every 30 ms while a camera is open. */
    static void run(long ms, byte[] frame) {
        // Sends ceil(ms / 30) frames; for example, 300 ms gives 10 and 4000 ms gives 134. The
        // clock advances each step even when no camera is open.
        for (long t = 0; t < ms; t += FRAME_MS) {
            Camera camera = openCamera();
            if (camera != null) {
                shadowOf(camera).invokePreviewCallback(frame);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        }
    }

    /** count blinks: closedFrames closed frames, then three open ones. */
    static void blinks(int count, int closedFrames) {
        for (int i = 0; i < count; i++) {
            // A blink is closedFrames × 30 ms of closed eyes followed by 90 ms of open eyes. For
            // example, blinks(20, 3) takes 20 × 180 ms = 3.6 s.
            run(closedFrames * FRAME_MS, closedEyes());
            run(3 * FRAME_MS, openEyes());
        }
    }
}
