/*
 * Stores flower records and key/value config rows in the SQLite database eyeProtection.db at
 * schema version 1. Records are read by column position into FlowerEntry objects, with either the
 * four-column legacy reader or the seven-column reader, and written back by wiping medalrecords
 * and reinserting every entry in one transaction. Construction runs upgradeIfNeeded, which
 * migrates a medalrecords table that lacks the timeUsage column. onUpgrade and onDowngrade follow
 * the same pattern: read, drop, recreate and rewrite.
 */
package com.baidu.eyeprotection.flower;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.eyeprotection.config.DBConfigData;
import com.baidu.eyeprotection.core.TagLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MedalDbHelper extends SQLiteOpenHelper {
	TagLogger logger = new TagLogger(MedalDbHelper.class.getSimpleName());
	Context context;

	public MedalDbHelper(Context context) {
		// SQLiteOpenHelper compares this version with the stored one on open and calls onCreate,
		// onUpgrade or onDowngrade as needed.
		super(context, "eyeProtection.db", null, 1);
		this.context = context;
		upgradeIfNeeded();
	}

	FlowerEntry readLegacyRecord(Cursor cursor) {
		Calendar.getInstance().set(Calendar.MINUTE, 3);
		// Legacy rows supply only columns 0 to 3; the remaining values are filled as true, 0 and
		// 0.
		return new FlowerEntry(cursor.getInt(0), cursor.getInt(1) != 0,
				cursor.getInt(2), cursor.getLong(3), true, 0, 0);
	}

	List<FlowerEntry> loadRecords(int version) {
		SQLiteDatabase database = getReadableDatabase();
		List<FlowerEntry> records = queryRecords(database, version);
		database.close();
		return records;
	}

	List<FlowerEntry> queryRecords(SQLiteDatabase database, int version) {
		List<FlowerEntry> records = new ArrayList<FlowerEntry>();
		try {
			// Both readers index columns by position and rely on a null column list returning them
			// in table order, so the CREATE TABLE column order must stay as it is. A
			// SQLiteException is logged and the rows read so far are returned.
			Cursor cursor = database.query("medalrecords", null, null, null,
					null, null, null);
			while (cursor.moveToNext()) {
				FlowerEntry flowerRecord = null;
				switch (version) {
				case 0:
					flowerRecord = readLegacyRecord(cursor);
					break;
				default:
					flowerRecord = readRecord(cursor);
					break;
				}

				records.add(flowerRecord);
			}
			cursor.close();
		} catch (SQLiteException exception) {
			logger.error(exception.toString());
		}
		return records;
	}

	void upgradeIfNeeded() {
		// 检查表格是否需要升级
		boolean isTableNeedsUpgrade = false;
		try {
			SQLiteDatabase database = getReadableDatabase();
			// LIMIT 0 fetches no rows but still reports column names, which is all the check
			// needs. On a new file, opening first runs onCreate, whose table already has
			// timeUsage, so no upgrade follows.
			Cursor cursor = database.rawQuery(
					"SELECT * FROM medalrecords LIMIT 0", null);
			if (cursor != null) {
				int index = cursor.getColumnIndex("timeUsage");
				isTableNeedsUpgrade = index == -1;
				cursor.close();
			}
			database.close();
		} catch (SQLiteException exception) {
			logger.error(exception.toString());
		}

		// 升级表格
		if (isTableNeedsUpgrade) {
			logger.warn("changeable db requires upgrade from old db");
			SQLiteDatabase database = getWritableDatabase();
			// 查询旧表格内的数据
			List<FlowerEntry> records = new ArrayList<FlowerEntry>();
			// Rows are copied out before the DROP below, because the table holds the only copy.
			try {
				Cursor cursor = database.query("medalrecords", null, null,
						null, null, null, null);
				while (cursor.moveToNext()) {
					records.add(readLegacyRecord(cursor));
				}
				cursor.close();
			} catch (SQLiteException exception) {
				logger.error(exception.toString());
			}
			// 删除表格
			try {
				database.execSQL("DROP TABLE medalrecords");
				onCreate(database);
			} catch (SQLiteException exception) {
				logger.error(exception.toString());
			}
			// 给新表格写入变更后的数据
			logger.warn("before save");
			writeRecords(database, records);
			database.close();

			logger.warn("after save, upgrade done");
		}
	}

	void writeRecords(SQLiteDatabase database, List<FlowerEntry> records) {

		database.beginTransaction();
		try {
			// Deleting every row first makes each write a full replacement inside the same
			// transaction as the inserts.
			database.delete("medalrecords", null, null);
		} catch (SQLiteException exception) {
			logger.error(exception.toString());
		}
		for (FlowerEntry flower : records) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("flowerId", flower.id);
			// ContentValues stores the boolean fields as 1 or 0, which readRecord turns back into
			// booleans with != 0.
			contentValues.put("finished", flower.enabled);
			contentValues.put("accomplishFlowerCount", flower.count);
			contentValues.put("accomplishTime", flower.time);
			contentValues.put("isFullTrain", flower.finished);
			contentValues.put("timeUsage", flower.duration);
			contentValues.put("flag", flower.flags);
			database.insert("medalrecords", null, contentValues);
		}
		database.setTransactionSuccessful();
		database.endTransaction();

	}

	void saveRecords(List<FlowerEntry> records) {
		writeRecords(getWritableDatabase(), records);
	}

	FlowerEntry readRecord(Cursor cursor) {
		// Positions follow the CREATE TABLE order: flowerId, finished, accomplishFlowerCount,
		// accomplishTime, isFullTrain, timeUsage, flag.
		return new FlowerEntry(cursor.getInt(0), cursor.getInt(1) != 0,
				cursor.getInt(2), cursor.getLong(3), cursor.getInt(4) != 0,
				cursor.getLong(5), cursor.getInt(6));
	}

	List<FlowerEntry> loadDefaultRecords() {
		return loadRecords(1);
	}

	void writeConfig(SQLiteDatabase database, List<DBConfigData> records) {

		database.beginTransaction();
		try {
			database.delete("config", null, null);
		} catch (SQLiteException exception) {
			logger.error(exception.toString());
		}
		for (DBConfigData configData : records) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("key", configData.key);
			contentValues.put("value", configData.value);
			database.insert("config", null, contentValues);
		}
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	void saveConfig(List<DBConfigData> records) {
		SQLiteDatabase database = getWritableDatabase();
		writeConfig(database, records);
		database.close();
	}

	public List<DBConfigData> loadConfig() {
		List<DBConfigData> records = new ArrayList<DBConfigData>();
		SQLiteDatabase database = getReadableDatabase();
		try {
			Cursor cursor = database.query("config", null, null, null, null,
					null, null);
			while (cursor.moveToNext()) {
				DBConfigData data=new DBConfigData();
				// Config columns are read by name, so unlike medalrecords their order does not
				// matter.
				data.key=cursor.getString(cursor.getColumnIndex("key"));
				data.value=cursor.getString(cursor.getColumnIndex("value"));
				records.add(data);
			}
			cursor.close();
		} catch (SQLiteException exception) {
			logger.error(exception.toString());
		}

		database.close();
		return records;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		try {
			// IF NOT EXISTS lets the upgrade and downgrade paths call this after dropping only
			// medalrecords, without failing on the config table they keep.
			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "medalrecords"
					+ "( " + "flowerId INTEGER DEFAULT 0"
					+ ","
					+ "finished INTEGER DEFAULT 0"
					+ ","
					+ "accomplishFlowerCount INTEGER DEFAULT 0"
					+ ","
					+ "accomplishTime BIGINT DEFAULT 0"
					+ ","
					+ "isFullTrain INTEGER DEFAULT 1"
					+ ","
					+ "timeUsage BIGINT DEFAULT 0"
					+ ","
					+ "flag INTEGER DEFAULT 0"
					+ ")");
			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "config"
					+ "(key TEXT NOT NULL, value TEXT)");
		} catch (SQLiteException exception) {
			logger.error(exception.toString());
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {

		logger.warn("changeable db requires downgrade(" + oldVersion + "->"
				+ newVersion + ")");
		// Rows are read with the seven-column reader, then medalrecords is dropped and recreated
		// in a transaction and the rows are written back; config is left as it is.
		List<FlowerEntry> records = queryRecords(database, 1);
		try {
			database.beginTransaction();
			database.execSQL("DROP TABLE medalrecords");
			onCreate(database);
			database.setTransactionSuccessful();
			database.endTransaction();
			logger.warn("table upgrade done");
		} catch (SQLiteException exception) {
			logger.error(exception.toString());
		}
		writeRecords(database, records);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

		logger.warn("changeable db requires upgrade(" + oldVersion + "->"
				+ newVersion + ")");
		// oldVersion picks the reader: 0 means the legacy layout, and any other value means the
		// seven-column one.
		List<FlowerEntry> records = queryRecords(database, oldVersion);
		try {
			database.execSQL("DROP TABLE medalrecords");
			onCreate(database);
		} catch (SQLiteException exception) {
			logger.error(exception.toString());
		}
		writeRecords(database, records);
	}
}
