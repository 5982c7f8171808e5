package com.calmero.aod;

import static com.calmero.aod.TestLock.ADDRESS;
import static com.calmero.aod.TestLock.KEY;
import static com.calmero.aod.TestLock.assertToast;
import static com.calmero.aod.TestLock.device;
import static com.calmero.aod.TestLock.ticks;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmero.db.DeviceStore;
import com.calmero.model.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** DeviceScanActivity, EditActivity and LogolistActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScanEditTest {
	static final String OTHER = "00:11:22:33:44:55";

	/** An advertisement with the lock's marker bytes at 5, 6, 7 and 9. */
	static byte[] record(boolean marked) {
		byte[] record = new byte[31];
		if (marked) {
			record[5] = 'A';
			record[6] = 'O';
			record[7] = 'D';
			record[9] = 'B';
		}
		return record;
	}

	static int logo(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void scanListsMarkedLocksOnceAndPicksOne() throws Exception {
		TestLock.radioOn();
		TestLock.storeDevice(ADDRESS, KEY, "CAR 1", R.drawable.title3, "E-77");
		DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class, new Intent()).setup().get();
		BluetoothAdapter radio = BluetoothAdapter.getDefaultAdapter();
		assertTrue(scan.scanning);
		BluetoothAdapter.LeScanCallback callback = shadowOf(radio).getSingleLeScanCallback();
		callback.onLeScan(radio.getRemoteDevice(ADDRESS), -50, record(true));
		callback.onLeScan(radio.getRemoteDevice(ADDRESS), -50, record(true));
		callback.onLeScan(radio.getRemoteDevice("00:11:22:33:44:66"), -50, record(false));
		callback.onLeScan(radio.getRemoteDevice(OTHER), -50, record(true));
		ticks(0);
		ListView list = scan.getListView();
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("CAR 1", text(row, R.id.device_name));
		assertEquals(R.drawable.title3, logo(row));
		Field db = DeviceStore.class.getDeclaredField("db");
		db.setAccessible(true);
		assertFalse(((SQLiteDatabase) db.get(scan.deviceStore)).isOpen());
		assertEquals(scan.getString(R.string.unknown_device), text(list.getAdapter().getView(1, null, list), R.id.device_name));

		ticks(10);
		assertFalse(scan.scanning);
		assertTrue(shadowOf(radio).getLeScanCallbacks().isEmpty());
		shadowOf(scan).clickMenuItem(R.id.menu_scan);
		assertTrue(scan.scanning);
		assertEquals(0, list.getAdapter().getCount());
		shadowOf(scan).clickMenuItem(R.id.menu_stop);
		assertTrue(shadowOf(radio).getLeScanCallbacks().isEmpty());

		callback.onLeScan(radio.getRemoteDevice(OTHER), -50, record(true));
		callback.onLeScan(radio.getRemoteDevice(ADDRESS), -50, record(true));
		ticks(0);
		list.performItemClick(null, 0, 0);
		Intent edit = shadowOf(scan).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(OTHER, edit.getStringExtra("bleaddr"));
		assertArrayEquals(new Maincontrol().pairingKey, device(OTHER).getKey());
		list.performItemClick(null, 1, 1);
		assertEquals(1815, shadowOf(scan).getResultCode());
		assertEquals(ADDRESS, shadowOf(scan).getResultIntent().getStringExtra("addr"));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void editSavesALogoAndNumbersAndDeletesTheLock() {
		TestLock.storeDevice(ADDRESS, KEY, null, 0, null);
		TestLock.storeConfig("1234", 10, ADDRESS);
		Intent start = new Intent().putExtra("bleaddr", ADDRESS);
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, start).setup().get();
		((EditText) edit.findViewById(R.id.edit_carlogo)).setText("CAR 9");
		((EditText) edit.findViewById(R.id.edit_motologo)).setText("E-9");
		edit.findViewById(R.id.edit_save).performClick();
		assertToast(R.string.noempty);
		assertNull(device(ADDRESS).getSerial());

		edit.findViewById(R.id.edit_selectic).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		LogolistActivity logos = Robolectric.buildActivity(LogolistActivity.class, pick).setup().get();
		((GridView) logos.findViewById(R.id.gridView1)).performItemClick(null, 5, 5);
		assertEquals(17, shadowOf(logos).getResultCode());
		shadowOf(edit).receiveResult(pick, 17, shadowOf(logos).getResultIntent());
		((EditText) edit.findViewById(R.id.edit_motologo)).setText("");
		edit.findViewById(R.id.edit_save).performClick();
		assertNull(device(ADDRESS).getSerial());
		((EditText) edit.findViewById(R.id.edit_motologo)).setText("E-9");
		edit.findViewById(R.id.edit_save).performClick();
		DeviceInfo device = device(ADDRESS);
		assertEquals(R.drawable.title6, device.getMode());
		assertEquals("CAR 9", device.getSerial());
		assertEquals("E-9", device.getPin());
		assertTrue(edit.isFinishing());

		edit = Robolectric.buildActivity(EditActivity.class, start).setup().get();
		assertEquals("CAR 9", text(edit.findViewById(android.R.id.content), R.id.edit_carlogo));
		edit.findViewById(R.id.edit_delete).performClick();
		assertNull(device(ADDRESS));
		assertEquals("", TestLock.config().getAddress());
	}
}
