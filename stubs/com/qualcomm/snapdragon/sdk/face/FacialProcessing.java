// Stand-in for Qualcomm's Snapdragon face SDK (FacialProcessing: getInstance, setFrame,
// getNumFaces, getFaceData, release), which is proprietary and native.
// It reads the brightness (Y plane) of the NV21 frame it is given, as given:
//   the frame's mean brightness below 40 means no face;
//   otherwise one face, whose eye-blink values (0 open .. 100 closed) come from how dark the
//   eye band is: rows h/4 .. h/2, left half for the left eye, right half for the right one.
package com.qualcomm.snapdragon.sdk.face;

import java.util.EnumSet;

public class FacialProcessing {

    /** Preview rotation. */
    public enum PREVIEW_ROTATION_ANGLE {
        ROT_0, ROT_90, ROT_180, ROT_270
    }

    /** Kinds of face data. */
    public enum FP_DATA {
        FACE_BLINK
    }

    private int faces;
    private FaceData face;

    public static FacialProcessing getInstance() {
        return new FacialProcessing();
    }

    private static int meanLuma(byte[] data, int width, int x0, int x1, int y0, int y1) {
        long sum = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                sum += data[y * width + x] & 0xff;
            }
        }
        long n = (long) (x1 - x0) * (y1 - y0);
        return n == 0 ? 0 : (int) (sum / n);
    }

    public void setFrame(byte[] data, int width, int height, boolean mirrored, PREVIEW_ROTATION_ANGLE rotation) {
        if (data == null || data.length < width * height || meanLuma(data, width, 0, width, 0, height) < 40) {
            faces = 0;
            face = null;
            return;
        }
        int left = meanLuma(data, width, 0, width / 2, height / 4, height / 2);
        int right = meanLuma(data, width, width / 2, width, height / 4, height / 2);
        faces = 1;
        face = new FaceData(100 - left * 100 / 255, 100 - right * 100 / 255);
    }

    public int getNumFaces() {
        return faces;
    }

    /**
     * kinds is ignored, so blink values come back whatever is asked, whereas the SDK computes only
     * the requested kinds.
     */
    public FaceData[] getFaceData(EnumSet<FP_DATA> kinds) {
        return face == null ? null : new FaceData[]{face};
    }

    public void release() {
        faces = 0;
        face = null;
    }
}
