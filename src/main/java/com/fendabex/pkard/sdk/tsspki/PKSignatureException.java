package com.fendabex.pkard.sdk.tsspki;

/**
 * Thrown when a signature block cannot be made with the card key.
 */
public class PKSignatureException extends Exception {

	public PKSignatureException(String message) {
		super(message);
	}
}
