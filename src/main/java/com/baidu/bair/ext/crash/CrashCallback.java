package com.baidu.bair.ext.crash;

import java.util.Map;

public interface CrashCallback {

	void onCrash(String bairTrace, Map<String, String> extras);

}
