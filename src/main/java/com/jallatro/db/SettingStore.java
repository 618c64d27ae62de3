/*
 * String key/value store on the setting table; each call opens the database, runs its statements
 * and closes it again.
 */
package com.jallatro.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class SettingStore {
    private DbHelper helper = new DbHelper();

    public final String getValue(String key) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select value from setting where key=?", new String[]{key});
        String value = null;
        while (cursor.moveToNext()) value = cursor.getString(0);
        cursor.close();
        cursor = null;
        db.close();
        db = null;
        return value;
    }

    public final boolean setValue(String key, String value) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            String dbValue = null;
            Cursor cursor = db.rawQuery("select value from setting where key=?", new String[]{key});
            while (cursor.moveToNext()) dbValue = cursor.getString(0);
            cursor.close();
            cursor = null;
            // Updates every row with the key when one exists and otherwise inserts, all in one
            // transaction so the check and the write commit together.
            boolean hasValue = dbValue != null;
            if (hasValue)
                db.execSQL("update setting set value=? where key=?", new String[]{value, key});
            else
                db.execSQL("insert into setting (key,value) values(?,?)", new String[]{key, value});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // On failure the transaction ends without being marked successful, so nothing is
            // written, and false is returned.
            e.printStackTrace();
            db.endTransaction();
            db.close();
            db = null;
            return false;
        }
        db.endTransaction();
        db.close();
        db = null;
        return true;
    }

    public final boolean hasKey(String key) {
        return getValue(key) != null;
    }
}
