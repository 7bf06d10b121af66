package com.fendabex.pkard.util;

/**
 * An int passed by reference.
 */
public class PKInt {
	public int param;

	public PKInt(int param) {
		this.param = param;
	}

	/**
	 * The value as the character with that code (PKString reads a scanned entity code this way).
	 */
	@Override
	public String toString() {
		return String.valueOf((char) param);
	}
}
