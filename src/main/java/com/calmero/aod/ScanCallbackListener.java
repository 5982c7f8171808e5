/*
 * Forwards each LE scan result to the UI thread, where ScanResultRunnable filters it and updates
 * the list; the RSSI argument is ignored.
 */
package com.calmero.aod;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class ScanCallbackListener implements BluetoothAdapter.LeScanCallback {
	final DeviceScanActivity activity;

	ScanCallbackListener(DeviceScanActivity devicescanactivity) {
		activity = devicescanactivity;
	}

	public void onLeScan(BluetoothDevice bluetoothdevice, int i, byte scanRecord[]) {
		activity.runOnUiThread(new ScanResultRunnable(this, scanRecord, bluetoothdevice));
	}
}
