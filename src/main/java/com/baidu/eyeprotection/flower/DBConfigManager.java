/*
 * Keeps an in-memory list of key/value config items loaded through MedalDbHelper, lets callers
 * read, add, replace and remove them, and writes the whole list back with save. init must run
 * before any other instance method, because items and context stay null until then. Lookups are
 * linear scans by key, and every method except init locks on the singleton itself.
 */
package com.baidu.eyeprotection.flower;

import android.content.Context;

import com.baidu.eyeprotection.config.DBConfigData;

import java.util.List;

public class DBConfigManager {

	static DBConfigManager instance;
	Context context;
	List<DBConfigData> items;

	/**
	 * Lazy singleton built with double-checked locking on the class; it is created without a
	 * context, so init has to supply one afterwards.
	 */
	public static DBConfigManager getInstance() {
		if (instance == null) {
			synchronized (DBConfigManager.class) {
				if (instance == null) {
					instance = new DBConfigManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Called only from getValue while the lock is held; returns the first item whose key equals
	 * key, or null when none matches.
	 */
	private DBConfigData findItem(String key) {
		for (DBConfigData item : items) {
			if (key.equals(item.key)) {
				return item;
			}
		}
		return null;
	}

	public String getValue(String key, String defaultValue) {
		synchronized (this) {
			DBConfigData item = findItem(key);
			return item != null ? item.value : defaultValue;
		}
	}

	public void init(Context context) {
		this.context = context;
		items = new MedalDbHelper(context).loadConfig();
	}

	/**
	 * Removing by index and returning at once means the loop never continues over the changed
	 * list; an absent key does nothing.
	 */
	public void remove(String key) {
		synchronized (this) {
			int i = 0;
			for (DBConfigData item : items) {
				if (item.key.equals(key)) {
					items.remove(i);
					return;
				}
				i++;
			}
		}
	}

	/**
	 * A null value removes the key instead of storing it, and an existing key is updated in place,
	 * so keys stay unique. Returns this for chaining, e.g. putValue(a, x).putValue(b, y).
	 */
	public DBConfigManager putValue(String key, String value) {
		if (value != null) {
			synchronized (this) {
				for (DBConfigData item : items) {
					if (item.key.equals(key)) {
						item.value = value;
						return this;
					}
				}
				DBConfigData data = new DBConfigData();
				data.key = key;
				data.value = value;
				items.add(data);
			}
		} else {
			remove(key);
		}
		return this;
	}

	public void clear() {
		synchronized (this) {
			items.clear();
		}
	}

	public boolean containsKey(String key) {
		synchronized (this) {
			for (DBConfigData item : items) {
				if (item.key.equals(key)) {
					return true;
				}
			}
			return false;
		}
	}

	public void save() {
		synchronized (this) {
			new MedalDbHelper(context).saveConfig(items);
		}
	}
}
