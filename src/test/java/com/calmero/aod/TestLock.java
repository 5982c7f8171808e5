/*
 * Holds the shared test fixtures: static helpers that write and read the config and device stores,
 * run the main looper, and build and encrypt command blocks, plus an instance that plays one lock.
 * The instance needs this order: startService, then a tick so the service opens its GATT, then
 * acceptConnection. After that, notify and status push frames into the service's callback, and
 * written reads back the last frame the service wrote.
 */
package com.calmero.aod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calmero.db.ConfigDatabase;
import com.calmero.db.DeviceStore;
import com.calmero.model.DeviceInfo;
import com.calmero.model.LockConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Plays the lock over Robolectric's Bluetooth shadows, and sets up what the app finds stored.
 */
final class TestLock {
	static final String ADDRESS = "00:11:22:33:AA:BB";
	/**
	 * A 16-byte key, which suits the AES cipher used below.
	 */
	static final byte[] KEY = "lock-key-0123456".getBytes();

	/**
	 * The one characteristic the lock offers; write and notify let the service send commands and
	 * receive frames on it.
	 */
	final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
			BluetoothLeService.CHARACTERISTIC_UUID,
			BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
	BluetoothLeService service;
	BluetoothGatt gatt;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Bluetooth LE present and on. */
	static void radioOn() {
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** A stored config: password, whether to ask for it at start, current lock. */
	static void storeConfig(String password, int passwordEnabled, String address) {
		ConfigDatabase db = new ConfigDatabase(app());
		// The 9 here is the volume SoundActivity's bar then shows.
		LockConfig config = new LockConfig(password, 0, passwordEnabled, address, 0, 9, new byte[] { -1, -1, -1 });
		// The config is kept as one row: inserted when none exists, otherwise overwritten.
		if (db.countAppInfo() == 0)
			db.insertAppInfo(config);
		else
			db.updateAppInfo(config);
		db.close();
	}

	static LockConfig config() {
		ConfigDatabase db = new ConfigDatabase(app());
		LockConfig config = db.getAppInfo();
		db.close();
		return config;
	}

	static void storeDevice(String address, byte[] key, String carNumber, int logo, String pin) {
		DeviceStore store = new DeviceStore(app());
		store.insertDevice(new DeviceInfo("", address, key, 0, carNumber, logo, pin));
		store.close();
	}

	static DeviceInfo device(String address) {
		DeviceStore store = new DeviceStore(app());
		DeviceInfo device = store.getDevice(address);
		store.close();
		return device;
	}

	/** The service, created as Maincontrol's binding finds it. */
	BluetoothLeService startService() {
		// radioOn comes first so the service finds BLE present and the adapter enabled.
		radioOn();
		service = Robolectric.setupService(BluetoothLeService.class);
		// Registering the binder makes a later bindService for this service return this same
		// instance.
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), BluetoothLeService.class), service.onBind(null));
		return service;
	}

	static void ticks(int count) {
		// ticks(0) idles for zero time and runs only tasks already due; each higher count moves
		// the clock one service tick further.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BluetoothLeService.TICK_MILLIS * count));
	}

	/** Answers the service's connection attempt: connected, then its discovery finds the lock. */
	void acceptConnection() {
		// service.bluetoothGatt must already be set, so the service must have made its connection
		// attempt first.
		gatt = service.bluetoothGatt;
		BluetoothGattService gattService = new BluetoothGattService(BluetoothLeService.SERVICE_UUID,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		gattService.addCharacteristic(characteristic);
		shadowOf(gatt).addDiscoverableService(gattService);
		shadowOf(gatt).allowCharacteristicNotification(characteristic);
		shadowOf(gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
				BluetoothProfile.STATE_CONNECTED);
		// Running the looper delivers the connection change and the discovery that follows it.
		ticks(0);
	}

	void drop() {
		shadowOf(gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
				BluetoothProfile.STATE_DISCONNECTED);
		ticks(0);
	}

	/** Sends the lock's notification: a type byte, then the block. */
	void notify(byte type, byte[] block, int rssi) {
		// A block longer than FRAME_LENGTH minus one throws; a shorter one leaves the rest of the
		// frame zero.
		byte[] frame = new byte[BluetoothLeService.FRAME_LENGTH];
		frame[0] = type;
		System.arraycopy(block, 0, frame, 1, block.length);
		characteristic.setValue(frame);
		// The RSSI is set before the frame is delivered; the auto-unlock tests depend on each
		// frame arriving with its own reading.
		shadowOf(gatt).setRssi(rssi);
		// The callback is called directly, as the system would on a notification, and ticks(0)
		// then runs whatever the service posts.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
		ticks(0);
	}

	void status(int bits) {
		// Only the low eight bits of bits fit in the single status byte.
		notify(BluetoothLeService.FRAME_STATUS, new byte[] { (byte) bits }, -60);
	}

	/** The block of the last frame the app wrote, decrypted with the given key. */
	byte[] written(byte type, byte[] key) {
		// If nothing has been written the frame is null and this throws; the part after the type
		// byte must be a whole number of 16-byte blocks for NoPadding.
		byte[] frame = shadowOf(gatt).getLatestWrittenBytes();
		assertEquals(type, frame[0]);
		return aes(Cipher.DECRYPT_MODE, key, Arrays.copyOfRange(frame, 1, frame.length));
	}

	/**
	 * The plaintext of a command as the lock reads it: the command in byte 0 and the other fifteen
	 * bytes zero.
	 */
	static byte[] command(int command) {
		byte[] block = new byte[16];
		block[0] = (byte) command;
		return block;
	}

	static byte[] aes(int mode, byte[] key, byte[] block) {
		try {
			// ECB with no padding handles each 16-byte block on its own; any cipher failure
			// becomes an AssertionError so the test fails.
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "AES"));
			return cipher.doFinal(block);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void assertToast(int resId) {
		// Compares only the latest toast, so each check must directly follow the action it tests.
		assertEquals(app().getString(resId), ShadowToast.getTextOfLatestToast());
	}
}
