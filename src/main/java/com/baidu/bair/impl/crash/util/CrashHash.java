/*
 * Builds a short, stable hash by writing class names and frames into one string and hashing it. A
 * throwable contributes its whole cause chain, and an ANR contributes a bare stack.
 */
package com.baidu.bair.impl.crash.util;

/**
 * Names a crash by its exception classes and stack frames, so that the same crash gets the same
 * hash in every run (ErrorReportCounter counts reports per hash).
 */
public class CrashHash {
    public static String hash(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        // Each throwable in the cause chain adds its class name followed by its frames, outermost
        // first.
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            sb.append(t.getClass().getName()).append('\n');
            append(sb, t.getStackTrace());
        }
        // String.hashCode is 32 bits, and toHexString prints it unsigned without leading zeros, so
        // -1 becomes "ffffffff" and 255 becomes "ff".
        return Integer.toHexString(sb.toString().hashCode());
    }

    public static String hash(StackTraceElement[] stackTrace) {
        StringBuilder sb = new StringBuilder();
        append(sb, stackTrace);
        return Integer.toHexString(sb.toString().hashCode());
    }

    private static void append(StringBuilder sb, StackTraceElement[] stackTrace) {
        for (StackTraceElement e : stackTrace) {
            // Line numbers are part of the key, so a change that only moves code produces a new
            // hash for the same crash.
            sb.append(e.getClassName()).append('.').append(e.getMethodName())
                    .append(':').append(e.getLineNumber()).append('\n');
        }
    }
}
