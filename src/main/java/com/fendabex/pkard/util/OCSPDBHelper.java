/*
 * Keeps a local SQLite cache of serial-number strings paired with expiry times in epoch
 * milliseconds, and answers whether a serial number has an unexpired entry. Rows are added with
 * addOcspRef and checked with canVerify. They are removed by serial number, by cursor position, by
 * expiry through age, or all at once through clearCache. Each method opens the database through
 * the helper itself, so callers need no set-up order. canVerify returns one of the VALIDATE_
 * codes, which getResponseText turns into display text.
 */
package com.fendabex.pkard.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

public class OCSPDBHelper extends SQLiteOpenHelper {

	private static final String TAG = "OCSPDBHelper";

	
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "OcspDataBase.db";


	public static final String TABLE_NAME = "OcspTable";
	public static final String COLUMN_NAME_ENTRY_ID = "entryid";
	public static final String COLUMN_ID = "ID";
	public static final String COLUMN_SERIAL_NUM = "SerialNum";
	public static final String COLUMN_EXP_DATE = "ExpDate";

	/**
	 * Result codes returned by canVerify; getResponseText maps each one to text.
	 */
	public static final int VALIDATE_INTERNAL_ERROR = -2;
	public static final int VALIDATE_NOT_FOUND = -1;
	public static final int VALIDATE_FOUND_NOT_VALID = 0;
	public static final int VALIDATE_FOUND_VALID = 1;
	
	/**
	 * Columns read by getAllRows and canVerify; the entry id column is not among them.
	 */
	public static final String[] ALL_KEYS = new String[] {
					COLUMN_ID, COLUMN_SERIAL_NUM, COLUMN_EXP_DATE };

	private static final String TEXT_TYPE = " TEXT";
	private static final String NUMBER_TYPE = " NUMBER";
	private static final String COMMA_SEP = ",";
	private static final String SQL_CREATE_ENTRIES =

					"CREATE TABLE " + TABLE_NAME + " (" +

					TEXT_TYPE + COMMA_SEP +

					COLUMN_ID + " INTEGER PRIMARY KEY" + COMMA_SEP +

					COLUMN_NAME_ENTRY_ID + TEXT_TYPE + COMMA_SEP +

					COLUMN_SERIAL_NUM + TEXT_TYPE + COMMA_SEP +

					COLUMN_EXP_DATE + NUMBER_TYPE +


					" )";

	public OCSPDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_ENTRIES);
	}

	/**
	 * Any version change discards every cached row instead of migrating it, and onDowngrade sends
	 * downgrades here too.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(OCSPDBHelper.class.getName(),
						"Upgrading database from version " + oldVersion + " to " +
										newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * age and canVerify compare ExpDate with the current time in epoch milliseconds, so callers
	 * must store it in that unit. A repeated serial number is inserted as a separate row.
	 */
	public void addOcspRef(String SerialNumber, long ExpDate) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(COLUMN_SERIAL_NUM, SerialNumber);
		values.put(COLUMN_EXP_DATE, ExpDate);

		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	/**
	 * Turns a zero-based position in the getAllRows cursor into that row's ID, or -1 when the
	 * position is out of range. For example, position 3 with three rows gives -1, so deleteRow
	 * returns false.
	 */
	private long getRowId(long position) {
		Cursor cursor = getAllRows();
		long rowId = -1;
		long columnIndex = cursor.getColumnIndexOrThrow(COLUMN_ID);

		if (cursor.moveToPosition((int) position)) {
			rowId = cursor.getLong((int) columnIndex);
		}

		cursor.close();
		return rowId;
	}

	public boolean deleteRow(long position) {
		long rowId = getRowId(position);
		if (rowId < 0) {
			return false;
		}
		return _deleteRow(rowId);
	}

	private boolean _deleteRow(long rowId) {
		SQLiteDatabase db = getWritableDatabase();
		// True only if at least one row had this ID.
		return db.delete(TABLE_NAME, COLUMN_ID + "=" + rowId, null) != 0;
	}

	public Cursor getAllRows() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(true, TABLE_NAME,
						ALL_KEYS, null, null,
						null, null, null, null);
		// Leaves the cursor on its first row so callers can read it at once.
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
	public void clearCache() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME,null,null);
		db.close();
	}
	public boolean deleteEntry(String serialNumber)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// a null serial number matches no row
		if (serialNumber == null)
		{
			return false;
		}
		if(db.delete(TABLE_NAME, COLUMN_SERIAL_NUM + "=?", new String[] { serialNumber }) > 0)
		{
			return true;
		}
		else
		{
			return false;
		}


	}
	/**
	 * Removes every row whose expiry time is already earlier than now.
	 */
	public void age() {
		Date now = new Date();
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME,COLUMN_EXP_DATE
				                     + "<" + now.getTime(),null);

	}
	/**
	 * Returns VALIDATE_NOT_FOUND when no row has this serial, VALIDATE_FOUND_NOT_VALID when any of
	 * its rows has expired, and VALIDATE_FOUND_VALID otherwise.
	 */
	public int canVerify(String serialNumber) {
		String whereStr = String.format(
						"%s=?", COLUMN_SERIAL_NUM);
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(true, TABLE_NAME, ALL_KEYS,
						whereStr, new String[] { String.valueOf(serialNumber) }, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if(cursor.getCount() == 0)
			{
				cursor.close();
				return VALIDATE_NOT_FOUND;
			}
			boolean notValid = false;
			Date now = new Date();
			// Stops at the first expired row. For example, rows expiring at now+60000 and now-1
			// set notValid on the second row.
			do {
				long col_exp = cursor.getLong(cursor.
								getColumnIndex(COLUMN_EXP_DATE));
				Date exp_date = new Date(col_exp);
				notValid = now.after(exp_date);
				if(notValid)
				{
					break;
				}
			} while (cursor.moveToNext());
			cursor.close();
			if(notValid) {
				db.close();
				// An expired match deletes every row for this serial, so a later call returns
				// VALIDATE_NOT_FOUND.
				deleteEntry(serialNumber);
				return VALIDATE_FOUND_NOT_VALID;
			}
			db.close();
		}
		else
		{
			return VALIDATE_NOT_FOUND;
		}
		return VALIDATE_FOUND_VALID;
	}


	/**
	 * Any code other than the four constants gives "Undefined".
	 */
	public static String getResponseText(int code) {
		String str="Undefined";

		switch(code)
		{
			case VALIDATE_INTERNAL_ERROR:
				str = "Internal Error";
				break;
			case VALIDATE_NOT_FOUND:
				str = "Not Found";
				break;
			case VALIDATE_FOUND_NOT_VALID:
				str = "Found, but NOT Valid";
				break;
			case VALIDATE_FOUND_VALID:
				str = "Valid";
				break;
		}
		return str;
	}

}
