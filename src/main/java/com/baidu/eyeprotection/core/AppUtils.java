/*
 * Static helpers shared across the app: dp conversion, date building and formatting, screen and
 * package checks, PNG encoding, and lazily created process-wide BlinkDetector and CloudCtrl
 * instances built on the EPApp instance. initStats configures the Bair statistics context once per
 * process, with a channel id read from the bundled "channel" asset that falls back to "1" when
 * empty. Helpers that call EPApp.getInstance() need the application object to exist first.
 */
package com.baidu.eyeprotection.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;

import com.baidu.bair.ext.AppSoftInfo;
import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.BairContext;
import com.baidu.eyeprotection.config.CloudCtrl;
import com.baidu.eyeprotection.main.EPApp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AppUtils {

    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Set to true before any setup work runs, so only the first initStats call does anything.
     */
    static boolean initialized = false;

    private static CloudCtrl cloudCtrl = null;
    private static BlinkDetector blinkDetector = null;

    public static int dpToPx(float dp) {
        return dpToPx(EPApp.getInstance(), dp);
    }

    /**
     * 把 dp 转换为 px
     *
     * @param context context
     * @param dp      dp
     * @return px
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 is 4.5, plus 0.5 gives 5.0, so the result is 5 px rather than a truncated 4.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * getBlinkDetector
     *
     * @return BlinkDetector
     */
    public static BlinkDetector getBlinkDetector() {
        // Locking on the BlinkDetector class object means concurrent first calls create only one
        // detector.
        synchronized (BlinkDetector.class) {
            if (blinkDetector == null) {
                blinkDetector = new BlinkDetector(EPApp.getInstance());
            }
        }

        return blinkDetector;
    }

    /**
     * 格式化时间
     *
     * @param date    date
     * @param pattern pattern
     * @return 时间
     */
    public static String formatDate(Date date, String pattern) {
        DateFormat df = null;

        // A null pattern falls back to the default-locale date format, which has no time part.
        if (pattern == null) {
            df = DateFormat.getDateInstance();
        } else {
            df = new SimpleDateFormat(pattern);
        }

        return df.format(date);
    }

    /**
     * 设置毫秒
     *
     * @param millis 毫秒
     * @return 当前时间加上毫秒后的时间
     */
    public static Calendar calendarAfterMillis(int millis) {
        Calendar calendar = Calendar.getInstance();
        // add carries over into larger fields, so 90000 ms moves the time forward by 1 minute 30
        // seconds.
        calendar.add(Calendar.MILLISECOND, millis);

        return calendar;
    }

    /**
     * todayAt
     *
     * @param hours   hours
     * @param minutes minutes
     * @param seconds seconds
     * @return calendar
     */
    @SuppressWarnings("deprecation")
    public static Calendar todayAt(int hours, int minutes, int seconds) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();

        // clear() resets every field, milliseconds included, so the result is exactly
        // hours:minutes:seconds.000 on today's date in the default time zone.
        calendar.clear();
        calendar.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH), hours, minutes, seconds);

        return calendar;
    }

    /**
     * 判断屏幕是否打开状态 Or 睡眠状态
     *
     * @param context re context
     * @return bool bool
     */
    @TargetApi(20)
    @SuppressWarnings("deprecation")
    public static boolean isScreenOn(Context context) {
        boolean screenOn = false;
        TagLogger logger = new TagLogger(AppUtils.class.getSimpleName());

        // From API 20, the screen counts as on when any display is in a state other than
        // STATE_OFF. Older releases ask PowerManager instead.
        if (Build.VERSION.SDK_INT >= 20) {
            DisplayManager dm = (DisplayManager) context
                    .getSystemService(Context.DISPLAY_SERVICE);
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    screenOn = true;
                    logger.info("display on at:" + display.getName());
                    break;
                }
            }
        } else {
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            screenOn = pm.isScreenOn();
        }

        logger.info("screen " + (screenOn ? "on" : "off"));

        return screenOn;
    }

    /**
     * 判断是否安装某个包
     *
     * @param context re context
     * @param name    key
     * @return boolean boolean
     */
    public static boolean isPackageInstalled(Context context, String name) {
        PackageManager pm = context.getPackageManager();
        // Flag 0 requests no extra package details. Names are matched case-insensitively across
        // every installed package.
        List<PackageInfo> list = pm.getInstalledPackages(0);

        for (PackageInfo pi : list) {
            if (pi.packageName.equalsIgnoreCase(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 比较时间
     *
     * @param a a
     * @param b b
     * @return boolean boolean
     */
    public static boolean isSameDay(Calendar a, Calendar b) {
        // Compares only YEAR and DAY_OF_YEAR as each Calendar reports them. Two calendars in
        // different time zones can therefore fall on different local days for the same instant.
        if (a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)) {
            return true;
        }

        return false;
    }

    /**
     * bitmap转字节byte数组
     *
     * @param bitmap  bitmap
     * @param recycle 是否回收
     * @return byte数组
     */
    public static byte[] bitmapToPng(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream bitStream = new ByteArrayOutputStream();
        byte[] buffer;

        // PNG is lossless, so the quality value 100 has no effect. The bitmap is recycled only
        // after compress has read its pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitStream);
        if (recycle) {
            bitmap.recycle();
        }

        // toByteArray returns a copy, so closing the stream afterwards leaves the result intact.
        buffer = bitStream.toByteArray();

        try {
            bitStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buffer;
    }

    /**
     * 获取云控实例
     *
     * @return CloudCtrl
     */
    public static CloudCtrl getCloudCtrl() {
        // Uses the same lazy single creation as getBlinkDetector, but locks on CloudCtrl.class.
        synchronized (CloudCtrl.class) {
            if (cloudCtrl == null) {
                cloudCtrl = new CloudCtrl(EPApp.getInstance());
            }
        }

        return cloudCtrl;
    }

    /**
     * 初始化统计
     *
     * @param context re context
     */
    public static void initStats(Context context) {
        if (!initialized) {
            initialized = true;
            String productName = "312";
            String version = "1.5.0.775";

            BairConfig bairConfig = new BairConfig(productName, version, "CH",
                    getChannel(context));
            AppSoftInfo appInfo = new AppSoftInfo(context);

            appInfo.setLogEnabled(true);
            appInfo.setLogLevel(3);
            appInfo.setLogType(2);
            appInfo.setInternal(false);
            BairContext.getInstance().initialize(bairConfig, appInfo, 3);
        }
    }

    /**
     * 获取渠道号
     *
     * @param context re context
     * @return 渠道号
     */
    public static String getChannel(Context context) {
        String channel = readChannelFile(context);
        // An empty result covers a missing or unreadable asset as well as an empty file; in each
        // case channel "1" is used.
        if (channel.length() == 0) {
            channel = "1";
        }

        return channel;
    }

    /**
     * 读取渠道文件
     *
     * @param context e context
     * @return 渠道文件内容，读取失败时为空字符串
     */
    public static String readChannelFile(Context context) {
        String chanel = "";
        AssetManager am = context.getAssets();
        InputStream is;
        try {
            is = am.open("channel");
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuffer sb = new StringBuffer();
            String buffer = "";
            // Lines are joined with no separator, so a file holding the lines "10" and "2" yields
            // "102".
            while ((buffer = reader.readLine()) != null) {
                sb.append(buffer);
            }
            chanel = sb.toString();
            // Closing the InputStreamReader also closes the asset stream beneath it.
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return chanel;
    }
}
