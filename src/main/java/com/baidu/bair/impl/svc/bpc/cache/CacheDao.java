/*
 * Reads and writes rows of the bair_cache table through the database that CacheDbHelper opened,
 * using that class's SQL strings. Each row maps to an Entry holding tag, ext and dat. Every method
 * is synchronized on the DAO and catches all exceptions, so callers get an empty list, a null
 * entry or a skipped write instead of an error. Each write runs inside its own one-statement
 * transaction.
 */
package com.baidu.bair.impl.svc.bpc.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import java.util.LinkedList;
import java.util.List;

public class CacheDao extends CacheDbHelper
{
    /**
     * Holds one row; the id and time columns are not read.
     */
    public static class Entry
    {
        public String tag;
        public String ext;
        public byte[] dat;
    }
    public CacheDao(Context context)
    {
        super(context);
    }
    /**
     * Returns at most 1000 rows, the limit set in selectAllSql. The query fixes no order.
     */
    public synchronized List<CacheDao.Entry> queryAll()
    {
        List<CacheDao.Entry> list=new LinkedList<CacheDao.Entry>();
        Cursor cursor=null;
        String str=selectAllSql();
        try
        {
            // If a failure occurs mid-loop, the rows already added are kept and the list is
            // returned partly filled.
            cursor=database.rawQuery(str, null);
            while (cursor.moveToNext())
            {
                CacheDao.Entry entry=new CacheDao.Entry();
                entry.tag=cursor.getString(cursor.getColumnIndex("tag"));
                entry.ext=cursor.getString(cursor.getColumnIndex("ext"));
                entry.dat=cursor.getBlob(cursor.getColumnIndex("dat"));
                list.add(entry);
            }
        }
        catch (SQLException e)
        {
        }
        catch (Exception e)
        {
        }
        finally
        {
            // cursor is still null if rawQuery itself failed, hence the check.
            if (cursor!=null)
            {
                cursor.close();
            }
        }
        return list;
    }
    /**
     * A null tag, ext or dat makes its bind throw. The transaction then ends without success and
     * the outer catch absorbs the exception, so nothing is inserted.
     */
    public synchronized void insert(CacheDao.Entry entry)
    {
        String str=insertSql();
        try
        {
            SQLiteStatement statement=database.compileStatement(str);
            try
            {
                // Without setTransactionSuccessful, the endTransaction in finally rolls the insert
                // back.
                database.beginTransaction();
                statement.bindString(1, entry.tag);
                statement.bindString(2, entry.ext);
                statement.bindBlob(3, entry.dat);
                statement.executeInsert();
                database.setTransactionSuccessful();
            }
            catch (SQLException e)
            {
            }
            finally
            {
                database.endTransaction();
            }
            statement.close();
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Removes every row with this tag, since nothing makes tags unique.
     */
    public synchronized void delete(String tag)
    {
        String str=deleteSql();
        try
        {
            SQLiteStatement statement=database.compileStatement(str);
            try
            {
                database.beginTransaction();
                statement.bindString(1, tag);
                statement.execute();
                database.setTransactionSuccessful();
            }
            catch (SQLException e)
            {
            }
            finally
            {
                database.endTransaction();
            }
            statement.close();
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Matches ext exactly and has no row limit, unlike queryAll.
     */
    public synchronized List<CacheDao.Entry> queryByExt(String ext)
    {
        List<CacheDao.Entry> list=new LinkedList<CacheDao.Entry>();
        Cursor cursor=null;
        String str=selectByExtSql();
        try
        {
            cursor=database.rawQuery(str, new String[]{ext});
            while (cursor.moveToNext())
            {
                CacheDao.Entry entry=new CacheDao.Entry();
                entry.tag=cursor.getString(cursor.getColumnIndex("tag"));
                entry.ext=cursor.getString(cursor.getColumnIndex("ext"));
                entry.dat=cursor.getBlob(cursor.getColumnIndex("dat"));
                list.add(entry);
            }
        }
        catch (SQLException e)
        {
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor!=null)
            {
                cursor.close();
            }
        }
        return list;
    }
    /**
     * Returns only the first matching row, or null when nothing matches or the query fails. Tags
     * can repeat, because insert does not check for an existing tag.
     */
    public synchronized CacheDao.Entry queryByTag(String tag)
    {
        CacheDao.Entry entry=null;
        String str=selectByTagSql();
        Cursor cursor=null;
        try
        {
            cursor=database.rawQuery(str, new String[]{tag});
            if (cursor.moveToNext())
            {
                entry=new CacheDao.Entry();
                entry.tag=cursor.getString(cursor.getColumnIndex("tag"));
                entry.ext=cursor.getString(cursor.getColumnIndex("ext"));
                entry.dat=cursor.getBlob(cursor.getColumnIndex("dat"));
            }
        }
        catch (SQLException e)
        {
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return entry;
    }
}
