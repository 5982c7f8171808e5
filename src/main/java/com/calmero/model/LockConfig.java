package com.calmero.model;

/**
 * Plain holder for one stored lock configuration. No field is checked, so null strings, null keys
 * and keys of any length are kept as given.
 */
public class LockConfig {

	private String name;
	private int type;
	private int level;
	private String serial;
	private int flags;
	private int mode;
	private byte[] key;

	public LockConfig() {
	}

	public LockConfig(String name, int type, int level, String serial,
			int flags, int mode, byte[] key) {
		super();
		this.name = name;
		this.type = type;
		this.level = level;
		this.serial = serial;
		this.flags = flags;
		this.mode = mode;
		this.key = key;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	/**
	 * Returns the stored array itself, so a caller's changes to it reach this object.
	 */
	public byte[] getKey() {
		return key;
	}

	public int getMode() {
		return mode;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getName() {
		return name;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getType() {
		return type;
	}

	public int getFlags() {
		return flags;
	}

	public int getLevel() {
		return level;
	}

	public String getSerial() {
		return serial;
	}

}
