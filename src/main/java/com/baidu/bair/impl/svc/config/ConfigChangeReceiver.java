/*
 * Receives config-change broadcasts and forwards the key and value to
 * ConfigManager.dispatchChange. It does so only when the receiving context's package matches the
 * manager's and the intent carries a key; a missing value is passed on as null.
 */
package com.baidu.bair.impl.svc.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConfigChangeReceiver extends BroadcastReceiver {
	final ConfigManager owner;

	public static final String KEY_TOKEN = "key";
	public static final String VALUE_TOKEN = "value";

	ConfigChangeReceiver(ConfigManager m) {
		super();
		owner = m;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context.getPackageName().equals(owner.packageName)) {
			String key = intent.getStringExtra(KEY_TOKEN);
			String value = intent.getStringExtra(VALUE_TOKEN);
			if (key != null) {
				owner.dispatchChange(key, value);
			}
		}
	}
}
