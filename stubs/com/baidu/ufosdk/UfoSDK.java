// Stand-in for the Baidu UfoSDK feedback library (com.baidu.ufosdk.UfoSDK), which no public
// repository serves. Only the members the app calls: init, the two colour setters and
// getInputIntent, which opens this stand-in's own FeedbackInputActivity.
package com.baidu.ufosdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

public class UfoSDK {
    static Context appContext;
    static int titleTextColor = Color.BLACK;
    static int rightBtnTextColor = Color.BLACK;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public static void setRightBtnTextColor(int color) {
        rightBtnTextColor = color;
    }

    public static Intent getInputIntent(Context context) {
        return new Intent(context, FeedbackInputActivity.class);
    }
}
