/*
 * Creates blecar.db at schema version 1, with the tb_info device table and the tb_app settings
 * table.
 */
package com.calmero.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context) {
		super(context, "blecar.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
				"create table tb_info (name varchar(20), ble_addr varchar(30), cpyte BLOB, rssi integer, car_number varchar(20), car_image integer,ein varchar(20))");
		db.execSQL("create table tb_app (password varchar(20),autoEn integer,passwordEn integer,bleaddr varchar(20),background integer,volume integer,obyte BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and rebuilds them, so all stored devices and
		// settings are lost.
		db.execSQL("DROP TABLE IF EXISTS tb_info");
		db.execSQL("DROP TABLE IF EXISTS tb_app");
		onCreate(db);
	}

}
