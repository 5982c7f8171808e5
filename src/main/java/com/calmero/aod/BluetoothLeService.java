package com.calmero.aod;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.calmero.support.HexCodec;
import com.calmero.support.KeyBitStore;
import com.calmero.support.SoundPlayer;
import com.calmero.support.StatusFlags;

import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Talks to the lock over Bluetooth LE, keeps its state, plays the sounds and shows the
 * notification.
 *
 * Every frame, either way, is 17 bytes: a type byte, then a 16-byte block. Frames to the lock and
 * the lock's key frame carry the block encrypted with AES-128 (ECB, no padding) under the lock's
 * key; status and code-request frames carry it in clear.
 */
public class BluetoothLeService extends Service {
	public static final String TAG = "BluetoothLeService";

	static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	/** Written with frames to the lock, and notifies the lock's frames. */
	static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	static final int FRAME_LENGTH = 17;
	/** Block: the command number (1 lock, 2 unlock, 3 trunk, 4 engine on, 5 engine off, 6 find), then zeros. */
	static final byte FRAME_COMMAND = 0x01;
	/** Block: the 16-byte pairing code. */
	static final byte FRAME_PAIRING_CODE = 0x02;
	/** Block, in clear: a status byte, STATUS_* bits. */
	static final byte FRAME_STATUS = (byte) 0x81;
	/** Block: the lock's new key, encrypted under the old one. */
	static final byte FRAME_KEY = (byte) 0x82;
	/** The lock asks for the pairing code; the block is not read. */
	static final byte FRAME_CODE_REQUEST = (byte) 0x83;

	static final int STATUS_UNLOCKED = 0x02;
	static final int STATUS_ENGINE_ON = 0x04;
	static final int STATUS_BLE_LOCKED = 0x20;
	static final int STATUS_CODE_CORRECT = 0x40;

	static final int COMMAND_TRUNK = 3;
	static final int COMMAND_FIND = 6;

	/** The period of the "hwjmTIME" tick that ButtonReceiver handles. */
	static final long TICK_MILLIS = 1000;

	final StatusFlags deviceState = new StatusFlags();
	BluetoothAdapter bluetoothAdapter;
	BluetoothGatt bluetoothGatt;
	BluetoothGattCharacteristic characteristic;
	NotificationController notificationController;
	String deviceAddress;
	boolean autoReconnectPaused;
	int watchdogCounter;
	int rssi;
	int rssiLevel;
	int rssiCooldown;
	private byte[] key = new byte[16];
	private byte[] receivedKey;
	private SoundPlayer soundPlayer;
	private KeyBitStore soundSettings;
	private final HexCodec hexCodec = new HexCodec();
	private final Handler handler = new Handler();
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			broadcastAction("hwjmTIME");
			handler.postDelayed(this, TICK_MILLIS);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		soundPlayer = new SoundPlayer(this);
		soundSettings = new KeyBitStore(this);
		notificationController = new NotificationController(this, this);
		notificationController.showNotification();
		handler.post(tick);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(tick);
		notificationController.cancelNotification();
		soundPlayer.release();
		close();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder(this);
	}

	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		bluetoothAdapter = manager == null ? null : manager.getAdapter();
		return bluetoothAdapter != null;
	}

	public boolean isBluetoothEnabled() {
		return bluetoothAdapter.isEnabled();
	}

	public boolean connect(String address) {
		if (bluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address))
			return false;
		close();
		bluetoothGatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, new GattCallback(this));
		deviceState.setConnecting();
		return true;
	}

	public void disconnect() {
		if (bluetoothGatt != null)
			bluetoothGatt.disconnect();
	}

	public void close() {
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
	}

	/**
	 * True after discovery: finds the lock's characteristic and switches its notifications on.
	 * False on a drop. The connect and disconnect sounds play here.
	 */
	public void setReady(boolean ready) {
		if (ready) {
			BluetoothGattService service = bluetoothGatt.getService(SERVICE_UUID);
			characteristic = service == null ? null : service.getCharacteristic(CHARACTERISTIC_UUID);
			if (characteristic == null)
				return;
			bluetoothGatt.setCharacteristicNotification(characteristic, true);
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				bluetoothGatt.writeDescriptor(descriptor);
			}
			reportEvent(3, 4);
		} else if (characteristic != null) {
			characteristic = null;
			reportEvent(4, 6);
		}
	}

	/** Chooses the lock; a link to another lock is dropped, so the tick connects to this one. */
	public void setDeviceAddress(String address) {
		if (!address.equals(deviceAddress))
			close();
		deviceAddress = address;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public byte[] getReceivedKey() {
		return receivedKey;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssiLevel(int level) {
		rssiLevel = level;
	}

	public void sendCommand(int command) {
		byte[] block = new byte[16];
		block[0] = (byte) command;
		writeFrame(FRAME_COMMAND, block);
	}

	public void sendPairingCode(byte[] code) {
		writeFrame(FRAME_PAIRING_CODE, code);
	}

	private void writeFrame(byte type, byte[] block) {
		if (characteristic == null)
			return;
		byte[] frame = new byte[FRAME_LENGTH];
		frame[0] = type;
		System.arraycopy(crypt(Cipher.ENCRYPT_MODE, block), 0, frame, 1, 16);
		Log.e(TAG, "send " + hexCodec.toHex(frame));
		characteristic.setValue(frame);
		bluetoothGatt.writeCharacteristic(characteristic);
	}

	private byte[] crypt(int mode, byte[] block) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "AES"));
			return cipher.doFinal(block, 0, 16);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads one frame from the lock into the state. */
	public void handleData(byte[] data) {
		Log.e(TAG, "receive " + hexCodec.toHex(data));
		if (data.length != FRAME_LENGTH)
			return;
		switch (data[0]) {
		case FRAME_STATUS:
			deviceState.setExtra(data[1]);
			if ((data[1] & STATUS_BLE_LOCKED) != 0)
				deviceState.setBleLocked();
			else
				deviceState.clearBleLocked();
			if ((data[1] & STATUS_CODE_CORRECT) != 0)
				deviceState.setPairingCodeCorrect();
			else
				deviceState.clearPairingCodeCorrect();
			break;
		case FRAME_KEY:
			receivedKey = crypt(Cipher.DECRYPT_MODE, java.util.Arrays.copyOfRange(data, 1, FRAME_LENGTH));
			key = receivedKey;
			deviceState.setKeyReceived();
			break;
		case FRAME_CODE_REQUEST:
			deviceState.setNeedsPassword();
			break;
		}
		updateState();
	}

	/** Plays the sound when its switch bit is on, at the stored volume. */
	public void reportEvent(int sound, int switchBit) {
		soundSettings.reload();
		if (soundSettings.isBitSet(switchBit)) {
			soundPlayer.setVolume(soundSettings.getVolume());
			soundPlayer.play(sound);
		}
	}

	public void updateState() {
		if (deviceState.commitChanges()) {
			broadcastAction("com.calmero.aod.STATECHANG");
			notificationController.requestRefresh();
		}
	}

	public void broadcastAction(String action) {
		sendBroadcast(new Intent(action));
	}
}
