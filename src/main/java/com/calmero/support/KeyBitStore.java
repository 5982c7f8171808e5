/*
 * Loads the single config row through ConfigDatabase when built, creating it on first run, and
 * keeps its key bytes and volume in memory. Each write opens a ConfigDatabase, updates the whole
 * config and closes it again.
 */
package com.calmero.support;

import android.content.Context;

import com.calmero.db.ConfigDatabase;
import com.calmero.model.LockConfig;

/**
 * Keeps 24 bits in 3 bytes, saved as the stored config's key. The config's volume is kept beside them.
 */
public class KeyBitStore {
	byte[] bits;
	private final static byte[] BIT_MASKS = { 0x01, 0x02, 0x04, 0x08, 0x10,
			0x20, 0x40, (byte) 0x80 };
	private int volume;
	LockConfig config = null;
	Context context;

	public KeyBitStore(Context context) {
		super();
		this.context = context;
		ConfigDatabase db = new ConfigDatabase(context);
		// A stored key that is null or not 3 bytes long is replaced in memory by three 0xFF bytes;
		// the replacement reaches the database only on the next setBit or save.
		if (db.countAppInfo() > 0) {
			config = db.getAppInfo();
			bits = config.getKey();
			volume = config.getVolume();
			if (bits == null)
				bits = new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
			else if (bits.length != 3)
				bits = new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
		} else {
			bits = new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
			// On first run, stores all bits set and volume 0.
			config = new LockConfig("", 0, 0, "", 0, 0, bits);
			db.insertAppInfo(config);
		}
		db.close();

	}

	/**
	 * Takes the stored key as it is, without the null and length checks the constructor makes;
	 * isBitSet returns false when it is null.
	 */
	public void reload() {
		ConfigDatabase db = new ConfigDatabase(context);
		if (db.countAppInfo() > 0) {
			config = db.getAppInfo();
			bits = config.getKey();
			volume = config.getVolume();
		}
		db.close();
	}

	/**
	 * getVolume keeps the old value until reload.
	 */
	public void setVolume(int volume) {
		// config is non-null here because the constructor sets it on both branches.
		config.setVolume(volume);
		ConfigDatabase db = new ConfigDatabase(context);
		db.updateAppInfo(config);
		db.close();
	}

	public void setBit(int index, boolean value) {
		if (value) {

			// index / 8 picks the byte and index % 8 the bit: index 10 gives byte 1, mask 0x04.
			// With 3 bytes, indexes run from 0 to 23.
			bits[index / 8] |= KeyBitStore.BIT_MASKS[index % 8];
		}

		else {
			bits[index / 8] &= ~KeyBitStore.BIT_MASKS[index % 8];
		}
		save();
	}

	public void save() {
		config.setKey(bits);
		ConfigDatabase db = new ConfigDatabase(context);
		db.updateAppInfo(config);
		db.close();
	}

	public boolean isBitSet(int index) {
		return bits != null
				&& ((bits[index / 8] & KeyBitStore.BIT_MASKS[index % 8]) == KeyBitStore.BIT_MASKS[index % 8]);
	}

	public int getVolume() {
		return volume;
	}

}
