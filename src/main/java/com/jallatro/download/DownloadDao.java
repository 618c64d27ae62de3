/*
 * Stores and reads resumable-download records in two SQLite tables. The downloadfile table keeps
 * one row per download path with its thread count and total length. The downloadthread table keeps
 * one row per thread with its id, start, block length and bytes done. Each method gets its own
 * database from the helper and closes it before returning. Thread rows travel as four-element
 * Integer arrays in the order threadid, startPos, length, downlength, which is the order
 * saveDownloadInfo reads them in.
 */
package com.jallatro.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallatro.db.DbHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 断点下载数据库操作
 */
public final class DownloadDao {
    private DbHelper dbHelper = new DbHelper();

    /**
     * Keys are 0, 1, 2 and so on in cursor order, not the stored thread ids. An unknown path gives
     * an empty map.
     */
    public final Map queryThreadInfo(String downpath) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select threadid,startPos,length, downlength from downloadthread where downpath=?",
                new String[]{downpath});
        Map map = new HashMap();
        int i = 0;
        while (c.moveToNext()) {
            Integer[] data = new Integer[]{new Integer(c.getInt(0)),
                    new Integer(c.getInt(1)),
                    new Integer(c.getInt(2)),
                    new Integer(c.getInt(3))};
            map.put(i, data);
            i++;
        }
        c.close();
        db.close();
        return map;
    }

    /**
     * Both path and length must match, so a record saved for a different file size counts as no
     * record.
     */
    public final boolean hasDownloadRecord(String downpath, int length) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from downloadfile where downpath=? and length=?",
                new String[]{downpath, "" + length});
        boolean found = c.getCount() > 0;
        c.close();
        db.close();
        return found;
    }

    /**
     * Old rows for the path are removed first, in a separate transaction, so saving replaces the
     * record. If an insert then fails, the old record is already gone and false is returned. The
     * map's keys are ignored.
     */
    public final boolean saveDownloadInfo(String downpath, int count, int filesize, Map threads) {
        deleteDownloadInfo(downpath);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("insert into downloadfile (downpath,threadcount,length) values(?,?,?)",
                    new String[]{downpath, "" + count, "" + filesize});
            Integer[] int_data;
            for (Iterator it = threads.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                int_data = (Integer[]) entry.getValue();
                db.execSQL("insert into downloadthread(downpath, threadid, startPos,length,downlength) values(?,?,?,?,?)",
                        new String[]{downpath, "" + int_data[0].intValue(),
                                "" + int_data[1].intValue(), "" + int_data[2].intValue(),
                                "" + int_data[3].intValue()
                        });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            db.endTransaction();
            db.close();
            return false;
        }
        db.endTransaction();
        db.close();
        return true;
    }

    public final int queryThreadCount(String downpath, int length) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select threadcount from downloadfile where downpath=? and length=?", new String[]{downpath, "" + length});
        int threadCount = 0;
        // Only the first row is read; with no match the result stays 0.
        if (c.moveToNext())
            threadCount = c.getInt(0);
        c.close();
        db.close();
        return threadCount;
    }

    public final void deleteDownloadInfo(String downpath) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Both deletes share one transaction, so they are applied together.
        db.beginTransaction();
        db.execSQL("delete from downloadfile where downpath=?", new String[]{downpath});
        db.execSQL("delete from downloadthread where downpath=?", new String[]{downpath});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
}
