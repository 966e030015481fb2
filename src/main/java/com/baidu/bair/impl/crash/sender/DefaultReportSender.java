/*
 * Sends one crash report as UTF-8 JSON in a single POST with a 20-second connect and read timeout.
 * Any failure, including a status other than 200, reaches the caller as ReportSendException.
 */
package com.baidu.bair.impl.crash.sender;

import android.content.Context;

import com.baidu.bair.impl.crash.collector.CrashReportData;
import com.baidu.bair.impl.net.ServerConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the report's JSON text to the crash endpoint of the server ("/crash" under the server
 * address).
 */
public class DefaultReportSender implements ReportSender {
    private static final int TIMEOUT = 20000;

    @Override
    public void send(Context context, CrashReportData report) throws ReportSendException {
        HttpURLConnection connection = null;
        try {
            // The body is encoded before connecting, because fixed-length streaming needs its byte
            // count before the output stream is opened.
            byte[] body = report.getContent().toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(ServerConfig.getInstance().getServerUrl() + "/crash").openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // ReportSendException is not an IOException, so the catch below lets it through
                // unwrapped, with a null cause.
                throw new ReportSendException("Crash server answered " + code, null);
            }
        } catch (IOException e) {
            throw new ReportSendException("Crash report not sent", e);
        } finally {
            if (connection != null) {
                // The connection is released on every path, including when an exception is thrown
                // before it was opened.
                connection.disconnect();
            }
        }
    }
}
