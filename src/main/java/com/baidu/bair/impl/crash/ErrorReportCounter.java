/*
 * Keeps per-hash lists of today's report times, both in memory and in the internal file
 * "baircrashcounter", so CrashReporter can cap how often one error is reported per day. A single
 * shared instance loads the file once and drops entries not from today. Every recordReport call
 * then appends a time, prunes, rewrites the whole file and returns today's count. File lines have
 * the form hash=time|time|time, with times in milliseconds.
 */
package com.baidu.bair.impl.crash;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TreeMap;

public class ErrorReportCounter {

    /**
     * Never holds an empty list, because removeOldReports drops keys whose lists end up empty;
     * saveCounts relies on this when it trims the final separator.
     */
    private TreeMap<String, ArrayList<Long>> counts;
    private Context context;
    private static ErrorReportCounter instance = null;

    /**
     * If reading fails, counts keeps whatever was loaded before the error, at least an empty map,
     * so recordReport still works.
     */
    ErrorReportCounter(Context context) {
        counts = null;
        this.context = context;
        try {
            loadCounts();
        } catch (IOException e) {
            CrashReporter.logger.warn(CrashReporter.TAG, "ErrorReportCounter: load report count failed");
        }
    }

    /**
     * The first caller's context is kept for all later file access; context arguments passed later
     * are ignored.
     */
    public synchronized static ErrorReportCounter getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorReportCounter(context);
        }
        return instance;
    }

    /**
     * The file is deleted and rewritten in full. The trailing '|' after the last time is removed
     * before each line is written, e.g. key abc with times 5 and 7 becomes "abc=5|7".
     */
    private void saveCounts() throws IOException {
        File file = new File(context.getFilesDir(), "baircrashcounter");
        if (file.exists()) {
            if (!file.delete()){
                CrashReporter.logger.warn(CrashReporter.TAG, "baircrashcounter delete failed.");
            }
        }
        PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(file)));
        try {
            StringBuilder stringBuilder = new StringBuilder(200);
            for (Map.Entry<String, ArrayList<Long>> entry : counts.entrySet()) {
                stringBuilder.append(entry.getKey());
                stringBuilder.append('=');
                for (Long t : entry.getValue()) {
                    stringBuilder.append(t.longValue());
                    stringBuilder.append('|');
                }
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                printWriter.println(stringBuilder.toString());
                stringBuilder.setLength(0);
            }
            printWriter.flush();
        } finally {
            printWriter.close();
        }
    }

    /**
     * Keeps only times on the same year, month and day as now in the default time zone, so the
     * count resets at local midnight rather than after a rolling 24 hours. For example, a time at
     * 23:59 no longer counts at 00:01.
     */
    private void removeOldReports(GregorianCalendar now) {
        TreeMap<String, ArrayList<Long>> newCounts = new TreeMap<String, ArrayList<Long>>();
        if (now == null) {
            now = new GregorianCalendar();
        }
        for (Map.Entry<String, ArrayList<Long>> entry : counts.entrySet()) {
            ArrayList<Long> reportTimes = entry.getValue();
            ArrayList<Long> currentReportTimes = new ArrayList<Long>();
            for (long t : reportTimes) {
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTimeInMillis(t);
                if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                        cal.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                        cal.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                    currentReportTimes.add(Long.valueOf(t));
                }
            }
            if (!currentReportTimes.isEmpty()) {
                newCounts.put(entry.getKey(), currentReportTimes);
            }
        }
        counts = newCounts;
    }

    /**
     * Reads lines until the end or the first malformed line; a bad line stops loading but keeps
     * the entries already read. Unparsable times are skipped one by one, a line with no times left
     * is dropped, and the loaded data is pruned to today.
     */
    private void loadCounts() throws IOException {
        counts = new TreeMap<String, ArrayList<Long>>();
        File file = new File(context.getFilesDir(), "baircrashcounter");
        if ( file.exists() ) {
            LineNumberReader ir = new LineNumberReader( new FileReader(file) );
            try {
                String line = ir.readLine();
                while (line != null) {
                    String splitTarget[] = line.split("=");
                    if ( splitTarget.length != 2) {
                        CrashReporter.logger.warn(CrashReporter.TAG, "ErrorReportCounter load failed:format error");
                        break;
                    }

                    String type = splitTarget[0];

                    String timespanes = splitTarget[1];
                    String separatedTimespanes[] = timespanes.split("\\|");
                    // Rejects a value that splits into nothing, such as "||", since split drops
                    // trailing empty strings.
                    if (separatedTimespanes.length <= 0 || separatedTimespanes.length >= timespanes.length()) {
                        CrashReporter.logger.warn(CrashReporter.TAG, "ErrorReportCounter load failed:format error");
                        break;
                    }

                    ArrayList<Long> timeList = new ArrayList<Long>();
                    for (String str : separatedTimespanes) {
                        try {
                            long time = Long.parseLong(str);
                            timeList.add(Long.valueOf(time));
                        } catch (NumberFormatException nfe) {
                            CrashReporter.logger.debug(CrashReporter.TAG, "ErrorReportCounter load failed:time format error");
                        }
                    }
                    if (!timeList.isEmpty()) {
                        counts.put(type, timeList);
                    }
                    line = ir.readLine();
                }
                removeOldReports(null);
            } finally {
                ir.close();
            }
        }
    }

    /**
     * Appends the current time to the list for type, prunes to today, saves, and returns how many
     * times type was recorded today including this one. For example, three earlier calls today
     * make this return 4, which CrashReporter treats as over its limit. A failed save is only
     * logged, so the in-memory count still holds for this process.
     */
    public int recordReport(String type) {
        GregorianCalendar now = new GregorianCalendar();
        if (!counts.containsKey(type)) {
            ArrayList<Long> report = new ArrayList<Long>();
            report.add(Long.valueOf(now.getTimeInMillis()));
            counts.put(type, report);
        } else {
            ArrayList<Long> currentReports = counts.get(type);
            currentReports.add(Long.valueOf(now.getTimeInMillis()));
            counts.put(type, currentReports);
        }
        removeOldReports(now);

        try {
            saveCounts();
        } catch (IOException e) {
            CrashReporter.logger.warn(CrashReporter.TAG, "ErrorReportCounter: save report count failed");
        }

        return counts.get(type).size();
    }
}
