/*
 * Checked failure of a report send; cause may be null.
 */
package com.baidu.bair.impl.crash.sender;

public class ReportSendException extends Exception {
    public ReportSendException(String message, Throwable cause) {
        super(message, cause);
    }
}
