/*
 * Reads and writes the app settings in tb_app, which the code treats as a single-row table. Every
 * method opens the database through DbHelper and keeps the handle in db, so close() shuts
 * whichever one was opened last.
 */
package com.calmero.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calmero.model.LockConfig;

public class ConfigDatabase {
	private DbHelper helper;
	private SQLiteDatabase db;

	public ConfigDatabase(Context context) {
		helper = new DbHelper(context);
	}

	/**
	 * Only the first row is read; with no rows the result is null, so callers check countAppInfo
	 * first.
	 */
	public LockConfig getAppInfo() {
		db = helper.getWritableDatabase();
		LockConfig info = null;
		Cursor cursor = db.rawQuery("select * from tb_app", null);
		if (cursor.moveToNext()) {
			String password = cursor.getString(cursor
					.getColumnIndex("password"));
			int en = cursor.getInt(cursor.getColumnIndex("autoEn"));
			int pen = cursor.getInt(cursor.getColumnIndex("passwordEn"));
			String bleAddr = cursor.getString(cursor.getColumnIndex("bleaddr"));
			int background = cursor.getInt(cursor.getColumnIndex("background"));
			int volume = cursor.getInt(cursor.getColumnIndex("volume"));
			byte[] obyte =cursor.getBlob(cursor.getColumnIndex("obyte"));
			info = new LockConfig(password, en, pen, bleAddr, background,
					volume,obyte);
		}
		cursor.close();
		return info;
	}

	public void insertAppInfo(LockConfig info) {
		db = helper.getWritableDatabase();
		db.execSQL(
				"insert into tb_app (password,autoEn,passwordEn,bleaddr,background,volume,obyte) values (?,?,?,?,?,?,?)",
				new Object[] { info.getPassword(), info.getAutoEnabled(),info.getPasswordEnabled(),info.getAddress(),info.getBackground(),info.getVolume(),info.getKey() });
	}

	/**
	 * count(*) returns one row, so the loop reads it once; 0 means no settings have been saved
	 * yet.
	 */
	public long countAppInfo() {
		db = helper.getWritableDatabase();
		long count = 0;
		Cursor cursor = db.rawQuery("select count(*) from tb_app", null);
		while (cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * The update has no WHERE clause, so it rewrites every row with the given values.
	 */
	public void updateAppInfo(LockConfig info) {
		db = helper.getWritableDatabase();
		db.execSQL(
				"update tb_app set password = ?,autoEn=?,passwordEn=?,bleaddr=?,background=?,volume=?,obyte=?",
				new Object[] { info.getPassword(), info.getAutoEnabled(),info.getPasswordEnabled(),info.getAddress(),info.getBackground(),info.getVolume(),info.getKey() });
	}

	/**
	 * db is only set by the other methods, so calling this before any of them throws a
	 * NullPointerException.
	 */
	public void close() {
		db.close();
	}

}
