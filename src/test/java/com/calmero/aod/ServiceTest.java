/*
 * Drives BluetoothLeService against a TestLock that stands in for the lock. Each test starts from
 * connect(), which stores a config naming the lock, starts and initializes the service, and gives
 * it the address and key. It then lets one tick pass so the service opens its GATT connection, and
 * has the lock accept it. Tests push notification frames through the lock and read back what the
 * service wrote, decrypted with a chosen key. They also check its deviceState, played sounds,
 * state broadcasts and status notification, reaching private state by reflection (the sound pool)
 * or through package-level fields (bluetoothGatt, autoReconnectPaused).
 */
package com.calmero.aod;

import static com.calmero.aod.TestLock.ADDRESS;
import static com.calmero.aod.TestLock.KEY;
import static com.calmero.aod.TestLock.app;
import static com.calmero.aod.TestLock.command;
import static com.calmero.aod.TestLock.ticks;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmero.support.KeyBitStore;
import com.calmero.support.SoundPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.crypto.Cipher;

/** BluetoothLeService, with a test playing the lock. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	/**
	 * Every status bit the tests check, ORed together; status() sends only the low byte of its
	 * argument, so all these bits must fit in eight bits.
	 */
	static final int ALL = BluetoothLeService.STATUS_UNLOCKED | BluetoothLeService.STATUS_ENGINE_ON
			| BluetoothLeService.STATUS_BLE_LOCKED | BluetoothLeService.STATUS_CODE_CORRECT;

	private final TestLock lock = new TestLock();
	private BluetoothLeService service;

	@Before
	public void connect() {
		TestLock.storeConfig("1234", 10, ADDRESS);
		service = lock.startService();
		assertTrue(service.initialize());
		service.setDeviceAddress(ADDRESS);
		service.setKey(KEY);
		// The tick must come before acceptConnection, which reads service.bluetoothGatt and so
		// needs the service's connection attempt to have been made already.
		ticks(1);
		lock.acceptConnection();
	}

	/** The sounds the service's pool played of one raw resource. */
	static ShadowSoundPool sounds(BluetoothLeService service) {
		// Walks two private fields, the service's soundPlayer and then that player's pool, so the
		// shadow reflects every play the service made; a renamed field surfaces as an
		// AssertionError rather than a silently skipped check.
		try {
			Field player = BluetoothLeService.class.getDeclaredField("soundPlayer");
			player.setAccessible(true);
			Field pool = SoundPlayer.class.getDeclaredField("pool");
			pool.setAccessible(true);
			return shadowOf((SoundPool) pool.get(player.get(service)));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Counts state-change broadcasts since the last call and then clears them, so each call sees
	 * only what followed the previous one; the first call in a test just discards those sent while
	 * connecting.
	 */
	private int stateBroadcasts() {
		int count = 0;
		for (Intent intent : shadowOf(app()).getBroadcastIntents())
			if ("com.calmero.aod.STATECHANG".equals(intent.getAction()))
				count++;
		shadowOf(app()).clearBroadcastIntents();
		return count;
	}

	@Test
	public void ticksConnectToTheChosenLockAndFollowIt() {
		assertEquals(ADDRESS, lock.gatt.getDevice().getAddress());
		assertTrue(service.deviceState.isConnected());
		assertTrue(sounds(service).wasResourcePlayed(R.raw.connet));
		stateBroadcasts();

		// ALL sets every flag and 0 clears every one, showing that each deviceState flag follows
		// its own bit.
		lock.status(ALL);
		assertTrue(stateBroadcasts() > 0);
		assertTrue(service.deviceState.isUnlocked());
		assertTrue(service.deviceState.isAccOn());
		assertTrue(service.deviceState.isBleLocked());
		assertTrue(service.deviceState.isPairingCodeCorrect());
		lock.status(0);
		assertFalse(service.deviceState.isUnlocked());
		assertFalse(service.deviceState.isAccOn());
		assertFalse(service.deviceState.isBleLocked());
		assertFalse(service.deviceState.isPairingCodeCorrect());

		// A dropped link must broadcast, show disconnected and play the disconnect sound, and one
		// tick later the service is connecting again without any call from the test.
		lock.drop();
		assertTrue(stateBroadcasts() > 0);
		assertTrue(service.deviceState.isDisconnected());
		assertTrue(sounds(service).wasResourcePlayed(R.raw.disconnet));
		ticks(1);
		assertTrue(service.deviceState.isConnecting());
	}

	@Test
	public void aCommandDecodesOnlyWithTheLocksKey() {
		// Decrypting with KEY must give the plain command block while another 16-byte key must
		// not, so the service encrypts each command with the key set in connect().
		service.sendCommand(1);
		assertArrayEquals(command(1), lock.written(BluetoothLeService.FRAME_COMMAND, KEY));
		assertFalse(Arrays.equals(command(1),
				lock.written(BluetoothLeService.FRAME_COMMAND, "another-key-0123".getBytes())));
	}

	@Test
	public void pairingSendsTheCodeAndTakesTheLocksNewKey() {
		lock.notify(BluetoothLeService.FRAME_CODE_REQUEST, new byte[0], -60);
		// The second read is false, so needsPassword reports a code request only once;
		// isKeyReceived below is checked the same way.
		assertTrue(service.deviceState.needsPassword());
		assertFalse(service.deviceState.needsPassword());

		byte[] code = "1234567812345678".getBytes();
		service.sendPairingCode(code);
		assertArrayEquals(code, lock.written(BluetoothLeService.FRAME_PAIRING_CODE, KEY));

		byte[] newKey = "new-lock-key-987".getBytes();
		// The new key arrives encrypted under the current key; once taken, commands must decrypt
		// with the new key.
		lock.notify(BluetoothLeService.FRAME_KEY, TestLock.aes(Cipher.ENCRYPT_MODE, KEY, newKey), -60);
		assertTrue(service.deviceState.isKeyReceived());
		assertFalse(service.deviceState.isKeyReceived());
		assertArrayEquals(newKey, service.getReceivedKey());
		service.sendCommand(2);
		assertArrayEquals(command(2), lock.written(BluetoothLeService.FRAME_COMMAND, newKey));
	}

	@Test
	public void autoUnlockSendsUnlockOnceThenWaitsThreeReadings() {
		// With a level of -70, a reading of -80 is too weak and nothing is written, while -60 is
		// strong enough for command 2 to be sent.
		service.setRssiLevel(-70);
		lock.notify(BluetoothLeService.FRAME_STATUS, new byte[] { 0 }, -80);
		assertNull(shadowOf(lock.gatt).getLatestWrittenBytes());
		lock.notify(BluetoothLeService.FRAME_STATUS, new byte[] { 0 }, -60);
		assertArrayEquals(command(2), lock.written(BluetoothLeService.FRAME_COMMAND, KEY));
		// After a manual command 1 the automatic command stays held for two status readings and is
		// sent again on the third.
		service.sendCommand(1);
		lock.status(0);
		lock.status(0);
		assertArrayEquals(command(1), lock.written(BluetoothLeService.FRAME_COMMAND, KEY));
		lock.status(0);
		assertArrayEquals(command(2), lock.written(BluetoothLeService.FRAME_COMMAND, KEY));

		// With the engine-on bit set, four readings in a row bring no automatic command, so
		// command 1 stays the last frame written.
		service.sendCommand(1);
		for (int i = 0; i < 4; i++)
			lock.status(BluetoothLeService.STATUS_ENGINE_ON);
		assertArrayEquals(command(1), lock.written(BluetoothLeService.FRAME_COMMAND, KEY));
	}

	@Test
	public void soundsPlayOnlyWhenSwitchedOnAtTheStoredVolume() {
		// The settings written here are the ones the service reads: volume 4 plays at 0.5, and
		// once bit 10 is cleared the same event plays nothing more, leaving one playback.
		KeyBitStore settings = new KeyBitStore(app());
		settings.setVolume(4);
		service.reportEvent(1, 10);
		assertEquals(0.5f, sounds(service).getResourcePlaybacks(R.raw.lock).get(0).leftVolume, 0.001f);
		settings.setBit(10, false);
		service.reportEvent(1, 10);
		assertEquals(1, sounds(service).getResourcePlaybacks(R.raw.lock).size());
	}

	/**
	 * Inflates the remote views of notification 200 into a throwaway layout so their texts and
	 * images can be read; null means the service shows no notification.
	 */
	private View notificationView() {
		Notification notification = shadowOf((NotificationManager) app()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(200);
		return notification == null ? null
				: notification.contentView.apply(app(), new FrameLayout(app()));
	}

	/**
	 * Gives the resource id the ImageView's drawable was made from, so a state icon can be
	 * compared by resource.
	 */
	static int image(View view, int id) {
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Sends the notification button broadcast, then runs the looper so the service handles it
	 * before the next assertion.
	 */
	private void button(int id) {
		app().sendBroadcast(new Intent("hwjmButtonClick").putExtra("ButtonId", id));
		ticks(0);
	}

	@Test
	public void notificationShowsTheStateAndItsButtonsControlTheLock() throws Exception {
		// The RSSI text shown comes from the -60 that status() sets on the gatt.
		lock.status(BluetoothLeService.STATUS_CODE_CORRECT);
		View view = notificationView();
		assertEquals("-60dB", ((TextView) view.findViewById(R.id.trcrssi)).getText().toString());
		assertEquals(R.drawable.ble_connect, image(view, R.id.btn_custom_ble));
		assertEquals(R.drawable.acc_close, image(view, R.id.btn_custom_acc));
		assertEquals(R.drawable.lock, image(view, R.id.btn_custom_lock));
		assertEquals(View.VISIBLE, view.findViewById(R.id.btn_custom_lock).getVisibility());

		// Another installed app's button broadcast is not taken.
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		// Installing the package first lets createPackageContext resolve it, so the broadcast
		// really comes from another package's context.
		shadowOf(app().getPackageManager()).installPackage(other);
		app().createPackageContext(other.packageName, 0)
				.sendBroadcast(new Intent("hwjmButtonClick").putExtra("ButtonId", 3));
		ticks(0);
		assertNull(shadowOf(lock.gatt).getLatestWrittenBytes());
		// Button 3 follows the lock state: command 2 while locked, command 1 once the status shows
		// unlocked.
		button(3);
		assertArrayEquals(command(2), lock.written(BluetoothLeService.FRAME_COMMAND, KEY));
		lock.status(BluetoothLeService.STATUS_CODE_CORRECT | BluetoothLeService.STATUS_UNLOCKED);
		assertEquals(R.drawable.unlock, image(notificationView(), R.id.btn_custom_lock));
		button(3);
		assertArrayEquals(command(1), lock.written(BluetoothLeService.FRAME_COMMAND, KEY));
		// Button 2 likewise sends command 4 with the engine off and command 5 with it on.
		button(2);
		assertArrayEquals(command(4), lock.written(BluetoothLeService.FRAME_COMMAND, KEY));
		lock.status(BluetoothLeService.STATUS_CODE_CORRECT | BluetoothLeService.STATUS_ENGINE_ON);
		assertEquals(R.drawable.acc_open, image(notificationView(), R.id.btn_custom_acc));
		button(2);
		assertArrayEquals(command(5), lock.written(BluetoothLeService.FRAME_COMMAND, KEY));
		// Button 1 pauses auto-reconnect and closes the GATT at once; two ticks pass to show that
		// no reconnect starts and the icon turns to disconnected, and a second press resumes and
		// connects.
		button(1);
		assertTrue(service.autoReconnectPaused);
		assertNull(service.bluetoothGatt);
		ticks(2);
		assertEquals(R.drawable.ble_disconnect, image(notificationView(), R.id.btn_custom_ble));
		button(1);
		assertFalse(service.autoReconnectPaused);
		assertTrue(service.deviceState.isConnecting());

		// Screen off pauses reconnecting and, after two ticks, removes the notification; screen on
		// undoes both.
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ticks(2);
		assertTrue(service.autoReconnectPaused);
		assertNull(notificationView());
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ticks(0);
		assertFalse(service.autoReconnectPaused);
		assertNotNull(notificationView());
	}
}
