/*
 * Adds a scanned device to the activity's list only when its advertisement carries fixed bytes at
 * indexes 5, 6, 7 and 9.
 */
package com.calmero.aod;

import android.bluetooth.BluetoothDevice;

class ScanResultRunnable implements Runnable {
	final ScanCallbackListener callback;
	private final byte[] scanData;
	private final BluetoothDevice device;

	ScanResultRunnable(ScanCallbackListener scancallbacklistener,
			byte[] scanBytes, BluetoothDevice bluetoothdevice) {
		callback = scancallbacklistener;
		scanData = scanBytes;
		device = bluetoothdevice;
	}

	public void run() {
		// Only list devices whose advertisement carries the expected marker bytes
		if (scanData[5] == 65 && scanData[6] == 79 && scanData[7] == 68
				&& scanData[9] == 66) {
			callback.activity.deviceAdapter.addDevice(device);
			// The list is notified even when addDevice skipped a duplicate.
			callback.activity.deviceAdapter.notifyDataSetChanged();
		}
	}
}
