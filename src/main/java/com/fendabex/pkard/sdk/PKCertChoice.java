package com.fendabex.pkard.sdk;

/**
 * Lets the client pick the certificate for a host before the user is asked.
 */
public interface PKCertChoice {

	/**
	 * @return 0 when a choice was set in certChoice (one alias, or several separated by '|'),
	 *         1 when no decision was made
	 */
	int clientCertificateRequestedForHost(String host, CertChoiceValue certChoice);
}
