/*
 * Opens a camera (the front one when several exist), streams NV21 preview frames into an
 * off-screen SurfaceTexture, and runs each frame through the FacialProcessing engine to report
 * face presence and sustained eye closure to an EventListener. start sets up the camera, a single
 * reusable callback buffer and the engine. BlinkPreviewCallback then re-queues that buffer on each
 * frame and, after a short warm-up, calls onResult with face presence. In mode 2 it also tracks
 * closed-eye history, firing onStop when the eyes stay closed and onStart when they reopen. stop
 * releases the camera and engine and clears the listener and state.
 */
package com.baidu.eyeprotection.core;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.util.Log;

import com.baidu.eyeprotection.util.event.EventListener;
import com.qualcomm.snapdragon.sdk.face.FacialProcessing;
import com.qualcomm.snapdragon.sdk.face.FaceData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * BlinkDetector
 */
public class BlinkDetector {
    private int previewWidth;
    private int previewHeight;
    private byte[] frameBuffer;
    private int frameBufferSize;
    private Context context = null;
    private Camera camera = null;

    private TagLogger logger = new TagLogger(BlinkDetector.class.getSimpleName());
    private int frameCount = 0;
    private EventListener listener = null;
    /**
     * Number of consecutive closed-eye frames needed before closure is reported. A negative value
     * turns blink checking off.
     */
    private int blinkThreshold = 10;
    /**
     * Only mode 2 reaches checkBlinkState; any other value reports face presence only.
     */
    private int detectionMode = 2; // blink detection
    private SurfaceTexture previewTexture;


    private FacialProcessing facialProcessing = null;
    /**
     * Stays true while a sustained closure is being reported. This makes onStop fire once per
     * closure, and onStart fire only when the eyes reopen after one.
     */
    private boolean blinkDetected = false;

    class BlinkPreviewCallback implements Camera.PreviewCallback {
        private int previewWidth;
        private int previewHeight;
        /**
         * Rolling per-frame eye state: 50 when both eyes are closed, 0 otherwise.
         */
        private List<Integer> blinkHistory = new ArrayList<Integer>();

        public BlinkPreviewCallback(int width, int height) {
            previewWidth = width;
            previewHeight = height;
        }

        /**
         * Reads blink scores for the first detected face. Scores above 50 on both eyes count as
         * closed.
         */
        private void checkBlinkState() {
            FaceData[] faceData = facialProcessing
                    .getFaceData(EnumSet.of(FacialProcessing.FP_DATA.FACE_BLINK));
            if (faceData == null) {
                Log.e("EyeCheck", "Face array is null");
            } else if (blinkThreshold >= 0) {
                // The oldest entry is dropped before the new one is added, so the history never
                // exceeds 101 entries.
                if (blinkHistory.size() > 100) {
                    blinkHistory.remove(0);
                }
                if (faceData[0].getLeftEyeBlink() > 50
                        && faceData[0].getRightEyeBlink() > 50) {
                    // 正面检测闭眼
                    blinkHistory.add(50);
                    // Requires more than blinkThreshold samples and skips the check once a closure
                    // has been reported. With a threshold of 10, the earliest check happens when
                    // the 11th entry is recorded.
                    if (blinkHistory.size() <= blinkThreshold || blinkDetected) {
                        return;
                    }
                    boolean eyesClose = true;
                    // Examines only the last blinkThreshold entries; with threshold 10 and 30
                    // entries, indices 20 to 29 must all be 50.
                    for (int i = blinkHistory.size() - blinkThreshold; i < blinkHistory.size(); i++) {
                        if ((int) blinkHistory.get(i) != 50) {
                            eyesClose = false;
                            break;
                        }
                    }
                    blinkDetected = eyesClose;
                    if (eyesClose && listener != null) {
                        listener.onStop();
                    }

                } else {
                    // 有眨眼
                    blinkHistory.add(0);
                    // Open eyes after a reported closure fire onStart once, and the flag is then
                    // reset.
                    if (blinkDetected && listener != null) {
                        listener.onStart();
                    }

                    blinkDetected = false;
                }
            }
        }

