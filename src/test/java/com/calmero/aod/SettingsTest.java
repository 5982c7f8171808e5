/*
 * Checks the three settings screens against what they store. SettingActivity lists saved locks
 * from DeviceStore and opens one for editing. PasswordActivity's switch and change dialog write
 * the config that Loading then reads. SoundActivity's switches and volume bar rule what a running
 * BluetoothLeService plays. Stored state is set and read back through TestLock's helpers, and
 * ticks(0) lets posted work finish before each check.
 */
package com.calmero.aod;

import static com.calmero.aod.TestLock.ADDRESS;
import static com.calmero.aod.TestLock.KEY;
import static com.calmero.aod.TestLock.assertToast;
import static com.calmero.aod.TestLock.config;
import static com.calmero.aod.TestLock.ticks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** SettingActivity, PasswordActivity and SoundActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void storedLocksAreListedAndOpenForEditing() {
		TestLock.storeDevice(ADDRESS, KEY, "CAR 1", R.drawable.title1, "E-1");
		TestLock.storeDevice(ScanEditTest.OTHER, KEY, "CAR 2", R.drawable.title2, "E-2");
		// setup() runs the activity up to resumed, so the list has already been filled from both
		// stored devices.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = settings.getListView();
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("CAR 2", ScanEditTest.text(row, R.id.device_name));
		assertEquals(ScanEditTest.OTHER, ScanEditTest.text(row, R.id.device_address));
		assertEquals(R.drawable.title2, ScanEditTest.logo(row));
		// Clicking row 1 must start an activity carrying that row's address in the "bleaddr"
		// extra.
		list.performItemClick(null, 1, 1);
		assertEquals(ScanEditTest.OTHER, shadowOf(settings).getNextStartedActivity().getStringExtra("bleaddr"));
	}

	@Test
	public void startPasswordSwitchDecidesWhetherLoadingAsks() {
		TestLock.storeConfig("1234", 10, "");
		PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
		CompoundButton passwordSwitch = (CompoundButton) activity.findViewById(R.id.Pass_p);
		assertTrue(passwordSwitch.isChecked());
		// Unchecking stores 0 and a fresh Loading finishes at once; checking stores 10 and Loading
		// stays to ask for the password.
		passwordSwitch.setChecked(false);
		assertEquals(0, config().getPasswordEnabled());
		assertTrue(Robolectric.buildActivity(Loading.class).setup().get().isFinishing());
		passwordSwitch.setChecked(true);
		assertEquals(10, config().getPasswordEnabled());
		assertFalse(Robolectric.buildActivity(Loading.class).setup().get().isFinishing());
	}

	/**
	 * Opens the change dialog and fills its fields in order (old password, new password, new
	 * password again), then confirms; ticks(0) lets the result toast appear.
	 */
	private static void change(PasswordActivity activity, String... entries) {
		activity.findViewById(R.id.Pass_change).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
		for (int i = 0; i < entries.length; i++)
			((EditText) fields.getChildAt(i)).setText(entries[i]);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ticks(0);
	}

	@Test
	public void passwordChangesOnlyWithTheOldOneAndMatchingNewOnes() {
		TestLock.storeConfig("1234", 10, "");
		PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
		// A wrong old password fails, mismatched new ones fail and leave "1234" stored, and only a
		// full match stores "5678".
		change(activity, "9999", "5678", "5678");
		assertToast(R.string.ChangeFailed);
		change(activity, "1234", "5678", "5679");
		assertToast(R.string.ChangeFailed);
		assertEquals("1234", config().getPassword());
		change(activity, "1234", "5678", "5678");
		assertToast(R.string.ChangeSuccess);
		assertEquals("5678", config().getPassword());
	}

	@Test
	public void soundSwitchesAndVolumeRuleWhatTheServicePlays() {
		TestLock.storeConfig("1234", 10, "");
		// The service is started so reportEvent can be called directly; SoundActivity writes the
		// settings it reads.
		BluetoothLeService service = new TestLock().startService();
		SoundActivity sounds = Robolectric.buildActivity(SoundActivity.class).setup().get();
		CompoundButton lockSound = (CompoundButton) sounds.findViewById(R.id.S_lock_c);
		assertTrue(lockSound.isChecked());
		lockSound.setChecked(false);
		service.reportEvent(1, 10);
		assertFalse(ServiceTest.sounds(service).wasResourcePlayed(R.raw.lock));
		SeekBar volume = (SeekBar) sounds.findViewById(R.id.S_volume);
		// The bar starts at 9, the volume that storeConfig writes.
		assertEquals(9, volume.getProgress());
		volume.setProgress(3);
		// setProgress alone does not end a drag, so the listener's stop callback is called by
		// hand, and the volume is expected to be saved then; volume 3 then plays unlock at 0.4.
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		service.reportEvent(2, 12);
		assertEquals(0.4f, ServiceTest.sounds(service).getResourcePlaybacks(R.raw.unlock).get(0).leftVolume, 0.001f);

		// A new SoundActivity must show the saved switches and volume.
		sounds = Robolectric.buildActivity(SoundActivity.class).setup().get();
		assertFalse(((CompoundButton) sounds.findViewById(R.id.S_lock_c)).isChecked());
		assertTrue(((CompoundButton) sounds.findViewById(R.id.S_lock_o)).isChecked());
		assertEquals(3, ((SeekBar) sounds.findViewById(R.id.S_volume)).getProgress());
	}
}
