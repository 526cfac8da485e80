/*
 * Keeps the app's favourites and read history in a local SQLite file that ships in the assets and
 * is copied into the app's database directory before the helper first opens it. Callers normally
 * go through getInstance, which builds one shared object. Each data method is synchronized: it
 * opens the database, does its work inside a transaction, then ends the transaction and closes the
 * database before returning. Favourites live in haxiu_favoriten_history and travel in and out as
 * string-keyed maps, while read history lives in haxiu_browse_history as url-to-time pairs. Errors
 * are printed and become a false result or an empty or partial collection rather than being
 * thrown.
 */
package com.cysatec.haxiu.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 数据库业务接口
 */
public class DBA
{
    /**
     * The same name is used for the asset to copy and for the file under the database directory,
     * so the helper opens exactly the copied file.
     */
    private static final String DB_NAME = "haxiu_news_new.db";
    private static final int DB_VERSION = 2;
    private DBHelper dbHelper = null;
    private static DBA mInstance = null;


    public DBA(Context mcontext)
    {
        // The copy has to happen before the helper first opens the file. Otherwise the helper
        // would create an empty database with no tables, since onCreate adds none. Once that file
        // exists, the copy is skipped on every later run.
        copyDbFromAssets(mcontext);
        dbHelper = new DBHelper(mcontext, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance. The context
     * from the first call is the one used for the copy and the helper.
     */
    public synchronized static DBA getInstance(Context mcontext)
    {
        if (mInstance == null)
        {
            mInstance = new DBA(mcontext);
        }
        return mInstance;
    }

    /**
     * Closes any database the helper holds open and drops the helper reference.
     */
    public void close()
    {
        dbHelper.destoryInstance();
        dbHelper = null;
    }


    public static class DBHelper extends SQLiteOpenHelper
    {

        private Context mcontext;
        private static DBHelper mInstance = null;
        private static String DBName;


        public DBHelper(Context mcontext, String name, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(mcontext, name, factory, version);
        }


        /**
         * Empty because the tables come from the copied asset file. When that file carries no
         * version, onCreate runs; when it carries a version below 2, onUpgrade runs. Both do
         * nothing, and the helper then stores version 2 in the file.
         */
        @Override
        public void onCreate(SQLiteDatabase sqliteDatabase)
        {

        }


        @Override
        public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion)
        {
        }

        public synchronized void destoryInstance()
        {
            close();
        }

    }


    /**
     * 清空历史文章
     */
    public synchronized boolean clearFavoritenHistoryInfo()
    {
        boolean result = false;
        SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
        mSQLiteDatabase.beginTransaction();
        try
        {
            // A null where clause removes every row of the favourites table.
            mSQLiteDatabase.delete("haxiu_favoriten_history", null, null);
            mSQLiteDatabase.setTransactionSuccessful();
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // 结束事务
            try
            {
                // endTransaction commits only when setTransactionSuccessful was reached and
                // otherwise rolls back. The database is then closed, so the next call opens it
                // again. A failure at this point sets the result to false even after the delete
                // itself worked.
                mSQLiteDatabase.endTransaction();
                mSQLiteDatabase.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * 删除单个历史文章
     */
    public synchronized boolean removeFavoritenItem(HashMap<String, Object> data)
    {
        boolean result = false;
        if (data != null)
        {
            SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();

            mSQLiteDatabase.beginTransaction();
            try
            {
                // A missing key or a non-String value throws inside the try and the method returns
                // false. When no row has this id, nothing is deleted and the method still returns
                // true, because the deleted-row count is not examined.
                String Id = (String) data.get("infoContentId");
                mSQLiteDatabase.delete("haxiu_favoriten_history", "infoContentId =?", new String[]{Id});
                mSQLiteDatabase.setTransactionSuccessful();
                result = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // 结束事务
                try
                {
                    mSQLiteDatabase.endTransaction();
                    mSQLiteDatabase.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Returns true when at least one favourite row has the map's infoContentId. A null map or a
     * non-String id throws inside the try, so the answer is false.
     */
    public synchronized boolean QueryFavoritenSingleItem(HashMap<String, Object> data)
    {
        boolean result = false;
        HashMap<String, Object> queryResult = new HashMap<String, Object>();
        Cursor cursor = null;
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        mSQLiteDatabase.beginTransaction();
        try
        {
            String query = String.format("select count(*) from haxiu_favoriten_history where infoContentId =?");
            cursor = mSQLiteDatabase.rawQuery(query, new String[]{(String) data.get("infoContentId")});
            System.out.println(cursor.getCount());
            // count(*) always yields exactly one row, so moveToNext succeeds once and column 0
            // holds the number of matches. For example, a count of 2 for a duplicated favourite
            // gives true, and 0 gives false.
            if (cursor.moveToNext())
            {
                if (cursor.getInt(0) > 0)
                {
                    result = true;
                }
                else
                {
                    result = false;
                }
            }
            mSQLiteDatabase.setTransactionSuccessful();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // 结束事务
            try
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                mSQLiteDatabase.endTransaction();
                mSQLiteDatabase.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 清空收藏数据
     */
    public synchronized boolean clearFavoritenCache()
    {
        boolean result = false;
        SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
        mSQLiteDatabase.beginTransaction();
        try
        {
            // Empties haxiu_favoriten_history just as clearFavoritenHistoryInfo does, but through
            // a raw DELETE statement.
            mSQLiteDatabase.execSQL("delete from haxiu_favoriten_history");
            mSQLiteDatabase.setTransactionSuccessful();
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // 结束事务
            try
            {

                mSQLiteDatabase.endTransaction();
                mSQLiteDatabase.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }


    /**
     * 收藏
     */
    public synchronized boolean adFavoritenRecord(HashMap<String, Object> data)
    {
        boolean result = false;
        if (data == null)
            return false;
        SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
        mSQLiteDatabase.beginTransaction();
        try
        {
            // The pattern is fixed width with the largest unit first, so sorting these strings as
            // text puts them in time order. geFavoritenHistoryInfo relies on this for its
            // newest-first list.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String date = dateFormat.format(new Date());

            ContentValues values = new ContentValues();
            // Each value is cast to the type its column expects. A value of another type throws
            // ClassCastException and the method returns false, while a missing key stores null.
            values.put("infoContentId", (String) data.get("infoContentId"));
            values.put("infoTitle", (String) data.get("infoTitle"));
            values.put("infoIconUrl", (String) data.get("infoIconUrl"));
            values.put("infoDescription", (String) data.get("infoDescription"));
            values.put("infoContentUrl", (String) data.get("infoContentUrl"));
            values.put("infoIsAd", (Integer) data.get("infoIsAd"));
            values.put("browsetime", date);

            // Unlike insertHistory, the row id returned by insert is not checked here, so result
            // shows only that no exception was thrown.
            mSQLiteDatabase.insert("haxiu_favoriten_history", null, values);
            mSQLiteDatabase.setTransactionSuccessful();
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        finally
        {
            try
            {

                mSQLiteDatabase.endTransaction();
                mSQLiteDatabase.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result = false;
            }
        }
        return result;

    }


    /**
     * Reads all favourites, newest first, into maps with the same seven keys that
     * adFavoritenRecord stores, with infoIsAd as an Integer. An empty table gives an empty list,
     * and an error part way through returns the rows read so far.
     */
    public synchronized ArrayList<HashMap<String, Object>> geFavoritenHistoryInfo()
    {
        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        Cursor cursor = null;
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        mSQLiteDatabase.beginTransaction();
        try
        {

            String query = String.format("select * from haxiu_favoriten_history order by browsetime desc");
            cursor = mSQLiteDatabase.rawQuery(query, null);
            System.out.println(cursor.getCount());
            while (cursor.moveToNext())
            {
                HashMap<String, Object> queryResult = new HashMap<String, Object>();
                // Columns are found by name, so the column order in the table does not matter.
                String infoContentId = cursor.getString(cursor.getColumnIndex("infoContentId"));
                String infoTitle = cursor.getString(cursor.getColumnIndex("infoTitle"));
                String infoContentUrl = cursor.getString(cursor.getColumnIndex("infoContentUrl"));
                String infoDescription = cursor.getString(cursor.getColumnIndex("infoDescription"));
                String infoIconUrl = cursor.getString(cursor.getColumnIndex("infoIconUrl"));
                int infoIsAd = cursor.getInt(cursor.getColumnIndex("infoIsAd"));
                String browseTime = cursor.getString(cursor.getColumnIndex("browsetime"));

                queryResult.put("infoContentId", infoContentId);
                queryResult.put("infoTitle", infoTitle);
                queryResult.put("infoContentUrl", infoContentUrl);
                queryResult.put("infoDescription", infoDescription);
                queryResult.put("infoIconUrl", infoIconUrl);
                queryResult.put("infoIsAd", infoIsAd);
                queryResult.put("browsetime", browseTime);
                result.add(queryResult);
            }
            mSQLiteDatabase.setTransactionSuccessful();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // 结束事务
            try
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                mSQLiteDatabase.endTransaction();
                mSQLiteDatabase.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取浏览历史
     */
    public synchronized HashMap<String, Object> getBrowseHistroy()
    {
        HashMap<String, Object> result = new HashMap<String, Object>();
        Cursor cursor = null;
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        mSQLiteDatabase.beginTransaction();
        try
        {

            String query = String.format("select * from haxiu_browse_history");
            cursor = mSQLiteDatabase.rawQuery(query, null);
            System.out.println(cursor.getCount());
            while (cursor.moveToNext())
            {
                String htmlUrl = cursor.getString(cursor.getColumnIndex("urlkey"));
                String time = cursor.getString(cursor.getColumnIndex("readtime"));
                // Each urlkey becomes a map key. The query sets no order, so when a url appears
                // more than once, the readtime of whichever row the cursor returns last wins.
                result.put(htmlUrl, time);
            }
            mSQLiteDatabase.setTransactionSuccessful();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // 结束事务
            try
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                mSQLiteDatabase.endTransaction();
                mSQLiteDatabase.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }


    public synchronized boolean insertHistory(String url_key, String readtime)
    {
        boolean result = false;
        // A null or empty key returns false without opening the database. readtime is not checked
        // and may be stored as null.
        if (url_key == null || url_key.equals(""))
            return result;
        SQLiteDatabase mSQLiteDatabase = dbHelper.getWritableDatabase();
        mSQLiteDatabase.beginTransaction();
        try
        {
            ContentValues values = new ContentValues();
            values.put("urlkey", url_key);
            values.put("readtime", readtime);
            // the read history has its own table, apart from the favourites
            result = mSQLiteDatabase.insert("haxiu_browse_history", null, values) != -1;
            mSQLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        finally
        {
            try
            {

                mSQLiteDatabase.endTransaction();
                mSQLiteDatabase.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }


    /**
     * 首次运行时把 assets 中的数据库复制到应用数据库目录
     */
    private boolean copyDbFromAssets(Context mcontext)
    {
        boolean status = false;
        try
        {
            // 得到数据库的保存路径
            File file = mcontext.getDatabasePath(DB_NAME);
            // Copies only when no file exists yet, so a database already changed at runtime is
            // never replaced by the asset.
            if (!file.exists())
            {
                // 返回真表明创建成功,返回假表明创建失败
                file.getParentFile().mkdirs();
                file.createNewFile();

                InputStream is = mcontext.getAssets().open(DB_NAME);
                FileOutputStream fos = new FileOutputStream(file);
                // 读流
                byte[] buffer = new byte[1024];
                int count = 0; // 循环写出
                while ((count = is.read(buffer)) != -1)
                {
                    fos.write(buffer, 0, count);
                }
                // 关闭资源
                fos.flush();
                is.close();
                fos.close();

            }
            // True both when the file already existed and when the copy finished. Any exception,
            // such as a missing asset, leaves it false, and the constructor ignores this value.
            status = true;

        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        return status;
    }


}
