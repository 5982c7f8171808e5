/*
 * Carries the stored app configuration: a password, two int flags, an address, a background value,
 * a volume and a key. KeyBitStore reads and writes one instance through ConfigDatabase, using only
 * the key and volume.
 */
package com.calmero.model;

public class LockConfig {

	private String password;
	/**
	 * No setter exists for this field, so only the full constructor can give it a value other than
	 * 0.
	 */
	private int autoEnabled;
	private int passwordEnabled;
	private String address;
	private int background;
	private int volume;
	private byte[] key;

	/**
	 * Leaves the strings and key null and every int 0.
	 */
	public LockConfig() {
	}

	public LockConfig(String password, int autoEnabled, int passwordEnabled, String address,
			int background, int volume, byte[] key) {
		super();
		this.password = password;
		this.autoEnabled = autoEnabled;
		this.passwordEnabled = passwordEnabled;
		this.address = address;
		this.background = background;
		this.volume = volume;
		this.key = key;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Keeps the reference it is given; KeyBitStore passes its live bits array, so later bit
	 * changes also alter this config's key.
	 */
	public void setKey(byte[] key) {
		this.key = key;
	}

	public byte[] getKey() {
		return key;
	}

	public int getVolume() {
		return volume;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPassword() {
		return password;
	}

	public void setPasswordEnabled(int passwordEnabled) {
		this.passwordEnabled = passwordEnabled;
	}

	public int getAutoEnabled() {
		return autoEnabled;
	}

	public int getBackground() {
		return background;
	}

	public int getPasswordEnabled() {
		return passwordEnabled;
	}

	public String getAddress() {
		return address;
	}

}
