package com.fendabex.pkard.sdk.jws;

/**
 * Thrown when a JWS policy file cannot be read or verified.
 */
public class JwsException extends Exception {

	public JwsException(String message) {
		super(message);
	}
}
