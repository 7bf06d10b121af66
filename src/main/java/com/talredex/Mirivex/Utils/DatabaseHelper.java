package com.talredex.Mirivex.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite database: bulletin descriptions (news_item, by guid) and calendar events
 * (event and event_category, with their UTC time and the date and time shown in the device's zone).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mirivex.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE news_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, description TEXT)");
        db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, eventutctime TEXT, eventdate TEXT, eventtime TEXT)");
        db.execSQL("CREATE TABLE event_category (_id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, eventutctime TEXT, eventdate TEXT, eventtime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS news_item");
        db.execSQL("DROP TABLE IF EXISTS event");
        db.execSQL("DROP TABLE IF EXISTS event_category");
        onCreate(db);
    }
}
