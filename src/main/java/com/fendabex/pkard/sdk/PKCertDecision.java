package com.fendabex.pkard.sdk;

/**
 * A pending certificate prompt; KeyManagerImpl waits on it and sets the chosen index (-1: none).
 */
public class PKCertDecision {
	public int chosenIndex = -1;

	public PKCertDecision() {
	}
}
