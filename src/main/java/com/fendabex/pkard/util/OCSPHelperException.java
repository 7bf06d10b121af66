package com.fendabex.pkard.util;

/**
 * Thrown when an OCSP answer cannot be had or is not usable.
 */
public class OCSPHelperException extends Exception {

	public OCSPHelperException(String message) {
		super(message);
	}
}
