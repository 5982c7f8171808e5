/*
 * Converts bytes to space-separated uppercase two-digit hex and back.
 */
package com.calmero.support;

public class HexCodec {
	public String toHex(byte[] buf) {
		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < buf.length; i++) {
			// Masking stops sign extension: byte -1 gives "ff", not "ffffffff".
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex);
			sb.append(" ");
		}
		return sb.toString().toUpperCase().trim();

	}

	public byte[] fromHex(String str) {
		// "0A FF" has length 5, so (5+1)/3 gives 2 bytes.
		byte[] resultbyte = new byte[(str.length() + 1) / 3];
		char[] result = str.toCharArray();
		int index = 0;
		for (int i = 0; i < result.length; i += 3) {
			resultbyte[index] = (byte) Integer.parseInt(new String(result, i, 2), 16);
			index++;
		}
		return resultbyte;
	}
}
