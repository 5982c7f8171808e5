/*
 * Lists nearby Bluetooth LE devices and lets the user pick one. onResume builds a fresh
 * DeviceAdapter and starts a scan whose results arrive through ScanCallbackListener. setScanning
 * keeps the scanning flag, the adapter scan and the action bar menu in step. Tapping a device
 * stops the scan and looks its address up in DeviceStore. An unknown device is stored and handed
 * to EditActivity, and a known one is returned to the caller as the "addr" extra with result code
 * 1815.
 */
package com.calmero.aod;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.calmero.db.DeviceStore;
import com.calmero.model.DeviceInfo;

@SuppressLint("NewApi")
public class DeviceScanActivity extends ListActivity {

	DeviceAdapter deviceAdapter;

	BluetoothAdapter bluetoothAdapter;

	/**
	 * True while an LE scan is running; onCreateOptionsMenu reads it to choose between the scan
	 * and stop items.
	 */
	boolean scanning;

	private Handler handler;

	

	Intent intent = null;
	DeviceInfo deviceInfo =  null;

	DeviceStore deviceStore;
	
	/**
	 * Created with this activity so scan results can reach it; the same instance goes to both
	 * startLeScan and stopLeScan so the stop call matches the scan that was started.
	 */
	BluetoothAdapter.LeScanCallback scanCallback = new ScanCallbackListener(this);

	private void setScanning(final boolean enable) {
		if (enable) {
			// Queues a StopScanRunnable to run 10000 ms from now on the handler made in onCreate.
			handler.postDelayed(new StopScanRunnable(this), 10000);
			scanning = true;
			bluetoothAdapter.startLeScan(scanCallback);
		} else {
			scanning = false;
			bluetoothAdapter.stopLeScan(scanCallback);
		}
		// Rebuilds the action bar menu so onCreateOptionsMenu shows the items and spinner that
		// match the new scanning state.
		invalidateOptionsMenu();
	}

	/**
	 * Request code 1 is the Bluetooth enable prompt started in onResume; cancelling it closes this
	 * screen, and any other result goes to the default handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The user declined to enable Bluetooth
		if (requestCode == 1
				&& resultCode == RESULT_CANCELED) {
			finish();
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().setTitle(R.string.title_devices);
		intent =getIntent();
		handler = new Handler();
		// finish() here and below only marks the activity to close; onCreate keeps running, so the
		// adapter lookup after this check still happens.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		// Initializes a Bluetooth adapter through BluetoothManager.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		// Checks if Bluetooth is supported on the device.
		if (bluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.devicescanmenu, menu);
		if (!scanning) {
			menu.findItem(R.id.menu_stop).setVisible(false);
			menu.findItem(R.id.menu_scan).setVisible(true);
			// Clearing the action view removes the progress spinner shown while a scan runs.
			menu.findItem(R.id.menu_refresh).setActionView(null);
		} else {
			menu.findItem(R.id.menu_stop).setVisible(true);
			menu.findItem(R.id.menu_scan).setVisible(false);
			menu.findItem(R.id.menu_refresh).setActionView(
					R.layout.actionbar_indeterminate_progress);
		}
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		System.out.println("==position=="+position);
		final BluetoothDevice device = deviceAdapter.getDeviceAt(position);
		if (device == null)
			return;
		if (scanning) {
			bluetoothAdapter.stopLeScan(scanCallback);
			scanning = false;
		}
		// The store opened here stays open until onPause closes it.
		deviceStore = new DeviceStore(this);
		String bleAddr = device.getAddress();
		deviceInfo = deviceStore.getDevice(bleAddr);
		// Unknown address: the device is saved with its advertised name and a fixed 16-byte key,
		// then EditActivity is opened with the address as the "bleaddr" extra so its details can
		// be filled in, while this activity stays open.
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo();
			deviceInfo.setAddress(bleAddr);
			deviceInfo.setName(device.getName());
			deviceInfo.setKey(new byte[]{(byte) 0xa0,(byte) 0xa1,(byte) 0xa2,(byte)0xa3,(byte)0xa4,(byte)0xa5,
					(byte)0xa6,(byte)0xa7,(byte)0xa8,(byte)0xa9,(byte)0xaa,(byte)0xab,(byte)0xac,(byte)0xad,
					(byte)0xae,(byte)0xaf});
			deviceStore.insertDevice(deviceInfo);
			Intent intent = new Intent(this, EditActivity.class);
			intent.putExtra("bleaddr", bleAddr);
			startActivity(intent);
		}else{
			// Known address: the intent this activity was started with is reused to carry the
			// address back to the caller under "addr" with result code 1815.
			intent.putExtra("addr", bleAddr);
			setResult(1815, intent);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_scan:
			// The list is emptied before each manual scan so only devices found by this scan
			// appear.
			deviceAdapter.clear();
			setScanning(true);
			break;
		case R.id.menu_stop:
			setScanning(false);
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Scanning stops whenever the activity leaves the foreground, and the list and any store
		// opened by a click are released as well.
		setScanning(false);
		deviceAdapter.clear();
		if (deviceStore != null)
			deviceStore.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If Bluetooth is off, the system enable prompt is shown with request code 1; the scan
		// below starts without waiting for the answer.
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 1);
		}
		// A new adapter is built on every resume because onPause clears the old one.
		deviceAdapter = new DeviceAdapter(this);
		setListAdapter(deviceAdapter);
		setScanning(true);
	}
}
