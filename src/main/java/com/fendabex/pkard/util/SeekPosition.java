/*
 * Enumerates absolute and relative seek modes, each carrying a byte code, 0 and 1.
 */
package com.fendabex.pkard.util;

public enum SeekPosition {
	kSeekAbsolute((byte) 0x0), kSeekRelative((byte) 0x1);
	
	private byte value;
	
	SeekPosition(byte value) {
		this.value = value;
	}
	
	public byte getValue() {
		return this.value;
	}
	
}
