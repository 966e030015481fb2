// Stand-in for the Snapdragon face SDK's face data (FaceData): the eye-blink values of one face,
// 0 (open) to 100 (closed), as FacialProcessing computed them.
package com.qualcomm.snapdragon.sdk.face;

public class a_2 {
    private final int leftBlink;
    private final int rightBlink;

    a_2(int leftBlink, int rightBlink) {
        this.leftBlink = leftBlink;
        this.rightBlink = rightBlink;
    }

    public int a() {
        return leftBlink;
    }

    public int b() {
        return rightBlink;
    }
}
