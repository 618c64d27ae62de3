/*
 * Returns the app id kept in the lobbyinfo table, seeding the table from the R.string.appID
 * resource the first time none is stored.
 */
package com.jallatro.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jallatro.core.GlobalCfg;
import com.jallatro.lobby.R;

public final class AppIdStore {
    DbHelper helper = new DbHelper();

    /**
     * Inserts the resource value inside a transaction; an insert error is only logged, and the
     * resource value is still returned.
     */
    private String saveAppId() {
        String appid = GlobalCfg.activityInstance.getResources().getString(R.string.appID);
        Log.v("Appid_DB.save", appid);
        SQLiteDatabase db;
        db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("insert into lobbyinfo (appid) values(?)", new String[]{appid});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.endTransaction();
        db.close();
        db = null;
        return appid;
    }


    public final String loadAppId() {
        String appid = "";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select appid from lobbyinfo", null);

        // Only the first row is read; with no row appid stays empty, which triggers saveAppId.
        if (cursor.moveToNext())
            appid = cursor.getString(0);
        cursor.close();
        cursor = null;
        db.close();
        db = null;

        Log.v("Appid_DB.read",appid);
        if (appid.equals("")) {
            return saveAppId();
        }
        return appid;
    }

}
