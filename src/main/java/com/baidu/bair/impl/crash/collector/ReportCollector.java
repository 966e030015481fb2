/*
 * Gathers crash report data on the device. init stores the context, the app start time, the
 * settings and a copy of the starting configuration, and makes this collector the one that
 * CrashReportData.build uses. collect then walks the builder's field list, turning each field into
 * a value through one switch. The sources are Build constants, system services, reflection, files
 * under the app's files directory and shell command output. putCustomData and collect share one
 * lock, so custom data is never read while it is being changed.
 */
package com.baidu.bair.impl.crash.collector;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.DropBoxManager;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.baidu.bair.impl.crash.CrashReporter;
import com.baidu.bair.impl.crash.ReportBuilder;
import com.baidu.bair.impl.crash.ReportField;
import com.baidu.bair.impl.crash.util.CrashHash;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Collects the fields a ReportBuilder asks for into a JSON object. A field that can't be read
 * (missing permission, no such command) is left out of the report.
 */
public class ReportCollector {
    // The collector that init was last called on; CrashReportData.build collects through it.
    static ReportCollector current;

    private Context context;
    private Calendar appStartDate;
    private ReportSettings settings;
    /**
     * Copied at init, so configuration changes made later (for example a rotation) show as a
     * difference against CRASH_CONFIGURATION.
     */
    private Configuration initialConfiguration;
    /**
     * Maps group to key to value; LinkedHashMap keeps insertion order, so groups and keys appear
     * in the report in the order they were first added.
     */
    private final Map<String, Map<String, String>> customData = new LinkedHashMap<String, Map<String, String>>();

    /**
     * Must run before any report is built; calling it again replaces the earlier collector as
     * current.
     */
    public void init(Context context, Calendar appStartDate, ReportSettings settings) {
        this.context = context;
        this.appStartDate = appStartDate;
        this.settings = settings;
        initialConfiguration = new Configuration(context.getResources().getConfiguration());
        current = this;
    }

    /**
     * Putting a key that already exists in the group overwrites its value; a new group is created
     * on first use.
     */
    public synchronized void putCustomData(String group, String key, String value) {
        Map<String, String> values = customData.get(group);
        if (values == null) {
            values = new LinkedHashMap<String, String>();
            customData.put(group, values);
        }
        values.put(key, value);
    }

    /**
     * Fields go into the report in the builder's order. A null value leaves the key out, and any
     * exception from one field is logged so that the remaining fields are still collected. A field
     * listed twice is collected twice, and the later value wins.
     */
    synchronized JSONObject collect(ReportBuilder builder) {
        JSONObject report = new JSONObject();
        for (ReportField field : builder.fields) {
            try {
                Object value = collect(field, builder);
                if (value != null) {
                    report.put(field.name(), value);
                }
            } catch (Exception e) {
                CrashReporter.logger.warn(CrashReporter.TAG, "Error while retrieving " + field.name() + " data: " + e);
            }
        }
        return report;
    }

