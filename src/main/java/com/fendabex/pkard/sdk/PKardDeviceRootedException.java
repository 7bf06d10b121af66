package com.fendabex.pkard.sdk;

/**
 * Thrown by PKardSDK.isDeviceRooted() when a root indicator is found.
 */
public class PKardDeviceRootedException extends Exception {

	public PKardDeviceRootedException(String message) {
		super(message);
	}
}
