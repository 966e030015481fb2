/*
 * Opens bpcc.db at version 1, creates the bair_cache table in the constructor, and supplies the
 * SQL text that CacheDao runs.
 */
package com.baidu.bair.impl.svc.bpc.cache;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDbHelper extends SQLiteOpenHelper
{
    protected SQLiteDatabase database;

    public CacheDbHelper(Context context)
    {
        // Table creation happens here because onCreate is empty, so every construction issues
        // CREATE TABLE IF NOT EXISTS.
        super(context, "bpcc.db", null, 1);
        createTable();
    }
    private void createTable()
    {
        try
        {
            // CacheDao also writes through this handle; getReadableDatabase normally returns a
            // writable database.
            database=getReadableDatabase();
            // id and time fill themselves on insert, with time defaulting to the local timestamp.
            String str="CREATE TABLE IF NOT EXISTS bair_cache (id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, ext TEXT, dat BLOB, time DATETIME NOT NULL DEFAULT (datetime('now','localtime')))";
            database.execSQL(str);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
        }
    }
    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }
    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVer,int newVer)
    {

    }
    public String insertSql()
    {
        return "insert into bair_cache(tag, ext, dat) values (?,?,?)";
    }
    public String deleteSql()
    {
        return  "delete from bair_cache where tag=?";
    }
    public String selectAllSql()
    {
        // Caps queryAll at 1000 rows.
        return "select tag, ext, dat from bair_cache limit 1000";
    }
    public String selectByExtSql()
    {
        return "select tag, ext, dat from bair_cache where ext=?";
    }
    public String selectByTagSql()
    {
        return "select tag, ext, dat from bair_cache where tag=?";
    }
}
