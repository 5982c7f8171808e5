package com.calmero.aod;

import static com.calmero.aod.TestLock.ADDRESS;
import static com.calmero.aod.TestLock.KEY;
import static com.calmero.aod.TestLock.assertToast;
import static com.calmero.aod.TestLock.command;
import static com.calmero.aod.TestLock.device;
import static com.calmero.aod.TestLock.ticks;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmero.db.DeviceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import javax.crypto.Cipher;

/** Maincontrol, opened from Loading with the password, the service bound and a test playing the lock. */
@RunWith(RobolectricTestRunner.class)
public class MaincontrolTest {
	private static final byte[] DEFAULT_KEY = new Maincontrol().pairingKey;

	private final TestLock lock = new TestLock();
	private Maincontrol main;

	private void open(String serial) {
		TestLock.storeConfig("1234", 10, serial);
		lock.startService();
		Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		((EditText) loading.findViewById(R.id.editText_load_password)).setText("1234");
		loading.findViewById(R.id.load_enter).performClick();
		main = Robolectric.buildActivity(Maincontrol.class, shadowOf(loading).getNextStartedActivity()).setup().get();
		ticks(1);
	}

	/** The stored lock connected, its pairing code correct. */
	private void openConnected() {
		TestLock.storeDevice(ADDRESS, KEY, "CAR 1", R.drawable.title1, "E-77");
		open(ADDRESS);
		lock.acceptConnection();
		lock.status(BluetoothLeService.STATUS_CODE_CORRECT);
	}

	private String status() {
		return ((TextView) main.findViewById(R.id.main_status)).getText().toString();
	}

	private int background(int id) {
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private void menu(int item) {
		main.findViewById(R.id.main_menu).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ticks(0);
	}

	/** Fills the latest dialog's fields and presses OK. */
	private static void answer(String... entries) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View view = shadowOf(dialog).getView();
		for (int i = 0; i < entries.length; i++)
			((EditText) (view instanceof EditText ? view : ((LinearLayout) view).getChildAt(i))).setText(entries[i]);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ticks(0);
	}

	@Test
	public void screenFollowsTheLock() {
		TestLock.storeDevice(ADDRESS, KEY, "CAR 1", R.drawable.title1, "E-77");
		open(ADDRESS);
		assertEquals(R.drawable.ble_connecting, background(R.id.main_ble));
		assertTrue(main.centerButton.getWidth() > main.topRightButton.getWidth());
		assertEquals(main.getString(R.string.bleconnecting), status());
		lock.acceptConnection();
		lock.status(0);
		assertEquals(R.drawable.ble_connect, background(R.id.main_ble));
		assertEquals(main.getString(R.string.CheckingPairingCode), status());
		assertFalse(main.findViewById(R.id.main_lock).isEnabled());

		lock.status(BluetoothLeService.STATUS_CODE_CORRECT | BluetoothLeService.STATUS_UNLOCKED
				| BluetoothLeService.STATUS_ENGINE_ON);
		assertTrue(main.findViewById(R.id.main_lock).isEnabled());
		assertTrue(main.findViewById(R.id.main_menu).isEnabled());
		assertEquals(R.drawable.unlock, background(R.id.main_lock_state));
		assertEquals(R.drawable.acc_open, background(R.id.main_acc));
		assertEquals("-60dB", ((TextView) main.findViewById(R.id.main_rssi)).getText().toString());
		((TextView) main.findViewById(R.id.main_status)).setText("");
		ticks(1);
		assertEquals("", status());
		lock.status(BluetoothLeService.STATUS_CODE_CORRECT);
		assertEquals(R.drawable.lock, background(R.id.main_lock_state));
		assertEquals(R.drawable.acc_close, background(R.id.main_acc));

		lock.drop();
		assertEquals(R.drawable.ble_disconnect, background(R.id.main_ble));
		assertEquals(main.getString(R.string.bledisconnected_2), status());
		assertFalse(main.findViewById(R.id.main_lock).isEnabled());
	}