    private Object collect(ReportField field, ReportBuilder builder) throws Exception {
        switch (field) {
            case REPORT_ID:
                // A new id is made on every collect, so the same crash collected twice gets two
                // ids.
                return UUID.randomUUID().toString();
            case REPORT_TYPE:
                return builder.type;
            case PACKAGE_NAME:
                return context.getPackageName();
            case APP_VERSION_CODE:
                return getPackageInfo().versionCode;
            case APP_VERSION_NAME:
                return getPackageInfo().versionName;
            case USER_APP_START_DATE:
                return formatDate(appStartDate);
            case USER_CRASH_DATE:
                // The crash date is the moment of collection, not the moment the exception was
                // thrown.
                return formatDate(new GregorianCalendar());
            case INSTALLATION_ID:
                return getInstallationId();
            case FILE_PATH:
                return context.getFilesDir().getAbsolutePath();
            case TOTAL_MEM_SIZE:
                return getMemoryInfo().totalMem;
            case AVAILABLE_MEM_SIZE:
                return getMemoryInfo().availMem;
            case DUMPSYS_MEMINFO:
                // Dumps the memory usage of this process only, passing its own pid to dumpsys.
                return run(Arrays.asList("dumpsys", "meminfo", Integer.toString(Process.myPid())));
            case ALL_THREAD_STACK_TRACE:
                return getAllStackTraces();
            case BUILD_CONFIG:
                return getStaticFields(settings.mainClass);
            case CUSTOM_DATA:
                // The nested maps become nested JSON objects: one object per group, holding that
                // group's keys.
                return new JSONObject(customData);
            case EXTRA_DATA:
                return builder.customData != null ? new JSONObject(builder.customData) : null;
            case ENVIRONMENT:
                return getEnvironment();
            case SHARED_PREFERENCES:
                return getSharedPreferences();
            case INITIAL_CONFIGURATION:
                return initialConfiguration.toString();
            case CRASH_CONFIGURATION:
                return context.getResources().getConfiguration().toString();
            case SETTINGS_SYSTEM:
                return getSettings(Settings.System.class);
            case SETTINGS_SECURE:
                return getSettings(Settings.Secure.class);
            case SETTINGS_GLOBAL:
                return getSettings(Settings.Global.class);
            case MEDIA_CODEC_LIST:
                return getMediaCodecs();
            case USER_IP:
                return getIpAddresses();
            case APPLICATION_LOG:
                return settings.applicationLogFile != null ? tail(settings.applicationLogFile, settings.applicationLogLines) : null;
            case DROPBOX:
                return getDropBox();
            case LOGCAT:
                return logcat(null);
            case EVENTSLOG:
                return logcat("events");
            case RADIOLOG:
                return logcat("radio");
            case PHONE_MODEL:
                return Build.MODEL;
            case ANDROID_VERSION:
                return Build.VERSION.RELEASE;
            case BRAND:
                return Build.BRAND;
            case PRODUCT:
                return Build.PRODUCT;
            case BUILD:
                // put returns the same JSONObject, so the result is every public static Build
                // field plus a nested "VERSION" object.
                return getStaticFields(Build.class).put("VERSION", getStaticFields(Build.VERSION.class));
            case DEVICE_ID:
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            case DISPLAY:
                return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().toString();
            case DEVICE_FEATURES:
                return getFeatures();
            case EXCEPTION_STACK_TRACE:
                return builder.throwable != null ? getStackTrace(builder.throwable) : null;
            case EXCEPTION_STACK_TRACE_HASH:
                return builder.throwable != null ? CrashHash.hash(builder.throwable) : null;
            case EXCEPTION_THREAD_DETAILS:
                return builder.thread != null ? getThreadDetails(builder.thread) : null;
            case ANR_STACK_TRACE:
                return builder.stackTrace != null ? toString(builder.stackTrace) : null;
            case ANR_STACK_TRACE_HASH:
                return builder.stackTrace != null ? CrashHash.hash(builder.stackTrace) : null;
            default:
                // PRODUCT_DATA, PLUGIN_DATA, HOTFIX_DATA: nothing in the SDK supplies them.
                return null;
        }
    }

    private PackageInfo getPackageInfo() throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /**
     * The pattern gives local time with milliseconds and a numeric zone offset such as +0800. A
     * new formatter is made per call because SimpleDateFormat is not thread-safe.
     */
    private static String formatDate(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
        return format.format(calendar.getTime());
    }

    /**
     * The id is a random UUID written once to the files directory and reused on every later run.
     * trim drops the newline that read appends.
     */
    private String getInstallationId() throws IOException {
        File file = new File(context.getFilesDir(), "BAIR-INSTALLATION");
        if (!file.exists()) {
            FileWriter writer = new FileWriter(file);
            try {
                writer.write(UUID.randomUUID().toString());
            } finally {
                writer.close();
            }
        }
        return read(new FileReader(file)).trim();
    }

