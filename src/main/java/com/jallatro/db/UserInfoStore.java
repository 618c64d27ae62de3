/*
 * Reads, saves and clears the local user profile in the myinfo table, mapping its columns onto
 * UserInfo fields, with headidx going to headImage. Each method opens and closes its own database
 * handle.
 */
package com.jallatro.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallatro.core.UserInfo;

public final class UserInfoStore {
    private DbHelper helper = new DbHelper();

    public final UserInfo loadUserInfo() {
        UserInfo info;
        Cursor cursor;
        SQLiteDatabase db = helper.getReadableDatabase();
        cursor = db.rawQuery("select uid,uname,sex,headidx,upwd,uiv from myinfo", null);

        // A UserInfo is always returned; with no rows its fields keep their defaults, and with
        // several rows only the first one read is used.
        info = new UserInfo();
        if (cursor.moveToNext()) {
            info.uid = cursor.getInt(0);
            info.uName = cursor.getString(1);
            info.sex = cursor.getInt(2);
            info.headImage = cursor.getInt(3);
            info.upwd = cursor.getString(4);
            info.uiv = cursor.getString(5);
        }
        cursor.close();
        cursor = null;
        db.close();
        db = null;
        return info;
    }

    public final boolean saveUserInfo(UserInfo info) {
        SQLiteDatabase db;
        db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            String existingId = null;
            boolean hasMyInfo = false;
            // Looks up rows for this uid; the first column, the autoincrement id, only serves to
            // show that a row exists.
            Cursor cursor = db.rawQuery("select * from myinfo where uid=?", new String[]{String.valueOf(info.uid)});
            while (cursor.moveToNext()) existingId = cursor.getString(0);
            cursor.close();
            cursor = null;

            hasMyInfo = existingId != null;
            // Rows for the uid are overwritten, otherwise a new row is inserted; rows for other
            // uids stay, though loadUserInfo reads only one row.
            if (hasMyInfo) {
                db.execSQL("update myinfo set uid=?,uname=?,sex=?,headidx=?,upwd=?,uiv=? where uid=?",
                        new String[]{String.valueOf(info.uid), info.uName, String.valueOf(info.sex),
                                String.valueOf(info.headImage), info.upwd, info.uiv, String.valueOf(info.uid)});
            } else {
                db.execSQL("insert into myinfo (uid,uname,sex,headidx,upwd,uiv) values(?,?,?,?,?,?)",
                        new String[]{String.valueOf(info.uid), info.uName, String.valueOf(info.sex),
                                String.valueOf(info.headImage), info.upwd, info.uiv});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Ending the transaction unmarked discards the write, and false is returned.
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

    public final void clearUserInfo() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row whatever its uid, with no transaction.
        db.execSQL("delete from myinfo");
        db.close();
    }
}