        @Override
        public void onPreviewFrame(byte[] data,
                                   Camera cam) {
            // Hands the preallocated buffer back to the camera. With setPreviewCallbackWithBuffer,
            // frames arrive only while a queued buffer is available.
            cam.addCallbackBuffer(frameBuffer);
            frameCount = (1 + frameCount);
            // The rotation passed to the engine is fixed at 90 degrees, whatever orientation the
            // camera reports.
            FacialProcessing.PREVIEW_ROTATION_ANGLE rotation = FacialProcessing.PREVIEW_ROTATION_ANGLE.ROT_90;

            facialProcessing.setFrame(data, previewWidth,
                    previewHeight, true, rotation);
            // The first four frames go to the engine without any report, so results start on the
            // fifth frame.
            if (frameCount >= 5) {
                if (facialProcessing.getNumFaces() == 0) {
                    Log.d("EyeCheck", "No Face Detected");
                    if (listener != null) {
                        listener.onResult(false);
                        // Losing the face clears blinkDetected, so a later closure can fire onStop
                        // again. This reset happens only while a listener is set.
                        blinkDetected = false;
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(true);
                    }
                    switch (detectionMode) {
                    case 2:
                        checkBlinkState();
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    public BlinkDetector(Context context) {
        this.context = context;
    }

    /**
     * 释放所有资源
     */
    public void stop() {
        // Nothing is cleared when no camera is open.
        if (camera != null) {
            try {
                camera.stopPreview();
                listener = null;
                frameBuffer = null;
                frameBufferSize = 0;
                blinkDetected = false;
                previewTexture = null;
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
                if (facialProcessing != null) {
                    facialProcessing.release();
                    facialProcessing = null;
                }
            } catch (Exception e) {
                logger.error(e.toString());
            }
        }
    }

    public void setBlinkThreshold(int blinkThreshold) {
        this.blinkThreshold = blinkThreshold;
    }

    /**
     * 开始
     *
     * @param l         监听器
     * @param m         模式
     * @param threshold 阀值
     * @return false or true 成功失败
     */
    public boolean start(EventListener l, int m, int threshold) {
        try {
            // No camera means failure. A single camera is opened whichever way it faces. With
            // several, the first front-facing one is opened, and if none faces front, no camera is
            // opened here.
            int cameraNumber = Camera.getNumberOfCameras();
            // 没有
            if (cameraNumber == 0) {
                return false;
            } else if (cameraNumber == 1) {
                // 一个
                try {
                    camera = Camera.open();
                } catch (RuntimeException e) {
                    return false;
                }
            } else {
                // 多个
                for (int i = 0; i < cameraNumber; i++) {
                    CameraInfo cameraInfo = new CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                        try {
                            camera = Camera.open(i);
                        } catch (RuntimeException e) {
                            return false;
                        }
                        break;
                    }
                }
            }

            if (camera == null) {
                return false;
            }

            detectionMode = m;

            setBlinkThreshold(threshold);
            // Frames go to an off-screen texture, so the camera can preview without any view.
            previewTexture = new SurfaceTexture(10);
            try {
                camera.setPreviewTexture(previewTexture);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // Resets the warm-up count so that each start skips its first frames again.
            frameCount = 0;
            listener = l;

            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> previewSizes = parameters
                    .getSupportedPreviewSizes();
            // Uses the third supported size when at least three exist, and otherwise the first, in
            // the order the camera lists them.
            if (previewSizes.size() == 0) {
                return false;
            } else if (previewSizes.size() >= 3) {
                previewWidth = previewSizes.get(2).width;
                previewHeight = previewSizes.get(2).height;
            } else {
                previewWidth = previewSizes.get(0).width;
                previewHeight = previewSizes.get(0).height;
            }

            parameters.setPreviewSize(previewWidth, previewHeight);
            parameters.setPreviewFormat(ImageFormat.NV21);
            // Sets exposure compensation to half the maximum; for example, a maximum of 12 gives
            // 6, and a maximum of 0 leaves it at 0.
            parameters.setExposureCompensation(parameters
                    .getMaxExposureCompensation() / 2);
            camera.setParameters(parameters);

            // Buffer size is width times height times bits per pixel over 8. NV21 uses 12 bits, so
            // 640x480 needs 460800 bytes.
            frameBufferSize = previewWidth * previewHeight;
            frameBufferSize = frameBufferSize
                    * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat())
                    / 8;
            frameBuffer = new byte[frameBufferSize];
            camera.addCallbackBuffer(frameBuffer);
            camera.setPreviewCallbackWithBuffer(new BlinkPreviewCallback(
                    previewWidth, previewHeight));

            // The engine instance is kept across restarts until stop releases it.
            if (facialProcessing == null) {
                facialProcessing = FacialProcessing.getInstance();
            }

            blinkDetected = false;

            camera.startPreview();

            return true;
        } catch (Exception e) {
            logger.error(e.toString());
        }

        return false;
    }
}
