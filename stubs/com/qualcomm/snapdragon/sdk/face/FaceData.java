// Stand-in for the Snapdragon face SDK's face data: the eye-blink values of one face,
// 0 (open) to 100 (closed), as FacialProcessing computed them.
package com.qualcomm.snapdragon.sdk.face;

/**
 * Holds only blink values, while the SDK's FaceData also reports smile, gaze and pose.
 */
public class FaceData {
    private final int leftBlink;
    private final int rightBlink;

    FaceData(int leftBlink, int rightBlink) {
        this.leftBlink = leftBlink;
        this.rightBlink = rightBlink;
    }

    public int getLeftEyeBlink() {
        return leftBlink;
    }

    public int getRightEyeBlink() {
        return rightBlink;
    }
}