	@Test
	public void eachButtonWritesItsCommandAndPlaysItsSound() {
		openConnected();
		int[][] buttons = { { R.id.main_lock, 1, R.raw.lock }, { R.id.main_unlock, 2, R.raw.unlock },
				{ R.id.main_engine, 4, R.raw.start }, { R.id.main_trunk, 3, R.raw.trunk },
				{ R.id.main_find, 6, R.raw.finde } };
		for (int[] button : buttons) {
			main.findViewById(button[0]).performClick();
			assertArrayEquals(command(button[1]), lock.written(BluetoothLeService.FRAME_COMMAND, KEY));
			assertTrue(ServiceTest.sounds(lock.service).wasResourcePlayed(button[2]));
		}
		lock.status(BluetoothLeService.STATUS_CODE_CORRECT | BluetoothLeService.STATUS_ENGINE_ON);
		main.findViewById(R.id.main_engine).performClick();
		assertArrayEquals(command(5), lock.written(BluetoothLeService.FRAME_COMMAND, KEY));
		assertTrue(ServiceTest.sounds(lock.service).wasResourcePlayed(R.raw.stop));
	}

	/** Ticks with the lock's status coming in, as a lock that sends no key. */
	private void waitWithoutKey() {
		for (int i = 0; i < 5; i++) {
			lock.status(BluetoothLeService.STATUS_CODE_CORRECT);
			ticks(1);
		}
	}

	@Test
	public void pairingStoresTheLocksKey() {
		TestLock.storeDevice(ADDRESS, DEFAULT_KEY, "CAR 1", R.drawable.title1, "E-77");
		open("");
		menu(0);
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(DeviceScanActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(main).receiveResult(scan, 1815, new Intent().putExtra("addr", ADDRESS));
		assertEquals(ADDRESS, TestLock.config().getAddress());
		ticks(1);
		lock.acceptConnection();

		lock.notify(BluetoothLeService.FRAME_CODE_REQUEST, new byte[0], -60);
		answer("1234");
		assertToast(R.string.DigitError);
		menu(2);
		answer("12345678");
		assertArrayEquals("1234567812345678".getBytes(),
				lock.written(BluetoothLeService.FRAME_PAIRING_CODE, DEFAULT_KEY));
		ticks(1);
		assertEquals(main.getString(R.string.BLEpairing), status());
		byte[] newKey = "new-lock-key-987".getBytes();
		lock.notify(BluetoothLeService.FRAME_KEY, TestLock.aes(Cipher.ENCRYPT_MODE, DEFAULT_KEY, newKey), -60);
		assertArrayEquals(newKey, device(ADDRESS).getKey());
		ticks(1);
		assertToast(R.string.BLEpairingSuccess);

		menu(2);
		answer("12345678");
		waitWithoutKey();
		assertToast(R.string.BLEpairingFailed);
	}

	@Test
	public void changingThePairingCodeSendsSecondThenFirst() {
		openConnected();
		menu(1);
		answer("11111111", "22222222");
		assertArrayEquals("2222222211111111".getBytes(), lock.written(BluetoothLeService.FRAME_PAIRING_CODE, KEY));
		byte[] newKey = "new-lock-key-987".getBytes();
		lock.notify(BluetoothLeService.FRAME_KEY, TestLock.aes(Cipher.ENCRYPT_MODE, KEY, newKey), -60);
		ticks(1);
		assertToast(R.string.updateBLEpairingSuccess);
		assertArrayEquals(newKey, device(ADDRESS).getKey());

		menu(1);
		answer("33333333", "44444444");
		waitWithoutKey();
		assertToast(R.string.updateBLEpairingFailed);
	}

	@Test
	public void autoSettingStoresThePresentSignalForTheStoredLock() {
		openConnected();
		menu(3);
		answer();
		assertToast(R.string.settingAutoSuccess);
		assertEquals(-60, device(ADDRESS).getLevel());
		assertEquals(-60, lock.service.rssiLevel);

		DeviceStore store = new DeviceStore(main);
		store.deleteDevices(ADDRESS);
		store.close();
		menu(3);
		answer();
		assertToast(R.string.settingAutoFailed);
	}

	@Test
	public void menuOpensAboutAndExits() {
		openConnected();
		menu(4);
		assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		menu(5);
		assertTrue(main.isFinishing());
	}
}
