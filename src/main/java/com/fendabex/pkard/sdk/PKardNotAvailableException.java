package com.fendabex.pkard.sdk;

/**
 * Thrown when no PKard service can be bound.
 */
public class PKardNotAvailableException extends Exception {

	public PKardNotAvailableException(String message) {
		super(message);
	}
}
