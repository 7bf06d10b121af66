package com.fendabex.pkard.util;

/**
 * A byte array passed by reference.
 */
public class PKByteArray {
	public byte[] param;

	public PKByteArray() {
	}
}
