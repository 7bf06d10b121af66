package com.fendabex.pkard.sdk;

/**
 * A pending trust prompt; PKTrustManager waits on it and PKTrustManager.interactResult sets the
 * state (2: trust once, 3: trust always, 4: don't trust, anything else: no decision).
 */
class PKTrustDecision {
	int state;
}
