/*
 * Static string helper for URLs.
 */
package com.baidu.bair.ext.common.net.url;

/**
 * URL helpers.
 */
public class UrlUtils {

    /**
     * Trims the URL and escapes the spaces in it, which java.net.URL would pass on as they are.
     */
    public static String normalize(String url) {
        // Example: " /a b " becomes "/a%20b"; a null url throws.
        return url.trim().replace(" ", "%20");
    }
}
