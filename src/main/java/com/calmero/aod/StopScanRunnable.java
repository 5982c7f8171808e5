/*
 * Ends an LE scan: it clears the scanning flag, stops the scan with the same callback object it
 * was started with, and rebuilds the options menu to match.
 */
package com.calmero.aod;

class StopScanRunnable implements Runnable {
	final DeviceScanActivity activity;

	StopScanRunnable(DeviceScanActivity devicescanactivity) {
		activity = devicescanactivity;
	}

	public void run() {
		activity.scanning = false;
		activity.bluetoothAdapter.stopLeScan(activity.scanCallback);
		activity.invalidateOptionsMenu();
	}
}
