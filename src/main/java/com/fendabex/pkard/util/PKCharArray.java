package com.fendabex.pkard.util;

/**
 * A char array passed by reference.
 */
public class PKCharArray {
	public char[] param;
}
