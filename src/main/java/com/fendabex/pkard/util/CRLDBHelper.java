/*
 * Keeps one SQLite table of certificate serial numbers with expiry times in epoch milliseconds,
 * serving as a cache of CRL check results. addCrlRef adds rows; clearCache and age remove them in
 * bulk, age once their expiry has passed. canValidate looks rows up and reports an integer status
 * from the VALIDATE_ constants. A serial number may have several rows, and canValidate treats it
 * as valid only while none of them has expired. A schema version change in either direction drops
 * and recreates the table, discarding every cached entry.
 */
package com.fendabex.pkard.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

public class CRLDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "CRLDBHelper";

    private static final String TEXT_TYPE = " TEXT";
    private static final String NUMBER_TYPE = " NUMBER";
    private static final String COMMA_SEP = ",";
    /**
     * The column and table names used here are compile-time constant strings, so they are inlined
     * even though they are declared further down.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + CRLDBHelper.TABLE_NAME + " (" +
                    " TEXT" + COMMA_SEP +
                    CRLDBHelper.COLUMN_ID + " INTEGER PRIMARY KEY"+ COMMA_SEP +
                    CRLDBHelper.COLUMN_NAME_ENTRY_ID + TEXT_TYPE+ COMMA_SEP +
                    CRLDBHelper.COLUMN_SERIAL_NUM + TEXT_TYPE+ COMMA_SEP +
                    CRLDBHelper.COLUMN_EXP_DATE + NUMBER_TYPE +
                  " )";

    public static final String DATABASE_NAME = "CrlDataBase.db";
    /**
     * Changing this number triggers onUpgrade or onDowngrade, and both of them wipe the table.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "CrlTable";
    public static final String COLUMN_NAME_ENTRY_ID = "entryid";

    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_SERIAL_NUM = "SerialNum";
    public static final String COLUMN_EXP_DATE = "ExpDate";

    /**
     * These are the columns returned by the getAllRows and canValidate queries; entryid is not
     * among them.
     */
    public static final String[] ALL_KEYS = new String[] {
            CRLDBHelper.COLUMN_ID,
            CRLDBHelper.COLUMN_SERIAL_NUM,
            CRLDBHelper.COLUMN_EXP_DATE
    };

    public CRLDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(CRLDBHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + CRLDBHelper.TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * expiry is compared directly against Date.getTime() in age and canValidate, so it must be in
     * epoch milliseconds. Each call inserts a new row, even when the serial number is already
     * present.
     */
    public void addCrlRef(String serialNumber, long expiry) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(CRLDBHelper.COLUMN_SERIAL_NUM, serialNumber);
        values.put(CRLDBHelper.COLUMN_EXP_DATE, expiry);

        db.insert(CRLDBHelper.TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Maps a zero-based cursor position to the ID of the row at that position in query order. It
     * returns -1 when the position is past the end, for example position 5 in a four-row table.
     */
    private long getRowId(long position) {
        Cursor c = getAllRows();
        try {
            long columnIndex = c.getColumnIndexOrThrow(CRLDBHelper.COLUMN_ID);
            if (c.moveToPosition((int)position)) {
                return c.getLong((int)columnIndex);
            }
            return -1; // out of bounds...
        } finally {
            c.close();
        }
    }

    public boolean deleteRow(long position) {
        long rowId = getRowId(position);
        if (rowId < 0)
            return false;

        return _deleteRow(rowId);
    }

    /**
     * rowId is a long, so concatenating it into the where clause can only produce a number; the
     * method returns true when at least one row was deleted.
     */
    private boolean _deleteRow(long rowId) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(CRLDBHelper.TABLE_NAME, CRLDBHelper.COLUMN_ID
                + "=" + rowId, null) != 0;
    }

    /**
     * The returned cursor is positioned on its first row, and the caller owns it and must close
     * it.
     */
    public Cursor getAllRows() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query(true, CRLDBHelper.TABLE_NAME, CRLDBHelper.ALL_KEYS,
                null, null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    public void clearCache() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        db.close();
    }

    public boolean deleteEntry(String serialNumber) {

        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(CRLDBHelper.TABLE_NAME, CRLDBHelper.COLUMN_SERIAL_NUM
                + "=?", new String[] {serialNumber}) > 0;
    }

    /**
     * Deletes every row whose expiry is earlier than now; for example, a row with expiry 1000 is
     * removed once the clock passes 1000 ms.
     */
    public void age() {

        SQLiteDatabase db = this.getWritableDatabase();
        Date date = new Date();

        db.delete(CRLDBHelper.TABLE_NAME, CRLDBHelper.COLUMN_EXP_DATE + "<" + date.getTime(), null);
    }

    /**
     * These are the status codes returned by canValidate; getResponseText maps them to log text,
     * and any other value maps to Undefined.
     */
    public final static int VALIDATE_FOUND_VALID = 1;
    public final static int VALIDATE_FOUND_NOT_VALID = 0;
    public final static int VALIDATE_NOT_FOUND = -1;
    public final static int VALIDATE_INTERNAL_ERROR = -2;

    public static String getResponseText(int validateVaule) {
        switch (validateVaule) {
            case 1:
                return "Valid";
            case -1:
                return "Not Found";
            case -2:
                return "Internal Error";
            case 0:
                return "Found, but NOT Valid";
            default:
                return "Undefined";
        }
    }

    /**
     * Walks every row stored for the serial number. No rows gives NOT_FOUND. If any row's expiry
     * is before now, all rows for that serial are deleted and the result is FOUND_NOT_VALID;
     * otherwise the result is FOUND_VALID. For example, one row expiring in an hour and one that
     * expired a minute ago yield FOUND_NOT_VALID and leave no rows behind.
     */
    public int canValidate(String serialNumber)
    {
        boolean doContinue = true;

        String selection = CRLDBHelper.COLUMN_SERIAL_NUM + "=?";
        SQLiteDatabase database = this.getWritableDatabase();


        Cursor c = database.query(true, CRLDBHelper.TABLE_NAME, CRLDBHelper.ALL_KEYS, selection,
                new String[] {serialNumber}, null, null, null, null);
        if (c != null) {
            c.moveToFirst();

            if (c.getCount() == 0) {
                c.close();
                return VALIDATE_NOT_FOUND;
            }

            Date curDate = new Date();
            // The cursor was moved to its first row above; moveToNext returns false after the last
            // row, which ends the loop.
            while(doContinue) {
                int index = c.getColumnIndex(CRLDBHelper.COLUMN_EXP_DATE);
                long expDate = c.getLong(index);

                Date entryDate = new Date(expDate);

                if (curDate.after(entryDate)) {
                    c.close();
                    database.close();
                    // deleteEntry fetches the database again through getWritableDatabase, so the
                    // delete runs after this cursor and handle are closed and removes every row
                    // for the serial.
                    deleteEntry(serialNumber);

                    return VALIDATE_FOUND_NOT_VALID;
                }
                doContinue = c.moveToNext();
            }

            // All is validated
            c.close();
            database.close();
            return VALIDATE_FOUND_VALID;
        }

        return VALIDATE_NOT_FOUND;
    }
}
