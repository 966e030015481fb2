/*
 * Reads and writes single crash report files by name inside the directory that CrashReportFinder
 * resolves, converting between file text and CrashReportData. The writer stores the report content
 * as one string, and the reader hands the whole text back to CrashReportData.parse.
 */
package com.baidu.bair.impl.crash;

import android.content.Context;

import com.baidu.bair.impl.crash.collector.CrashReportData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashReportStore {

    private final Context context;

    public CrashReportStore(Context context) {
        this.context = context;
    }

    public CrashReportData readReport(String reportFileName) throws IOException {
        File reportFile = new File(CrashReportFinder.getCrashDirectory(context), reportFileName);

        BufferedReader bufferedReader = new BufferedReader(new FileReader(reportFile));
        String line;
        StringBuffer result = new StringBuffer();
        try {
            // readLine drops line terminators and the lines are joined with nothing between them,
            // so any newlines inside a stored report are lost before parsing.
            while ( (line = bufferedReader.readLine()) != null ) {
                result.append( line );
            }
        } finally {
            bufferedReader.close();
        }

        return CrashReportData.parse(result.toString());
    }

    public void writeReport(CrashReportData reportData, String reportFileName) throws IOException {
        File reportFile = new File(CrashReportFinder.getCrashDirectory(context), reportFileName);

        // FileWriter truncates an existing file of the same name, so writing a report under a used
        // name replaces it rather than appending.
        PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(reportFile)));
        try {
            printWriter.print(reportData.getContent().toString());
            printWriter.flush();
        } finally {
            printWriter.close();
        }
    }
}
