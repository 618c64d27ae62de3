/*
 * SQLite helper for the xogame.db file at schema version 5, built against GlobalCfg.getActivity();
 * AppIdStore, SettingStore and UserInfoStore each make their own instance.
 */
package com.jallatro.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallatro.core.GlobalCfg;

public final class DbHelper extends SQLiteOpenHelper {

    public DbHelper() {
        super(GlobalCfg.getActivity(), "xogame.db", null, 5);
    }

    public final void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade rerun this after dropping only some of the tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS setting (id integer primary key autoincrement, key varchar(100), value varchar(100))");
        db.execSQL("CREATE TABLE IF NOT EXISTS myinfo(id integer primary key autoincrement, uid integer, uname varchar(30), sex integer, headidx integer,upwd varchar(30),uiv varchar(40))");
        db.execSQL("CREATE TABLE IF NOT EXISTS downloadfile (id integer primary key autoincrement, downpath varchar(100), threadcount INTEGER, length INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS downloadthread (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, startPos INTEGER, length INTEGER, downlength INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS lobbyinfo (appid varchar(20))");
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from any older version drops the setting, user and download tables and loses
        // their rows; lobbyinfo is kept, so a stored app id survives.
        db.execSQL("DROP TABLE IF EXISTS setting");
        db.execSQL("DROP TABLE IF EXISTS myinfo");
        db.execSQL("DROP TABLE IF EXISTS downloadfile");
        db.execSQL("DROP TABLE IF EXISTS downloadthread");
        onCreate(db);
    }
}
