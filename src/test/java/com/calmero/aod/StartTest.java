/*
 * Tests Loading's start password against the stored config. With no config it asks for a new
 * password twice and then creates the config. With one stored it asks once unless asking is
 * switched off, and a long press on the help text offers to clear it. Each test builds a fresh
 * Loading through start() and works its fields and dialogs, and success shows as Loading finishing
 * after starting Maincontrol.
 */
package com.calmero.aod;

import static com.calmero.aod.TestLock.assertToast;
import static com.calmero.aod.TestLock.config;
import static com.calmero.aod.TestLock.device;
import static com.calmero.aod.TestLock.storeConfig;
import static com.calmero.aod.TestLock.storeDevice;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calmero.model.LockConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Loading: the start password. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Loading loading;

	private Loading start() {
		loading = Robolectric.buildActivity(Loading.class).setup().get();
		return loading;
	}

	private void enter(String password, String again) {
		((EditText) loading.findViewById(R.id.editText_load_password)).setText(password);
		((EditText) loading.findViewById(R.id.EditText_again_password)).setText(again);
		loading.findViewById(R.id.load_enter).performClick();
	}

	/**
	 * Both must hold: Loading is finishing, and the next activity it started is Maincontrol.
	 */
	private boolean openedMaincontrol() {
		return loading.isFinishing() && Maincontrol.class.getName()
				.equals(shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstStartSetsThePassword() {
		start();
		assertEquals(View.VISIBLE, loading.findViewById(R.id.EditText_again_password).getVisibility());
		assertEquals(loading.getString(R.string.SettingPassword),
				((Button) loading.findViewById(R.id.load_enter)).getText().toString());
		// An empty entry is rejected as wrong and a mismatched repeat with the second message;
		// both fields are cleared and still no config is stored.
		enter("", "");
		assertToast(R.string.PasswordWrong);
		enter("1234", "1235");
		assertToast(R.string.PasswordWrong_2);
		assertEquals("", ((EditText) loading.findViewById(R.id.editText_load_password)).getText().toString());
		assertEquals("", ((EditText) loading.findViewById(R.id.EditText_again_password)).getText().toString());
		assertNull(config());

		// Matching entries create the config with asking switched on (10), volume 9 and the
		// default key the test expects.
		enter("1234", "1234");
		LockConfig config = config();
		assertEquals("1234", config.getPassword());
		assertEquals(10, config.getPasswordEnabled());
		assertEquals(9, config.getVolume());
		assertArrayEquals(new byte[] { -1, -1, -1 }, config.getKey());
		assertTrue(openedMaincontrol());
	}

	@Test
	public void laterStartAsksForTheStoredPasswordUnlessSwitchedOff() {
		storeConfig("1234", 10, "");
		start();
		// With a config stored, the repeat field is hidden.
		assertEquals(View.GONE, loading.findViewById(R.id.EditText_again_password).getVisibility());
		enter("999", "");
		assertToast(R.string.PasswordWrong);
		assertFalse(loading.isFinishing());
		enter("1234", "");
		assertTrue(openedMaincontrol());

		// With asking switched off (0), Loading goes straight on to Maincontrol.
		storeConfig("1234", 0, "");
		start();
		assertTrue(openedMaincontrol());
	}

	/**
	 * Long-pressing the help text opens a dialog with one text field; this fills it, confirms, and
	 * runs the looper so the toast is shown.
	 */
	private void forget(String entry) {
		loading.findViewById(R.id.textView_load_help).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(entry);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestLock.ticks(0);
	}

	@Test
	public void forgottenPasswordIsClearedByYesOrAStoredEngineNumber() {
		storeConfig("1234", 10, "");
		storeDevice(TestLock.ADDRESS, TestLock.KEY, "CAR 1", R.drawable.title1, "E-77");
		start();
		// An entry that is neither "yes" nor a stored engine number fails and keeps the password.
		forget("nothing");
		assertToast(R.string.DeleteFailed);
		assertEquals("1234", config().getPassword());

		// Matching a stored device's engine number clears the password but keeps that device's
		// key, while "yes" also zeroes the key and brings back the first-start repeat field.
		forget("E-77");
		assertToast(R.string.DeleteSuccess);
		assertEquals("", config().getPassword());
		assertArrayEquals(TestLock.KEY, device(TestLock.ADDRESS).getKey());

		storeConfig("1234", 10, "");
		forget("yes");
		assertToast(R.string.DeleteSuccess);
		assertEquals("", config().getPassword());
		assertArrayEquals(new byte[16], device(TestLock.ADDRESS).getKey());
		assertEquals(View.VISIBLE, loading.findViewById(R.id.EditText_again_password).getVisibility());
	}
}
