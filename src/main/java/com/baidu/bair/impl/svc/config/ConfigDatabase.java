/*
 * Stores string configuration values by tag in a single SQLite table in bairconfigure.db. The
 * constructor opens the database and creates the table if it is absent. Reads return a
 * caller-supplied default, writes skip unchanged values, and every public method is synchronized
 * on this object. Failures are swallowed, so methods fall back to the default, false or an empty
 * map rather than throwing.
 */
package com.baidu.bair.impl.svc.config;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;
import java.util.Map;

public class ConfigDatabase extends SQLiteOpenHelper {
    protected SQLiteDatabase db;

    public ConfigDatabase(Context ctx) {
        super(ctx, "bairconfigure.db", null, 1);
        openDatabase();
    }

    private void openDatabase() {
        try {
            // getReadableDatabase normally returns a writable handle. The table is created here
            // rather than in onCreate, so its existence is checked on each open.
            db = this.getReadableDatabase();
            // time is filled in with local wall-clock time at insert, and id grows without reuse
            // because of AUTOINCREMENT.
            String createTable = "CREATE TABLE IF NOT EXISTS bair_config_store " + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "tag TEXT, " + "dat TEXT, " + "time DATETIME NOT NULL DEFAULT (datetime('now','localtime')))";
            db.execSQL(createTable);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Removes every row with the tag and ignores errors. When called inside an outer transaction,
     * its nested begin joins that transaction.
     */
    public synchronized void delete(String tag) {
        try {
            String delstring = "delete from bair_config_store where tag=?";
            SQLiteStatement delete = db.compileStatement(delstring);

            try {
                db.beginTransaction();
                delete.bindString(1, tag);
                delete.execute();

                db.setTransactionSuccessful();
            } catch (SQLException e) {
            } finally {
                db.endTransaction();
            }
            delete.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns false when the stored value already equals dat or the write fails. The delete runs
     * inside the insert's transaction, so a failed insert keeps the old row; both run under this
     * object's lock.
     */
    public synchronized boolean insertOrReplace(String tag, String dat) {
        boolean result = false;

        // A null default makes a missing tag read as null, so no delete is needed before the
        // insert. For example, storing "5" over "5" returns false at once; storing "6" over "5"
        // deletes the old row, inserts a new one and returns true.
        String oldDat = queryWithDefault(tag, null);
        if (oldDat != null) {
            if (dat.equals(oldDat)) {
                return result;
            }
        }

        try {
            String insertstring = "insert into bair_config_store(tag, dat) values (?,?)";
            SQLiteStatement insert = db.compileStatement(insertstring);
            try {
                db.beginTransaction();
                if (oldDat != null) {
                    delete(tag);
                }
                insert.bindString(1, tag);
                insert.bindString(2, dat);
                insert.executeInsert();

                db.setTransactionSuccessful();
                result = true;
            } catch (SQLException e) {
            } finally {
                db.endTransaction();
            }
            insert.close();
        } catch (Exception e) {
        }

        return result;
    }

    public synchronized String queryWithDefault(String tag, String def) {
        String resultDat = null;
        Cursor c = null;
        try {
            // Only the first matching row is read; a row whose dat is null falls back to def, just
            // like a missing tag.
            c = db.rawQuery("select tag, dat from bair_config_store where tag=?", new String[] {
                    tag
            });

            if (c.moveToNext()) {
                int i = c.getColumnIndex("dat");
                resultDat = c.getString(i);
            }
        } catch (SQLException e) {
            resultDat = null;
        } catch (Exception e) {
            resultDat = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        String result = def;
        if (resultDat != null) {
            result = resultDat;
        }
        return result;
    }

    public synchronized Map<String, String> queryByPrefix(String prefix) {
        Map<String, String> result = new HashMap<String, String>();
        String sql = "select tag, dat from bair_config_store where tag like ?";

        Cursor c = null;
        try {
            // LIKE matches tags that start with the prefix. SQLite ignores ASCII case here, and an
            // underscore in the prefix matches any single character, so "hunter_" also matches
            // "hunterX1".
            c = db.rawQuery(sql, new String[] {
                    prefix + "%"
            });

            while (c.moveToNext()) {
                String key = c.getString(c.getColumnIndex("tag"));
                String value = c.getString(c.getColumnIndex("dat"));
                // If tags repeat, a later row from the cursor overwrites an earlier one in the
                // map.
                result.put(key, value);
            }
        } catch (SQLException e) {
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }
}
