/*
 * Holds one device record (name, address, key, level, serial, mode and pin) behind plain getters
 * and setters, with no checks on any value.
 */
package com.calmero.model;

public class DeviceInfo {

	private String name;
	private String address;
	private byte[] key;
	private int level;
	private String serial;
	{
		// The no-argument constructor leaves key as this fresh 16-byte array; the full constructor
		// runs this first and then replaces it.
		key = new byte[16];
	}

	public DeviceInfo() {
	}

	private int mode;
	private String pin;

	public DeviceInfo(String name, String address, byte[] key, int level,
			String serial, int mode, String pin) {
		super();
		this.name = name;
		this.address = address;
		// Stores the caller's array reference, so later changes to that array show through getKey.
		this.key = key;
		this.level = level;
		this.serial = serial;
		this.mode = mode;
		this.pin = pin;
	}

	public String getName() {
		return name;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public String getAddress() {
		return address;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public byte[] getKey() {
		return key;
	}

	public int getLevel() {
		return level;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getSerial() {
		return serial;
	}

	public int getMode() {
		return mode;
	}

	public String getPin() {
		return pin;
	}

}