    private static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Each frame is written as "\tat <frame>" on its own line, the same frame format that
     * printStackTrace uses.
     */
    private static String toString(StackTraceElement[] stackTrace) {
        StringBuilder result = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            result.append("\tat ").append(element).append('\n');
        }
        return result.toString();
    }

    private static String getThreadDetails(Thread thread) {
        // Gives one line such as "id=1 name=main priority=5 groupName=main"; the group part is
        // left out when the thread has already terminated.
        String details = "id=" + thread.getId() + " name=" + thread.getName() + " priority=" + thread.getPriority();
        if (thread.getThreadGroup() != null) {
            details += " groupName=" + thread.getThreadGroup().getName();
        }
        return details;
    }

    /**
     * For each live thread, adds its detail line followed by its frames; the order of the threads
     * is whatever the returned map gives.
     */
    private static String getAllStackTraces() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            result.append(getThreadDetails(entry.getKey())).append('\n').append(toString(entry.getValue()));
        }
        return result.toString();
    }

    /**
     * Only public static fields declared by the class itself are taken. JSONObject.wrap converts
     * arrays and collections into JSON values. A null class throws here, and collect then leaves
     * the field out.
     */
    private static JSONObject getStaticFields(Class<?> someClass) throws Exception {
        JSONObject result = new JSONObject();
        for (Field field : someClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
                result.put(field.getName(), JSONObject.wrap(field.get(null)));
            }
        }
        return result;
    }

    private static JSONObject getEnvironment() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("dataDirectory", Environment.getDataDirectory().getPath());
        result.put("downloadCacheDirectory", Environment.getDownloadCacheDirectory().getPath());
        result.put("externalStorageDirectory", Environment.getExternalStorageDirectory().getPath());
        result.put("externalStorageState", Environment.getExternalStorageState());
        result.put("rootDirectory", Environment.getRootDirectory().getPath());
        return result;
    }

    /**
     * Reads only the default preferences file, named "<package>_preferences", and reports all of
     * its entries under that name.
     */
    private JSONObject getSharedPreferences() throws JSONException {
        String name = context.getPackageName() + "_preferences";
        JSONObject result = new JSONObject();
        result.put(name, new JSONObject(context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll()));
        return result;
    }

    /**
     * Treats every public static String constant of the given Settings class as a setting name and
     * looks it up through that class's own getString. Keys that cannot be read and keys with no
     * value are skipped one by one.
     */
    private JSONObject getSettings(Class<?> settingsClass) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        Method getString = settingsClass.getMethod("getString", ContentResolver.class, String.class);
        JSONObject result = new JSONObject();
        for (Field field : settingsClass.getFields()) {
            if (field.getType() == String.class && Modifier.isStatic(field.getModifiers())) {
                try {
                    Object value = getString.invoke(null, resolver, field.get(null));
                    if (value != null) {
                        result.put(field.getName(), value);
                    }
                } catch (Exception e) {
                    // a key this app may not read
                }
            }
        }
        return result;
    }

    private static JSONObject getMediaCodecs() throws JSONException {
        // MediaCodecList(int) and getCodecInfos need API 21, so on older devices null is returned
        // and the field is left out.
        if (AndroidVersion.getSdkInt() < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        JSONObject result = new JSONObject();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            // Each codec maps to its role and MIME types, for example "decoder audio/mp4a-latm"; a
            // codec name that appears twice keeps only the last entry.
            result.put(info.getName(), (info.isEncoder() ? "encoder " : "decoder ") + TextUtils.join(",", info.getSupportedTypes()));
        }
        return result;
    }

    /**
     * Lists every non-loopback address of every interface, IPv4 and IPv6 alike, one per line.
     */
    private static String getIpAddresses() throws IOException {
        StringBuilder result = new StringBuilder();
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                if (!address.isLoopbackAddress()) {
                    result.append(address.getHostAddress()).append('\n');
                }
            }
        }
        return result.toString();
    }

    private static String tail(File file, int lines) throws IOException {
        LinkedList<String> result = new LinkedList<String>();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                result.add(line);
                if (result.size() > lines) {
                    result.removeFirst();
                }
            }
        } finally {
            reader.close();
        }
        return TextUtils.join("\n", result);
    }

    /**
     * Null tags mean DropBox is not collected. For each tag, entries newer than the app start are
     * read in time order. Each query starts after the last entry read, so no entry repeats. Each
     * entry's text is capped at 4096 characters, and the entry is closed after it is read.
     */
    private String getDropBox() {
        if (settings.dropBoxTags == null) {
            return null;
        }
        DropBoxManager dropBox = (DropBoxManager) context.getSystemService(Context.DROPBOX_SERVICE);
        StringBuilder result = new StringBuilder();
        for (String tag : settings.dropBoxTags) {
            // The start time is reset for each tag, so every tag is read from the app start.
            long time = appStartDate.getTimeInMillis();
            DropBoxManager.Entry entry;
            while ((entry = dropBox.getNextEntry(tag, time)) != null) {
                time = entry.getTimeMillis();
                result.append(tag).append(' ').append(time).append('\n').append(entry.getText(4096)).append('\n');
                entry.close();
            }
        }
        return result.toString();
    }

    /**
     * A null buffer reads the default log. The configured arguments follow the buffer choice, and
     * run returns only when logcat closes its output, so those arguments need to make logcat exit
     * after dumping, as -d does.
     */
    private String logcat(String buffer) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add("logcat");
        if (buffer != null) {
            command.add("-b");
            command.add(buffer);
        }
        command.addAll(Arrays.asList(settings.logcatArgs));
        return run(command);
    }

    private static String run(List<String> command) throws IOException {
        // stderr is merged into stdout, so error text printed by the command becomes the field
        // value. The process is destroyed once its output has been read or reading has failed.
        java.lang.Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try {
            return read(new InputStreamReader(process.getInputStream()));
        } finally {
            process.destroy();
        }
    }

    /**
     * Every line, the last one included, ends with '\n'; the reader is closed even when a read
     * fails.
     */
    private static String read(Reader in) throws IOException {
        BufferedReader reader = new BufferedReader(in);
        StringBuilder result = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return result.toString();
    }

    private String getFeatures() {
        StringBuilder result = new StringBuilder();
        for (FeatureInfo feature : context.getPackageManager().getSystemAvailableFeatures()) {
            // A feature with no name is the OpenGL ES version entry, so that entry is written as
            // its version instead.
            result.append(feature.name != null ? feature.name : "glEsVersion = " + feature.getGlEsVersion()).append('\n');
        }
        return result.toString();
    }
}
