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

	public void setPending(int pendingValue) {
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

	public void setBit8() {
		flags |= 0x08;
	}

	/**
	 * Tests and clears the bit, so this is true once per setBit8.
	 */
	public boolean takeBit8() {
		if ((flags & 0x08) == 0x08) {
			flags &= ~(0x08);
			return true;
		}
		return false;
	}

	public void setBit16() {
		flags |= 0x10;
	}

	public boolean takeBit16() {
		if ((flags & 0x10) == 0x10) {
			flags &= ~(0x10);
			return true;
		}
		return false;
	}

	public boolean isBit32() {
		return (flags & 0x20) == 0x20;
	}

	public void setBit32() {
		flags |= 0x20;
	}

	public void clearBit32() {
		flags &= ~0x20;
	}

	// flags is a signed byte, so the top bits are compared sign-extended
	public boolean isState10() {
		return ((flags & ~0x3f) == (byte) 0x80);
	}

	/**
	 * True after setState11, because both use 0xC0.
	 */
	public boolean isState01() {
		return ((flags & ~0x3f) == (byte) 0xC0);
	}

	public boolean isState00() {
		return ((flags & ~0x3f) == 0x00);
	}

	/**
	 * Clears the top bits first, so a previous 0xC0 becomes 0x80. setState11 only ORs its bits in.
	 */
	public void setState10() {
		flags &= 0x3f;
		flags |= 0x80;
	}

	public void setState11() {
		flags |= 0xC0;
	}

	/**
	 * Clears the state and bit 0x04 together. Bits 0x08 to 0x20 stay.
	 */
	public void resetState() {
		flags &= 0x3f;
		clearBit4();
	}

	public boolean isExtra2() {
		return (extra & 0x02) == 0x02;
	}

	public boolean isExtra4() {
		return (extra & 0x04) == 0x04;
	}

	public boolean isBit4() {
		return (flags & 0x04) == 0x04;
	}

	public void clearBit4() {
		flags &= ~0x04;
	}

	public void setBit4() {
		flags |= 0x04;
	}
}
