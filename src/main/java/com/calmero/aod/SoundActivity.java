package com.calmero.aod;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.calmero.support.KeyBitStore;

/**
 * Switches each sound on or off and sets the volume; the service plays by these settings.
 */
public class SoundActivity extends Activity {
	private static final int[] SWITCH_IDS = { R.id.S_lock_o, R.id.S_lock_c, R.id.S_acc_o, R.id.S_acc_c,
			R.id.S_find, R.id.S_ble_c, R.id.S_ble_d, R.id.S_nume };
	/** The switch bit of each of SWITCH_IDS, as SoundSwitchListener saves them. */
	private static final int[] SWITCH_BITS = { 12, 10, 0, 2, 8, 4, 6, 14 };

	KeyBitStore soundSettings;
	int volume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound);
		soundSettings = new KeyBitStore(this);
		volume = soundSettings.getVolume();
		SoundSwitchListener switchListener = new SoundSwitchListener(this);
		for (int i = 0; i < SWITCH_IDS.length; i++) {
			CompoundButton soundSwitch = (CompoundButton) findViewById(SWITCH_IDS[i]);
			soundSwitch.setChecked(soundSettings.isBitSet(SWITCH_BITS[i]));
			soundSwitch.setOnCheckedChangeListener(switchListener);
		}
		SeekBar volumeBar = (SeekBar) findViewById(R.id.S_volume);
		volumeBar.setProgress(volume);
		volumeBar.setOnSeekBarChangeListener(new SoundSeekBarListener(this));
	}
}
