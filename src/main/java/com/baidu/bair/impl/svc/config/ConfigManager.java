package com.baidu.bair.impl.svc.config;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.baidu.bair.ext.common.util.PackageNameHelper;
import com.baidu.bair.ext.svc.BairContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Bair framework config manager.
 */
public class ConfigManager {

	/**
	 * Lazily created singleton wrapping the config database and the change observers.
	 */
	private static volatile ConfigManager instance;
	private ConfigDatabase database;
	private Context context;
	private String changeAction;
	String packageName;
	private Map<String, ConfigObserver> prefixObservers;
	private Map<String, ConfigObserver> keyObservers;
	
	/**
	 * Listens for "<package>.LocalChangeAction" so that writes made in any process of this app
	 * reach observers in every process. From API 33, RECEIVER_NOT_EXPORTED keeps other apps from
	 * sending this broadcast; before it, the signature permission declared in the manifest does.
	 */
	private ConfigManager() {
		context = BairContext.getInstance().getContext();
		database = new ConfigDatabase(context);
		prefixObservers = new HashMap<>();
		keyObservers = new HashMap<>();

		packageName = PackageNameHelper.getPackageName(context);
		changeAction = packageName + ".LocalChangeAction";
		ConfigChangeReceiver receiver = new ConfigChangeReceiver(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, new IntentFilter(changeAction), Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, new IntentFilter(changeAction),
					packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	public static ConfigManager getInstance() {
		if (instance == null) {
			synchronized (ConfigManager.class) {
				if (instance == null) {
					instance = new ConfigManager();
				}
			}
		}
		return instance;
	}

	private void broadcastChange(String key, String value) {
		Intent intent = new Intent(changeAction);
		intent.putExtra(ConfigChangeReceiver.KEY_TOKEN, key);
		intent.putExtra(ConfigChangeReceiver.VALUE_TOKEN, value);
		// setPackage limits delivery to this app's own receivers.
		intent.setPackage(packageName);
		context.sendBroadcast(intent);
	}

	/**
	 * The key observer is called first. The prefix observer is then chosen by the text before the
	 * first underscore, so "hunter_x" looks up "hunter". Keys without an underscore reach only key
	 * observers.
	 */
	final void dispatchChange(String key, String value) {
		// 响应按键监听器
		ConfigObserver observer = keyObservers.get(key);
		if (observer != null) {
			observer.onConfigChanged(key, value);
		}

		// 响应前缀监听器
		int idx = key.indexOf("_");
		if (idx < 0) {
			return;
		}
		// 前缀架构
		String prefix = key.substring(0, idx);
		observer = prefixObservers.get(prefix);
		if (observer != null) {
			observer.onConfigChanged(key, value);
		}
	}

	/**
	 * 获取指定前缀的键值集合
	 * 
	 * @param prefix
	 *            指定前缀，例如“hunter_”
	 * @return 键值集合
	 */
	public Map<String, String> getByPrefix(String prefix) {
		return database.queryByPrefix(prefix);
	}

	/**
	 * 插入并替换一个整型键值
	 * 
	 * @param key
	 *            键
	 * @param input
	 *            值
	 */
	public void putInt(String key, int input) {
		if (key != null) {
			String value = String.valueOf(input);
			// Broadcasts only when the database reports a change. Writing an unchanged value, or a
			// failed write, notifies nobody.
			if (database.insertOrReplace(key, value)) {
				broadcastChange(key, value);
			}
		}
	}

	/**
	 * 插入并替换一个长整型键值
	 * 
	 * @param key
	 *            键
	 * @param input
	 *            值
	 */
	public void putLong(String key, long input) {
		if (key != null) {
			String value = String.valueOf(input);
			if (database.insertOrReplace(key, value)) {
				broadcastChange(key, value);
			}
		}
	}

	/**
	 * 插入并替换一个字符串键值
	 * 
	 * @param key
	 *            键
	 * @param input
	 *            值
	 */
	public void putString(String key, String input) {
		if (key != null) {
			String value = input;
			if (database.insertOrReplace(key, value)) {
				broadcastChange(key, value);
			}
		}
	}

	/**
	 * 注册前缀监听器
	 * 
	 * @param prefix
	 *            前缀
	 * @param observer
	 *            监听器
	 * @return 注册是否成功
	 */
	public synchronized boolean registerPrefixObserver(String prefix, ConfigObserver observer) {
		if (prefix == null || observer == null) {
			return false;
		}

		ConfigObserver old = prefixObservers.get(prefix);
		// Each prefix holds one observer. Registering the same observer again succeeds; a
		// different one is refused.
		if (old == null || observer == old) {
			prefixObservers.put(prefix, observer);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 获取指定键的整型值
	 * 
	 * @param key
	 *            键
	 * @param def
	 *            默认值
	 * @return 查询值
	 */
	public int getInt(String key, int def) {
		int result = def;
		if (key != null) {
			// The default travels as text and is parsed back. A stored value that is not a valid
			// int makes Integer.valueOf throw NumberFormatException.
			String ret = database.queryWithDefault(key, String.valueOf(def));
			result = Integer.valueOf(ret);
		}
		return result;
	}

	/**
	 * 获取指定键的长整型值
	 * 
	 * @param key
	 *            键
	 * @param def
	 *            默认值
	 * @return 查询值
	 */
	public long getLong(String key, long def) {
		long result = def;
		if (key != null) {
			String ret = database.queryWithDefault(key, String.valueOf(def));
			// A stored value that is not a valid long throws NumberFormatException.
			result = Long.valueOf(ret);
		}
		return result;
	}

	/**
	 * 删除指定键
	 * 
	 * @param key
	 *            键
	 * @return 操作是否成功
	 */
	public boolean remove(String key) {
		boolean result = false;
		if (key != null) {
			// Returns true for any non-null key, whether or not a row existed. No change broadcast
			// is sent.
			database.delete(key);
			result = true;
		}
		return result;
	}
}
