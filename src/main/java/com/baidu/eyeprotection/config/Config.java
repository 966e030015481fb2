/*
 * Holds app-wide constants: build flags and identifiers, intent and bundle key names, training
 * scene codes, growth speeds and timings, and screen monitor intervals.
 */
package com.baidu.eyeprotection.config;

public final class Config {
    /**
     * While true, EPApp has crash reports sent and the process ended after a crash.
     */
    public static final boolean DEBUG = true;

    public static final boolean LOG = true;

    /**
     * Passed with APP_VERSION and the channel to CrashReporter.setCustomInfo in
     * EPApp.attachBaseContext.
     */
    public static final String APP_SOFT_ID = "312";
    
    public final static int BLINK_TIME = 60000;
    public final static float LEAF_GROW_SPEED = 0.04f;
    public final static float LEAF_WITHERED_SPEED = 0.04f;
    public final static String APP_VERSION = "1.5.0.775";
    public final static String APP_LANG = "CH";
    public final static String APP_SUPPLY_ID = "1";
    
    public final static String APP_FOLDER = "eyeprotection";
    
    public final static String IntentKey_NotifyClickReportId = "notifyClickReportId";

    public final static String IntentKey_FirstTimeRun = "firstTimeRun";
    
    public final static String UpdateFile_SavePath = "/temp/EyeProtection.apk";

    public final static String IntentKey_BFSettingNotification = "bfSetting";
    public static final String IntentKey_ShowPermissionDialog = "showPermissionDialog";
    /**
     * Holds the same string as IntentKey_NotifyClickReportId, so both keys read and write the same
     * intent extra.
     */
    public static final String IntentKey_SkipKPIReport = "notifyClickReportId";
    public static final String Key_NotificationGuide = "notificationGuide";
    public static final String Key_IsMonitorAlarm = "isMonitorAlarm";

    public static final String WeiXinAPISoftID = "YOUR_WEIXIN_APP_ID";

    public static final String MONITOR_PROCESS_SUFFIX = ":monitor";
    public static final String BundleKey_PageSourceId = "bundleKey_PageResourceId";

    /**
     * Scene codes 1 to 5 are passed under TRAIN_TYPE; FullTrainActivity sends
     * TRAIN_SCENE_ALL_TRAIN.
     */
    public static final int TRAIN_SCENE_FAST_BLINK = 1;
    public static final int TRAIN_SCENE_CLOSE_EYE = 2;
    public static final int TRAIN_SCENE_SLOW_BLINK = 3;
    public static final int TRAIN_SCENE_EYES_MOVING = 4;
    public static final int TRAIN_SCENE_ALL_TRAIN = 5;
    public static final String TRAIN_TYPE = "train_type";

    public static final int FAST_BLINK_TIME  = 60000;
    public static final int SLOW_BLINK_VIB_TIME = 50;
    public static final int GROW_FINISH_VIB_TIME = 500;
    public static final float GROW_SPEED = 0.004f;  // 越大花收取越快
    public static final float WITHERED_SPEED = 0.004f;  // 枯萎速度

    /**
     * Equal to FAST_BLINK_TIME, so changing that value changes this one too.
     */
    public static final int GROW_TIME = FAST_BLINK_TIME;
    public static final int LAUNCH_TIME = 1000;

    public static final String REAL_PACKAGE_NAME = "com.baidu.eyeprotection";
    public static final String BLUE_QUESTION_ACTIVITY_LAUNCH_ACTION = "com.baidu.eyeprotection.action.START_BLUE_QUESTION_ACTIVITY";

    public static final int ScreenMonitor_CheckInterval = 60 * 1000;
    public static final int ScreenMonitor_OffTimeout = 300 * 1000;
    /**
     * Equals ScreenMonitor_OffTimeout divided by 1000, so the two stay in step only if they are
     * edited together.
     */
    public static final int ScreenMonitor_TimerInterval_Second = 300;
    /**
     * Each entry is a whole multiple of ScreenMonitor_CheckInterval: 60, 120 and 180 times it.
     */
    public static final int[] ScreenMonitor_OnTimeout = {3600000, 7200000, 10800000};

    public static final int AlarmId_ScreenMonitor = 100;
}
