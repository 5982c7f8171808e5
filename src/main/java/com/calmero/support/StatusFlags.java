package com.calmero.support;

/**
 * Bits 0x04 to 0x20 of flags are single flags. The top two bits together form a two-bit state.
 */
public class StatusFlags{
	private byte flags = 0x00;
	private byte extra = 0x00;
	private int pendingValue;

	private byte lastFlags = 0x00;
	private byte lastExtra = 0x00;
	private int lastValue;

	public StatusFlags() {
		super();
	}

	

	public void setExtra(byte extra) {
		this.extra = extra;
	}

	public void setRssi(int pendingValue) {
		this.pendingValue = pendingValue;
	}

	/**
	 * True only when flags, extra or the pending value differ from the last commit, which then
	 * records them. All of them start at zero.
	 */
	public boolean commitChanges() {
		if (lastFlags == flags && lastExtra == extra
				&& lastValue == pendingValue)
			return false;
		lastFlags = flags;
		lastExtra = extra;
		lastValue = pendingValue;
		return true;
	}

	public void setKeyReceived() {
		flags |= 0x08;
	}

	/**
	 * Tests and clears the bit, so this is true once per setKeyReceived.
	 */
	public boolean isKeyReceived() {
		if ((flags & 0x08) == 0x08) {
			flags &= ~(0x08);
			return true;
		}
		return false;
	}

	public void setNeedsPassword() {
		flags |= 0x10;
	}

	public boolean needsPassword() {
		if ((flags & 0x10) == 0x10) {
			flags &= ~(0x10);
			return true;
		}
		return false;
	}

	public boolean isBleLocked() {
		return (flags & 0x20) == 0x20;
	}

	public void setBleLocked() {
		flags |= 0x20;
	}

	public void clearBleLocked() {
		flags &= ~0x20;
	}

	// flags is a signed byte, so the top bits are compared sign-extended
	public boolean isConnecting() {
		return ((flags & ~0x3f) == (byte) 0x80);
	}

	/**
	 * True after setConnected, which sets 0xC0.
	 */
	public boolean isConnected() {
		return ((flags & ~0x3f) == (byte) 0xC0);
	}

	public boolean isDisconnected() {
		return ((flags & ~0x3f) == 0x00);
	}

	/**
	 * Clears the top bits first, so a previous 0xC0 becomes 0x80. setConnected only ORs its bits in.
	 */
	public void setConnecting() {
		flags &= 0x3f;
		flags |= 0x80;
	}

	public void setConnected() {
		flags |= 0xC0;
	}

	/**
	 * Clears the state and bit 0x04 together. Bits 0x08 to 0x20 stay.
	 */
	public void setDisconnected() {
		flags &= 0x3f;
		clearPairingCodeCorrect();
	}

	public boolean isUnlocked() {
		return (extra & 0x02) == 0x02;
	}

	public boolean isAccOn() {
		return (extra & 0x04) == 0x04;
	}

	public boolean isPairingCodeCorrect() {
		return (flags & 0x04) == 0x04;
	}

	public void clearPairingCodeCorrect() {
		flags &= ~0x04;
	}

	public void setPairingCodeCorrect() {
		flags |= 0x04;
	}
}
