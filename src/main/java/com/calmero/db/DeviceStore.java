/*
 * Stores one row per Bluetooth device in tb_info, keyed by its address. Each method opens the
 * database through DbHelper and keeps the handle in db, and close() shuts the one opened last.
 * Columns map to DeviceInfo fields as follows: name to name, ble_addr to address, cpyte to key,
 * rssi to level, car_number to serial, car_image to mode and ein to pin.
 */
package com.calmero.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calmero.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceStore {
	private DbHelper helper;
	private SQLiteDatabase db;

	public DeviceStore(Context context) {
		helper = new DbHelper(context);
	}

	public long countDevices() {
		db = helper.getWritableDatabase();
		long count = 0;
		Cursor cursor = db.rawQuery("select count(*) from tb_info", null);
		while (cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * The varargs are bound in order to the query's single placeholder, so callers pass exactly
	 * one address; only the first matching row is returned, or null when none matches.
	 */
	public DeviceInfo getDevice(String... parms) {
		db = helper.getWritableDatabase();
		DeviceInfo info = null;
		Cursor cursor = db.rawQuery(
				"select * from tb_info where ble_addr = ?", parms);
		if (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String address = cursor.getString(cursor.getColumnIndex("ble_addr"));
			byte[] key = cursor.getBlob(cursor.getColumnIndex("cpyte"));
			int level = cursor.getInt(cursor.getColumnIndex("rssi"));
			String serial = cursor.getString(cursor
					.getColumnIndex("car_number"));
			int mode = cursor.getInt(cursor.getColumnIndex("car_image"));
			String pw = cursor.getString(cursor
					.getColumnIndex("ein"));
			info = new DeviceInfo(name, address, key, level, serial, mode,pw);
		}
		cursor.close();
		return info;
	}

	public List getDevices(int offset, int pageSize) {
		db = helper.getWritableDatabase();
		List list = new ArrayList();
		// SQLite reads "limit ?,?" as offset then count, so offset 20 with pageSize 10 returns
		// rows 21 to 30 in table order, and an offset past the end gives an empty list.
		Cursor cursor = db.rawQuery("select * from tb_info limit ?,?",
				new String[] { String.valueOf(offset), String.valueOf(pageSize) });
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String address = cursor.getString(cursor.getColumnIndex("ble_addr"));
			byte[] key = cursor.getBlob(cursor.getColumnIndex("cpyte"));
			int level = cursor.getInt(cursor.getColumnIndex("rssi"));
			String serial = cursor.getString(cursor
					.getColumnIndex("car_number"));
			int mode = cursor.getInt(cursor.getColumnIndex("car_image"));
			String ein = cursor.getString(cursor
					.getColumnIndex("ein"));
			DeviceInfo info = new DeviceInfo(name, address, key, level, serial,
					mode,ein);
			list.add(info);
		}
		cursor.close();
		return list;
	}

	public void insertDevice(DeviceInfo info) {
		db = helper.getWritableDatabase();
		// No check for an existing address is made here; DeviceScanActivity calls this only after
		// getDevice has returned null.
		db.execSQL(
				"insert into tb_info (name,ble_addr,cpyte,rssi,car_number,car_image,ein) values (?,?,?,?,?,?,?)",
				new Object[] { info.getName(), info.getAddress(), info.getKey(),
						info.getLevel(), info.getSerial(), info.getMode(),info.getPin() });
	}

	public void close() {
		db.close();
	}

	public void deleteDevices(String... params) {
		// A call with no addresses does nothing and does not open the database.
		if (params.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < params.length; i++) {
				// One placeholder per address, so three addresses give "?,?,?" once the trailing
				// comma is removed.
				sb.append('?').append(',');
			}
			sb.deleteCharAt(sb.length() - 1);
			db = helper.getWritableDatabase();
			db.execSQL("delete from tb_info where ble_addr in (" + sb + ")",
					params);
		}
	}

	public void updateDevice(DeviceInfo info) {
		db = helper.getWritableDatabase();
		// Every column except the address is overwritten, so callers must pass a fully filled
		// DeviceInfo; the address only selects the row.
		db.execSQL("update tb_info set name = ?,cpyte = ?,rssi = ?,car_number=?,car_image=?,ein=? where ble_addr = ?",  new Object[] {info.getName(),info.getKey(),info.getLevel(),info.getSerial(),info.getMode(),info.getPin(),info.getAddress() });
	}

}
