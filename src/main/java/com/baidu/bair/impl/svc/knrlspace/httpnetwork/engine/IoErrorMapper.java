/*
 * Fills an HttpResult from an IOException: socket and unknown-host errors give code 16, timeouts
 * give 8 and anything else gives 64, each with a message that embeds the exception text.
 * SocketTimeoutException is not a SocketException, so it reaches the second branch.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import com.baidu.bair.ext.svc.httpnetwork.HttpResult;

class IoErrorMapper {

    public static void mapIoError(IOException e, HttpResult result) {
        if ((e instanceof SocketException) || (e instanceof UnknownHostException)) {
            result.code = 16;
            result.message = "Error occured while processing request:{ " + e.getMessage() + " }";
        } else if (e instanceof SocketTimeoutException) {
            result.code = 8;
            result.message = "Time out: { " + e.getMessage() + " }";
        } else {
            result.code = 64;
            result.message = "Local file IO exception occured: { " + e.getMessage() + " }";
        }
    }
}
