/*
 * Answers client certificate requests from a host-to-choice Hashtable. A found entry is written
 * into the CertChoiceValue and 0 is returned. A missing host, or any exception (a null host makes
 * Hashtable.get throw), logs nothing more than the error and gives 1.
 */
package com.fendabex.pkard.sdk;

import com.fendabex.pkard.util.Log;

import java.util.Hashtable;

public class PKCertChoiceHashtableImpl implements PKCertChoice {

	Hashtable<String, String> choices;
	PKCertChoiceHashtableImpl(Hashtable<String, String> chs) {
		choices = chs;
	}
	@Override
	public int clientCertificateRequestedForHost(String host, CertChoiceValue certChoice){
		try {
			String choice = choices.get(host);
			if (choice != null) {
				// set the choice and return 0 since we found a choice
				certChoice.setChoice(choice);
				return 0;
			}
		} catch (Exception e) {
			Log.e("PKCertChoice", "failed to set cert choice", e);
		}
		return 1;
	}
}
