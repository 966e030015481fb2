/*
 * Listener passed to CrashReporter.setCrashCallback, receiving a type string and extra key/value
 * pairs.
 */
package com.baidu.bair.ext.crash;

import java.util.Map;

public interface CrashCallback {

	void onCrash(String type, Map<String, String> extras);

}
