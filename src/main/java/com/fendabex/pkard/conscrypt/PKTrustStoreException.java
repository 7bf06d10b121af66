package com.fendabex.pkard.conscrypt;

/**
 * Thrown by PKTrustStore.checkTrust when no certificate of a chain is in the trusted buckets.
 */
public class PKTrustStoreException extends Exception {

	public PKTrustStoreException(String message) {
		super(message);
	}
}
